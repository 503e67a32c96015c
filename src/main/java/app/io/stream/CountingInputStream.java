/*
 * Keeps a running total of bytes read, adding each count except the -1 end-of-stream marker.
 */
package app.io.stream;

import java.io.InputStream;

public abstract class CountingInputStream extends InputStream {
    public long bytesRead = 0;

    public void onBytesRead(int bytes) {
        addBytes(bytes);
    }

    public void addBytes(long bytes) {
        if (bytes != -1) {
            bytesRead += bytes;
        }
    }
}
