package epic.mychart.android.library.customobjects;

import java.util.ArrayList;
import java.util.HashMap;

import app.callbacks.XmlReader;

/**
 * A generic list of objects, along with a map of extra string elements.
 */
public class ObjectList<T extends XmlReader>
{
	public ArrayList<T> objectList;
	@SuppressWarnings("WeakerAccess")
	public HashMap<String, String> extraElements = new HashMap<>();

	public ObjectList()
	{
		objectList = new ArrayList<T>();
	}
	public ObjectList(int initialCapacity)
	{
		objectList = new ArrayList<T>(initialCapacity);
	}

	public void setObjectList(ArrayList<T> objectList)
	{
		// A null list is ignored, so the current list, possibly the empty one from the
		// constructor, stays in place.
		if (objectList != null)
		{
			this.objectList = objectList;
		}
	}

	public void setExtraElements(HashMap<String, String> extraElements)
	{
		// A null map is ignored, leaving the current map in place.
		if (extraElements != null)
		{
			this.extraElements = extraElements;
		}
	}

	/**
	 * Returns true if this object has sub objects
	 */
	public boolean hasObjects()
	{
		// The field is public and can be set to null directly, so null counts as having no
		// objects.
		return objectList != null && objectList.size() > 0;
	}

	public HashMap<String, String> getExtraElements()
	{
		return extraElements;
	}

    public ArrayList<T> getObjectList()
    {
        return objectList;
    }
}
