/*
 * Extends the object list so that its items and extra string elements can be saved to and restored
 * from a Bundle. toBundle writes both under fixed keys, and the Bundle constructor reads them back
 * under the same keys.
 */
package epic.mychart.android.library.customobjects;

import android.os.Bundle;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ParcelableObjectList<T extends IParcelable> extends ObjectList<T>
{
	public ParcelableObjectList(int initialCapacity)
	{
		super(0);
	}

	public ParcelableObjectList()
	{
		super();
	}

	public ParcelableObjectList(Bundle savedInstanceState)
	{
		super();

		// This key must match the one toBundle writes.
		ArrayList<T> retrievedList = savedInstanceState.getParcelableArrayList("Parcel objectList");

		// A missing list comes back as null, which setObjectList ignores, so the empty list from
		// super() is kept.
		setObjectList(retrievedList);

		@SuppressWarnings("unchecked")
		HashMap<String, String> extraElements = (HashMap<String, String>) savedInstanceState.getSerializable("Parcel extraElements");

		// A missing map is likewise ignored, so the empty default map stays.
		setExtraElements(extraElements);
	}

	// Packs the extra elements and the object list into a Bundle.
	public Bundle toBundle()
	{
		Bundle b = new Bundle();
		b.putSerializable("Parcel extraElements", this.getExtraElements());
		b.putParcelableArrayList("Parcel objectList", this.getObjectList());
		return b;
	}
}
