package app.callbacks;

/**
 * Contract for objects that expose a name as a string.
 */
public interface Named {
	String getName();
}
