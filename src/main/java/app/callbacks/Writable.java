package app.callbacks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an object's content to a caller-supplied stream; it may throw IOException or
 * OutOfMemoryError.
 */
public interface Writable {
	void writeTo(OutputStream output) throws IOException, OutOfMemoryError;
}
