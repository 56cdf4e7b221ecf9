package app.clean.ui;

// Shared empty int array
public class AdDelays {
    public static final int[] emptyIntArray = new int[0];

    /**
     * Scan types that Back on the function screen offers in turn: 3, the scan shown at launch,
     * then the empty files (1) and empty folders (2) scans.
     */
    public static final int[] SCAN_TYPES = {3, 1, 2};

    /**
     * Delay that grows with the item count
     */
    public static long delayForItemCount(int itemCount) {
        // Thresholds are strict: 30000 gives 8000 and 30001 gives 10000. Zero or a negative count
        // gives 3000.
        if (itemCount > 30000) {
            return 10000L;
        } else if (itemCount > 20000) {
            return 8000L;
        } else if (itemCount > 15000) {
            return 6000L;
        } else if (itemCount > 10000) {
            return 5000L;
        } else if (itemCount > 5000) {
            return 4000L;
        } else {
            return 3000L;
        }
    }

    /**
     * Interval that grows with the total size
     */
    public static long intervalForSize(long totalSize) {
        // Exactly 100000 gives 200, and exactly 10000000 gives 300.
        if (totalSize < 100000L) {
            return 100L;
        } else if (totalSize < 10000000L) {
            return 200L;
        } else {
            return 300L;
        }
    }

    /**
     * Delay that grows with the total size in bytes
     */
    public static long delayForBytes(long totalBytes) {
        // Strict thresholds: exactly 5000000000 gives 6000, and anything up to 1000000000 gives
        // 3000.
        if (totalBytes > 5000000000L) {
            return 9000L;
        } else if (totalBytes > 2000000000L) {
            return 6000L;
        } else if (totalBytes > 1000000000L) {
            return 4000L;
        } else {
            return 3000L;
        }
    }
}
