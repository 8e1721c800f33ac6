package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * A sparse array implementation specific to string values. It avoids autoboxing of primitive int values,
 * such as happens with Java map classes.
 */
public class SparseStringArray extends SparseArray<String> implements Parcelable
{
    public static final Creator<SparseStringArray> CREATOR = new Creator<SparseStringArray>()
    {
        @Override
        public SparseStringArray createFromParcel(Parcel in)
        {
            return new SparseStringArray(in);
        }

        @Override
        public SparseStringArray[] newArray(int size)
        {
            return new SparseStringArray[size];
        }
    };

    /**
     * Holds the size passed to the constructor. After reading from a parcel, it equals the number
     * of entries read.
     */
    public final int expectedSize;

    public SparseStringArray(Parcel in)
    {
        this(in.readInt());
        for (int i = 0; i < expectedSize; i++)
        {
            // Entries are written in keyAt order, which is ascending. That keeps append at the
            // cheap end-of-array case.
            append(in.readInt(), in.readString());
        }
    }

    /**
     * Constructor
     * @param size The expected number of elements.
     */
    public SparseStringArray(int size)
    {
        super(size);
        expectedSize = size;
    }

    /**
     * Constructor with no parameters defaults to a size of 10.
     */
    public SparseStringArray()
    {
        // Default capacity is 10.
        this(10);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Format: the entry count, then a key and a value for each entry. This must match
        // SparseStringArray(Parcel).
        dest.writeInt(this.size());
        for (int i = 0; i < this.size(); i++)
        {
            dest.writeInt(this.keyAt(i));
            dest.writeString(this.valueAt(i));
        }
    }
}
