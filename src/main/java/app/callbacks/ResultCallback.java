package app.callbacks;

/**
 * A value callback
 */
public interface ResultCallback {
	/**
	 * Called with the result of the callback
	 * @param value The returned result
	 */
	void onResult(Object value);
}
