// Stand-in for SQLCipher's cursor type (net.sqlcipher.Cursor): the platform's cursor, as the plain database in net.sqlcipher.database gives it.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
