package app.callbacks;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads content for a given tag from an XmlPullParser, and passes parser and I/O errors on to the
 * caller.
 */
public interface XmlReader {
	void readXml(XmlPullParser parser, String tag) throws XmlPullParserException, IOException;
}
