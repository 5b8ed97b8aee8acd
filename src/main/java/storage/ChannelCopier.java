/*
 * Copies a readable channel into a file channel starting at position 0, flushes the written
 * content and closes both channels.
 */
package storage;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class ChannelCopier {

    @SuppressLint("LambdaLast")
    public static void copyChannel(
            @NonNull ReadableByteChannel source, @NonNull FileChannel dest) throws IOException {
        try {
            dest.transferFrom(source, 0, Long.MAX_VALUE);
            // force(false) flushes content without file metadata; the finally block closes both
            // channels even when the transfer or flush throws.
            dest.force(false);
        } finally {
            source.close();
            dest.close();
        }
    }
}
