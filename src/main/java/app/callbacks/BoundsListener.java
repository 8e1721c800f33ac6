/*
 * Callback receiving a rectangle's new edges as four integer coordinates.
 */
package app.callbacks;

public interface BoundsListener {
	void onBoundsChanged(int left, int top, int right, int bottom);
}
