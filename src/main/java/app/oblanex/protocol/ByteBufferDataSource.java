/*
 * Exposes a ByteBuffer as a DataSource, so that a byte range can be fed to several message digests
 * in one call.
 */
package app.oblanex.protocol;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ByteBufferDataSource implements DataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer src) {
        // The slice starts at the source's current position, so offsets count from there and size
        // is the bytes remaining at construction.
        this.buffer = src.slice();
    }

    @Override
    public void updateDigests(MessageDigest[] digests, long offset, int length) throws IOException {
        ByteBuffer slicedBuffer;
        // Limit and position of the shared buffer are changed here, so the lock stops concurrent
        // callers from interleaving; for example, offset 10 and length 5 yield a 5-byte slice.
        synchronized (this.buffer) {
            ((Buffer) this.buffer).limit(this.buffer.capacity());
            ((Buffer) this.buffer).position((int) offset);
            ((Buffer) this.buffer).limit(((int) offset) + length);
            slicedBuffer = this.buffer.slice();
        }
        for (MessageDigest messageDigest : digests) {
            ((Buffer) slicedBuffer).position(0);
            messageDigest.update(slicedBuffer);
        }
    }

    @Override
    public long size() {
        return this.buffer.capacity();
    }
}
