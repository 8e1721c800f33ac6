package app.callbacks;

/**
 * Contract for objects whose state can be refreshed on request through one argumentless method.
 */
public interface Refreshable {
	void refresh();
}
