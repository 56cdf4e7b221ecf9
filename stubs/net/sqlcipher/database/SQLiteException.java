// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: the error an encrypted open reports.
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message) {
        super(message);
    }
}
