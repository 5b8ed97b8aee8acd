/*
 * Wraps another stream and forwards every call to it, except available(). The limit given at
 * construction is the only thing this class adds. Reads, skips, mark and reset all act directly on
 * the source's position.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
	private final InputStream source;
	/**
	 * Affects only what available() returns. read and skip pass byte counts to the source
	 * unchanged.
	 */
	private final int limit;
	
    public LimitedInputStream(InputStream source, int limit) {
        this.source = source;
        this.limit = limit;
    }
    
    // Reports the given length instead of asking the source.
    @Override
    public int available() {
    	return limit;
    }
    
    @Override
    public void close() throws IOException {
        // Closing this wrapper also closes the wrapped source.
        source.close();
    }
    
    @Override
    public void mark(int readLimit) {
    	source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }
    
    @Override
    public int read() throws IOException {
    	return source.read();
    }
    
    @Override
    public void reset() throws IOException {
        source.reset();
    }
    
    @Override
    public long skip(long byteCount) throws IOException {
        return source.skip(byteCount);
    }
    
    @Override
    public int read(byte buffer[]) throws IOException {
        return source.read(buffer);
    }
    
    @Override
    public int read(byte buffer[], int byteOffset, int byteCount) throws IOException {
        return source.read(buffer, byteOffset, byteCount);
    }
}
