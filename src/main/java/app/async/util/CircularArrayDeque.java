/*
 * A growable ring buffer over a power-of-two array, where head is the first filled slot and tail
 * the next free one. Indices wrap by masking with length minus one, and empty slots hold null.
 * addLast doubles the array as soon as tail catches up with head, so the buffer is never left
 * full.
 */
package app.async.util;

public class CircularArrayDeque<E> {
    public transient E[] elements;

    public transient int         head;

    public transient int         tail;


    public CircularArrayDeque(int numElements) {
        allocateElements(numElements);
    }

    public final void allocateElements(int numElements) {
        int initialCapacity;
        // Find the best power of two to hold elements.
        if (numElements >= 8) {
            // Copying the top bit into every lower bit and adding one rounds up to a power of two:
            // 10 becomes 15 then 16, and an exact 8 also ends at 16.
            initialCapacity = numElements;
            initialCapacity |= (initialCapacity >>> 1);
            initialCapacity |= (initialCapacity >>> 2);
            initialCapacity |= (initialCapacity >>> 4);
            initialCapacity |= (initialCapacity >>> 8);
            initialCapacity |= (initialCapacity >>> 16);
            initialCapacity++;

            if (initialCapacity < 0) { // Too many elements, must back off
                initialCapacity >>>= 1;// Good luck allocating 2 ^ 30 elements
            }
        } else {
            initialCapacity = 8;
        }

        this.elements = (E[]) new Object[initialCapacity];
    }

    public boolean add(E e) {
        addLast(e);
        return true;
    }

    public E pollLast() {
        int t = (tail - 1) & (elements.length - 1);
        E result = elements[t];
        if (result == null) {
            return null;
        }
        elements[t] = null;
        tail = t;
        return result;
    }

    public E pollFirst() {
        int h = head;
        E result = elements[h]; // Element is null if deque empty
        if (result == null) {
            return null;
        }
        elements[h] = null;     // Must null out slot
        head = (h + 1) & (elements.length - 1);
        return result;
    }
    public int size() {
        // The mask wraps negative differences: head 6, tail 2 and length 8 give (2 - 6) & 7 = 4.
        return (tail - head) & (elements.length - 1);
    }

    public final void doubleCapacity() {
        int h = this.head;
        E[] a        = this.elements;
        int n        = a.length;
        int r        = n - h;   // number of elements to the right of h
        int newCapacity = n << 1;
        if (newCapacity < 0) {
            throw new IllegalStateException("Sorry, deque too big");
        }
        Object[] os = new Object[newCapacity];
        // Copying from head to the end first, then the wrapped start, puts the elements in order
        // from index 0, so the old length n becomes the new tail.
        System.arraycopy(a, h, os, 0, r);
        System.arraycopy(a, 0, os, r, h);
        this.elements = (E[])os;
        this.head = 0;
        this.tail = n;
    }
    public void addLast(E e) {
        // Null is refused because both poll methods treat a null slot as an empty deque.
        if (e == null) {
            throw new NullPointerException("e == null");
        }

        elements[tail] = e;
        if ((tail = (tail + 1) & (elements.length - 1)) == head) {
            doubleCapacity();
        }
    }
}
