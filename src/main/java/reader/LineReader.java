package reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines terminated by LF or CR LF ({@code '\n'} or {@code '\r\n'})
 * from an input stream. Line terminators are not included in the returned text.
 */
class LineReader implements Closeable {
    /**
     * input also serves as the lock for readLine and close; buffer is set to null on close and
     * marks the reader as closed.
     */
    private final InputStream input;
    private byte[] buffer;
    /**
     * Unread bytes are buffer[start, end). When start >= end, the next readLine refills the buffer
     * first.
     */
    private int start;
    private int end;
    private final Charset charset;

    /**
     * Create LineReader with default capacity.
     *
     * @param in
     *            input stream
     * @param charset
     *            encoding charset; only {@link Charsets#SUPPORTED} is accepted
     */
    public LineReader(InputStream in, Charset charset) {
        // The default capacity is 8192 bytes.
        this(in, 8192, charset);
    }

    /**
     * Create LineReader with specified capacity.
     *
     * @param in
     *            input stream
     * @param capacity
     *            capacity
     * @param charset
     *            encoding charset; only {@link Charsets#SUPPORTED} is accepted
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.input = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Closes the reader and the underlying stream.
     */
    @Override
    public void close() throws IOException {
        synchronized (input) {
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }

    /**
     * Fill the buffer.
     */
    private void fillBuffer() throws IOException {
        // End of stream always surfaces as EOFException, never as a null line. A final line with
        // no LF is therefore not returned.
        int result = input.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        start = 0;
        end = result;
    }

    /**
     * Reads a line, which is terminated by LF or CR LF ({@code '\n'} or
     * {@code '\r\n'}). No line terminator is included in the
     * returned {@code String}.
     *
     * @return the text of the line
     */
    public String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if buffer is empty
            if (start >= end) {
                fillBuffer();
            }

            // Try to find LF in the buffer
            int lfIndex = -1;
            for (int i = start; i != end; i++) {
                if (buffer[i] == (byte) '\n') {
                    lfIndex = i;
                    break;
                }
            }
            if (lfIndex != -1) {
                // The lfIndex != start guard keeps the CR check inside the current line, because
                // buffer[start - 1] belongs to the previous one. An LF at start gives an empty
                // line.
                int lineEnd = (lfIndex != start && buffer[lfIndex - 1] == (byte) '\r') ? lfIndex - 1
                        : lfIndex;
                String res = new String(buffer, start, lineEnd - start, charset.name());
                start = lfIndex + 1;
                return res;
            }

            // Copy data to a ByteArrayOutputStream until EOL is found
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - start + 80) {
                @Override
                public String toString() {
                    int length = count;
                    // A CR LF split across reads leaves the CR as the last copied byte. For
                    // example, "ab\r" followed by "\ncd" yields "ab". Only one trailing CR is
                    // removed.
                    if (length > 0 && buf[length - 1] == '\r') {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        // Charset was already used, this should not happen
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                // After copying, end is set to -1. If fillBuffer then throws EOFException, the
                // next readLine refills instead of copying these bytes again.
                out.write(buffer, start, end - start);
                // Mark buffer as empty
                end = -1;
                // Read more data
                fillBuffer();
                // Try to find LF in the buffer
                lfIndex = -1;
                for (int i = start; i != end; i++) {
                    if (buffer[i] == (byte) '\n') {
                        lfIndex = i;
                        break;
                    }
                }
                if (lfIndex != -1) {
                    if (lfIndex != start) {
                        out.write(buffer, start, lfIndex - start);
                    }
                    start = lfIndex + 1;
                    return out.toString();
                }
            }
        }
    }

}
