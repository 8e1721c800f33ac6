package app.io;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/*
    Copies one channel to another.
    Both channels are closed after the transfer.
 */
public class ChannelCopier {

    @SuppressLint("LambdaLast")
    public static void copyChannel(ReadableByteChannel src, FileChannel dest) throws IOException {
        try {
            // This copies up to Long.MAX_VALUE bytes into dest starting at position 0. Existing
            // bytes past the copied length are not truncated.
            dest.transferFrom(src, 0, Long.MAX_VALUE);
            // This flushes file content but not metadata before the channels are closed.
            dest.force(false);
        }
        finally {
            src.close();
            dest.close();
        }
    }
}
