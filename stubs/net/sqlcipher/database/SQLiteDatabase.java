// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (the native SQLCipher library cannot load on the JVM).
// It DOES NOT ENCRYPT: every call is handed on to Android's own android.database.sqlite.SQLiteDatabase, and the
// password is ignored. Only the members greenDAO 3.3.0's encrypted classes call.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    /** Passed (as null) to the SQLiteOpenHelper constructor by greenDAO; never used here. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing to load: there is no native library behind this stand-in. */
    public static void loadLibs(Context context) {
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        android.database.Cursor cursor = db.rawQuery(sql, selectionArgs);
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /** An Android cursor seen as a net.sqlcipher.Cursor. */
    static final class WrappedCursor extends android.database.CursorWrapper implements net.sqlcipher.Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
