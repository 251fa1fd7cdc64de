// Byte source that feeds a range of itself to message digests (written from ByteBufferDataSource).
package app.oblanex.protocol;

import java.io.IOException;
import java.security.MessageDigest;

public interface DataSource {
    void updateDigests(MessageDigest[] digests, long offset, int length) throws IOException;

    long size();
}
