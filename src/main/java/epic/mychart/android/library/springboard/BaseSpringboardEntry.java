package epic.mychart.android.library.springboard;

import android.os.Parcel;

/**
* A basic implementation of SpringboardEntry that stores a label and sort order.
*/
public abstract class BaseSpringboardEntry implements SpringboardEntry {

////////////////////////////////
/////// Instance Variables /////
////////////////////////////////

    public int sortOrder;
    /**
     * Both fields are public and also have setters, so they can be changed after construction by
     * either route.
     */
    public String label;

////////////////////////////
/////// Constructors ///////
////////////////////////////

    /**
     * Creates a new BaseSpringboardEntry with the supplied label and sort order.
     * @param label The springboard item's label.
     * @param sortOrder The springboard item's sort order.
     */
    public BaseSpringboardEntry(String label, int sortOrder) {
        this.label = label;
        this.sortOrder = sortOrder;
    }

    /**
     * Constructor used with the Parcelable implementation.
     * @param in The Parcel containing the data to read.
     */
    public BaseSpringboardEntry(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: label, then sortOrder. Keep
        // the two methods in step.
        label = in.readString();
        sortOrder = in.readInt();
    }

//////////////////////////////////////////
/////// Parcelable Support ///////////////
//////////////////////////////////////////

    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads label first and then
        // sortOrder.
        dest.writeString(label);
        dest.writeInt(sortOrder);
    }

/////////////////////////////////
/////// Getters / Setters ///////
/////////////////////////////////

    /**
     * Returns this item's label.
     * @return The label.
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Sets the label on this item.
     * @param label The item's label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the sortOrder of this item.
     * @return The sortOrder.
     */
    @Override
    public int getSortOrder() {
        return sortOrder;
    }
    /**
     * Sets the sortOrder of this item.
     * @param sortOrder The sortOrder.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
