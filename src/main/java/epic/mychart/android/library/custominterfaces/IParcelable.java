package epic.mychart.android.library.custominterfaces;

import android.os.Parcelable;

import app.callbacks.XmlReader;

/** A combined interface supporting the Parcelable interface and ingesting values sent from the server in XML. */
public interface IParcelable extends XmlReader, Parcelable {}
