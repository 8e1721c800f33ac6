package epic.mychart.android.library.utilities;

/**
 * A conveniency class to hold on to values that must be final, but still need to be modifiable at some later point. For example, a holder can be a method-level variable that is held onto for a listener.
 */

public class ValueHolder {

    // The internal value held by this ValueHolder.
    public Object value;

    /**
     * Goes through setValue, so construction and later updates take the same path.
     */
    public ValueHolder (Object value) {
        setValue(value);
    }

    /**
     * @return The value!
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
