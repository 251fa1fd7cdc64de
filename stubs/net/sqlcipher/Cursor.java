// Stand-in for SQLCipher's net.sqlcipher.Cursor (the native SQLCipher library cannot load on the JVM): DOES NOT ENCRYPT.
// Only what greenDAO 3.3.0's EncryptedDatabase uses: the type rawQuery returns, an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
