package epic.mychart.android.library.utilities;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.callbacks.XmlReader;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customobjects.ParcelableObjectList;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Utilities for processing XML.
 */
public final class XmlUtils {

    /**
     * These are the suffixes that getNamespaceUri prefixes with "urn:Epic-com:". They are public
     * and mutable, so changing one changes every request and parse that uses that namespace.
     */
    public static String namespace2011 = "MyChartMobile.2011.Services";
    public static String namespace2012 = "MyChartMobile.2012.Services";
    public static String namespace2013 = "MyChartMobile.2013.Services";
    public static String namespace2014 = "MyChartMobile.2014.Services";
    public static String namespace2015 = "MyChartMobile.2015.Services";
    public static String namespace2016 = "MyChartMobile.2016.Services";
    public static String namespace2017 = "MyChartMobile.2017.Services";
    public static String namespace2018 = "MyChartMobile.2018.Services";
    public static String namespace2019 = "MyChartMobile.2019.Services";
    public static String namespace2021 = "MyChartMobile.2021.Services";

    /**
     * getNamespaceUri falls back to this value for any namespace it does not list.
     */
    public static String namespace2010 = "MyChartMobile.2010.Services";

    /**
     * Parses a string representation of XML and returns the text of the first node with the specified nodeName.
     * If tag cannot be found or an error occurs, returns an empty string.
     */
    @NonNull
    public static String readElementText(@Nullable String xml, @NonNull String nodeName) {
        // Null or empty input returns "" without creating a parser, so callers never get null.
        if (TextFormatter.isNullOrEmpty(xml) || TextFormatter.isNullOrEmpty(nodeName)) {
            return "";
        }
        // Matching ignores case. Both sides are lowered with Locale.US so that locale rules, such
        // as the Turkish dotless i, cannot change the comparison.
        nodeName = nodeName.toLowerCase(Locale.US);
        try {
            XmlPullParser xmlParser = createParser(xml);
            // Skips events until the first START_TAG whose local name matches. Only the first
            // match counts, and it may be at any depth.
            int eventType = xmlParser.next();
            String parserNodeName;
            while ((eventType != XmlPullParser.END_DOCUMENT) && (eventType != XmlPullParser.START_TAG || !getLocalName(xmlParser).toLowerCase(Locale.US).equals(nodeName))) {
                eventType = xmlParser.next();
            }
            // At END_DOCUMENT getLocalName returns "", so the check below fails and the method
            // returns "".
            parserNodeName = getLocalName(xmlParser).toLowerCase(Locale.US);
            if (eventType == XmlPullParser.START_TAG && parserNodeName.equals(nodeName)) {
                // nextText throws XmlPullParserException when the element holds child elements, so
                // such an element yields "" through the catch below.
                return xmlParser.nextText();
            }
        } catch (XmlPullParserException e) {
            // Do nothing. This method returns an empty string if an exception occurs.
        } catch (IOException e) {
            // Do nothing. This method returns an empty string if an exception occurs.
        }
        return "";
    }

    @NonNull
    public static String xmlnsAttribute(CustomAsyncTask.Namespace namespace) {
        // Example: MyChart_2019_Service gives xmlns="urn:Epic-com:MyChartMobile.2019.Services".
        return String.format("xmlns=\"%1$s\"", getNamespaceUri(namespace));
    }

    @NonNull
    public static String getNamespaceUri(CustomAsyncTask.Namespace namespace) {
        String namespaceString;
        // A null namespace throws NullPointerException here, as any switch on a null enum does.
        switch (namespace) {
            case MyChart_2021_Service:
                namespaceString = namespace2021;
                break;
            case MyChart_2019_Service:
                namespaceString = namespace2019;
                break;
            case MyChart_2018_Service:
                namespaceString = namespace2018;
                break;
            case MyChart_2017_Service:
                namespaceString = namespace2017;
                break;
            case MyChart_2016_Service:
                namespaceString = namespace2016;
                break;
            case MyChart_2015_Service:
                namespaceString = namespace2015;
                break;
            case MyChart_2014_Service:
                namespaceString = namespace2014;
                break;
            case MyChart_2013_Service:
                namespaceString = namespace2013;
                break;
            case MyChart_2012_Service:
                namespaceString = namespace2012;
                break;
            case MyChart_2011_Service:
                namespaceString = namespace2011;
                break;
            // Any value without its own case, including values added later, maps to the 2010
            // namespace.
            default:
                namespaceString = namespace2010;
                break;
        }
        return String.format("urn:Epic-com:%1$s", namespaceString);
    }

    @Deprecated
    @NonNull
    public static String openTag(@NonNull String nodeName) {
        return openTagWithAttributes(nodeName, "");
    }

    @Deprecated
    @NonNull
    public static String openTagWithAttributes(@NonNull String nodeName, String attributes) {
        // A null attributes string throws NullPointerException here.
        if (attributes.isEmpty()) {
            return String.format("<%s>", nodeName);
        } else {
            return String.format("<%s %s>", nodeName, attributes);
        }
    }

    @Deprecated
    @NonNull
    public static String openTagWithNamespace(String nodeName, @NonNull CustomAsyncTask.Namespace namespace) {
        return String.format("<%1$s %2$s>", nodeName, xmlnsAttribute(namespace));
    }

    @Deprecated
    @NonNull
    public static String closeTag(String nodeName) {
        return String.format("</%s>", nodeName);
    }

    @Nullable
    @Deprecated
    public static String buildSimpleElement(@NonNull String nodeName, @Nullable String value) {
        return buildElement(nodeName, value, "");
    }

    /**
     * Builds an XML element string
     * @param nodeName The name of the element
     * @param value The element's value
     * @param attributesXml The xml representation of the attributes to be added to the xml
     * @return An xml string representing the element
     */
    @Nullable
    @Deprecated
    public static String buildElement(@NonNull String nodeName, @Nullable String value, @NonNull String attributesXml) {
        // Whitespace-only attributes count as none, so no stray space is written. The value is
        // inserted without escaping, and a null value is formatted as the text "null".
        if (StringUtils.isNullOrWhiteSpace(attributesXml)) {
            return String.format("<%s>%s</%s>", nodeName, value, nodeName);
        } else {
            return String.format("<%s %s>%s</%s>", nodeName, attributesXml, value, nodeName);
        }
    }

    /**
     * Encodes or decodes a string to replace reserved XML entities with their encoded values.
     * @param text The text to convert
     * @param decode Whether to decode the text
     * @return The converted text
     */
    @Nullable
    public static String convertXmlEntities(@Nullable String text, boolean decode) {
        // Null, empty and whitespace-only text is returned unchanged.
        if (StringUtils.isNullOrWhiteSpace(text)) {
            return text;
        }

        if (decode) {
            return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
        } else {
            // "&" goes first so the entities added below are not encoded again
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
        }
    }

    /**
     * Return the name of the current element with the namespace prefix removed.
     */
    @NonNull
    public static String getLocalName( @NonNull XmlPullParser xp ){
        // The prefix is everything before the last colon, so "soap:Body" gives "Body". The parser
        // reports a null name for events such as TEXT and END_DOCUMENT. That becomes "", so
        // callers can call string methods on the result.
        String name = xp.getName();
        if(name != null){
            String[] parts = name.split(":");
            if(parts.length > 1){
                name = parts[parts.length - 1];
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Parses a map based on text.
     * @param outerTag The outer-level tag
     * @param keyTag The tag for the keys
     * @param valueTag The tag for the values
     * @param text The text to parse
     * @param existingMap An existing map to use (if null, one will be created)
     * @return Map
     */
    public static Map<String, String> parseStringMap(@NonNull final String outerTag, @NonNull final String keyTag,
                                                     @NonNull final String valueTag, @NonNull String text, Map<String, String> existingMap) {
        // On a parse failure this returns null, not the supplied map. That map may already have
        // been cleared and partly filled.
        try {
            return readStringMap(outerTag, keyTag, valueTag, createParser(text), existingMap);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Converts a string formatted as XML into a map.
     * @return A map containing all the values in the XML.
     */
    public static Map<String, String> readStringMap(@NonNull final String outerTag, @NonNull final String keyTag,
                                                    @NonNull final String valueTag, @NonNull XmlPullParser xpp, Map<String, String> existingMap) throws XmlPullParserException, IOException {
        String currentKey = "";
        Map<String, String> map;
        // A supplied map is cleared and reused, so its earlier contents are lost even if parsing
        // fails later.
        if (existingMap == null) {
            map = new HashMap<String, String>();
        } else {
            map = existingMap;
            map.clear();
        }
        // Reading starts at the event after the current one. It ends at the closing tag of
        // outerTag (in any case) or at the end of the document.
        int eventType = xpp.next();

        while((eventType != XmlPullParser.END_TAG || !XmlUtils.getLocalName(xpp).equalsIgnoreCase(outerTag)) && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && XmlUtils.getLocalName(xpp).equalsIgnoreCase(keyTag)) {
                // Each value pairs with the most recent key before it. A value with no key before
                // it is stored under "".
                currentKey = xpp.nextText();
            } else if (eventType == XmlPullParser.START_TAG && XmlUtils.getLocalName(xpp).equalsIgnoreCase(valueTag)) {
                // Keys are uppercased with Locale.US, and a repeated key keeps the last value.
                // Example: <Key>abc</Key><Value>1</Value> stores "ABC" -> "1".
                map.put(currentKey.toUpperCase(Locale.US), xpp.nextText());
            }

            eventType = xpp.next();
        }

        return map;
    }

    /**
     * Returns a parser for the given xml source. If the source is null, it creates a parser with an empty string.
     */
    public static XmlPullParser createParser(@Nullable String source) throws XmlPullParserException {
        if (source == null)
            source = "";

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName return the name without a prefix. It also lets
        // getAttributeValue look up attributes by namespace URI, as isNilElement does.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(source));
        return parser;
    }

    /**
     * Converts the given XML string into an instance of the type provided by clazz.
     */
    @Nullable
    public static <T extends XmlReader> T parseObject( @Nullable String sourceXml, @NonNull String rootNode, Class<T> clazz ){
        T newObj = null;
        if (sourceXml != null && sourceXml.length() != 0) {
            try {
                // T needs an accessible no-argument constructor because Class.newInstance is used.
                // Otherwise the exception is printed and null is returned.
                newObj = clazz.newInstance();
                XmlPullParser xpp = createParser(sourceXml);
                int eventType = xpp.next();
                // Looks for rootNode by exact, case-sensitive name, unlike readElementText. The
                // search also ends at the first END_TAG, so rootNode has to open before any
                // element closes.
                while(eventType != XmlPullParser.END_TAG && (eventType != XmlPullParser.START_TAG || !getLocalName(xpp).equals(rootNode))) {
                    eventType = xpp.next();
                }
                // If rootNode is not found, the new unread instance is still returned. Null comes
                // back only for null or empty input, or when T cannot be created.
                if(eventType == XmlPullParser.START_TAG && getLocalName(xpp).equals(rootNode)) {
                    newObj.readXml(xpp, rootNode);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newObj;
    }

    /**
     * Reads an XML string into an ObjectList. Nodes inside of itemElement are read into the ObjectList; if any nodes are
     * read that are not children of itemElement, their node names are added as attributes in the ObjectList.
     */
    @Nullable
    public static <T extends XmlReader> ObjectList<T> parseListFromText( @Nullable String sourceXml, @NonNull String itemElement, @NonNull Class<T> clazz){
        // Null or empty input gives an empty list, never null.
        ObjectList<T> newList = new ObjectList<>();
        if (sourceXml == null || sourceXml.length() == 0)
            return newList;

        try {
            XmlPullParser xpp = createParser(sourceXml);
            // With no end element, reading runs to the end of the document.
            newList = parseList(xpp, itemElement, null, clazz);
        } catch (XmlPullParserException e) {
            Log.d("XML", "XmlPullParserException " + e.getMessage());
        }
        return newList;
    }

    /**
     * Parses a list of items with the same type
     * @param xpp A parser set to the start of the list
     * @param itemElement The name of the individual item nodes
     * @param endElement The element name that marks the end of the list
     * @param clazz The class of the object (must have the {@link XmlReader} interface)
     * @param <T> The type of object to return in a list
     * @return {@link ObjectList} of type T
     */
    @NonNull
    public static <T extends XmlReader> ObjectList<T> parseList(@NonNull XmlPullParser xpp, @NonNull String itemElement, @Nullable String endElement, Class<T> clazz){
        return fillList(new ObjectList<T>(), xpp, itemElement, endElement, clazz);
    }

    /**
     * Parses a list of items with the same type
     * @param xpp A parser set to the start of the list
     * @param itemElement The name of the individual item nodes
     * @param endElement The element name that marks the end of the list
     * @param clazz    The class of the object (must have the {@link epic.mychart.android.library.custominterfaces.IParcelable} interface)
     * @param <T> The type of object to return in a list
     * @return {@link ParcelableObjectList} of type T
     */
    @NonNull
    public static <T extends IParcelable> ParcelableObjectList<T> parseParcelableList(@NonNull XmlPullParser xpp, @NonNull String itemElement, @Nullable String endElement, Class<T> clazz){
        // The cast holds because fillList returns the same list object it was given.
        return (ParcelableObjectList<T>) fillList(new ParcelableObjectList<T>(), xpp, itemElement, endElement, clazz);
    }

    /**
     *
     * @param list An empty list to fill
     * @param xpp A parser set to the start of the list
     * @param itemElement The name of the individual item nodes
     * @param endElement The element name that marks the end of the list
     * @param clazz The class of the object (must have the {@link XmlReader} interface)
     * @param <T> The type of object to return in a list
     * @return {@link ObjectList} of type T
     */
    public static <T extends XmlReader> ObjectList<T> fillList(@NonNull ObjectList<T> list,@NonNull XmlPullParser xpp, @NonNull String itemElement, @Nullable String endElement, Class<T> clazz) {
        List<T> types = list.getObjectList();
        Map<String, String> extraElements = list.getExtraElements();

        StringBuilder otherElementsContent = new StringBuilder();
        // A null or empty endElement means the list ends only at the end of the document.
        boolean hasEndElement = endElement != null && endElement.length() > 0;
        boolean endOfList = false;
        boolean advance = true;
        // If the very first event read is a non-item START_TAG, it is not recorded as an extra
        // element.
        boolean firstIteration = true;
        String unknownNodeName;

        try{
            int eventType = xpp.next();

            while(eventType != XmlPullParser.END_DOCUMENT && !endOfList){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        advance = true;
                        if(getLocalName(xpp).equalsIgnoreCase(itemElement)){
                            // Each item is read by its own readXml. That method must leave the
                            // parser where a further next() continues with what follows the item.
                            T newT = clazz.newInstance();
                            newT.readXml(xpp, itemElement);
                            types.add(newT);
                        } else if (!firstIteration) {
                            unknownNodeName = getLocalName(xpp);
                            if(otherElementsContent.length() > 0) {
                                otherElementsContent.delete(0, otherElementsContent.length());
                            }
                            // If a child element starts before this element closes, the text
                            // gathered so far is discarded and nothing is stored for this element.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                eventType = xpp.next();
                                if (eventType == XmlPullParser.START_TAG) {
                                    // Let the outer loop handle this element without advancing past it
                                    advance = false;
                                    break;
                                }
                                else if (eventType == XmlPullParser.END_TAG && getLocalName(xpp).equalsIgnoreCase(unknownNodeName)) {
                                    extraElements.put(unknownNodeName, otherElementsContent.toString());
                                    break;
                                }
                                otherElementsContent.append(xpp.getText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The end tag of endElement is not consumed, so the caller's parser is
                        // left on that END_TAG.
                        if (hasEndElement && getLocalName(xpp).equalsIgnoreCase(endElement)) {
                            advance = false;
                            endOfList = true;
                        } else {
                            advance = true;
                        }
                        break;
                    default:
                        advance = true;
                        break;
                }

                // advance is false when the current event was already reached by the inner loop or
                // ends the list. This keeps next() from skipping that event.
                if (advance)
                    eventType = xpp.next();

                firstIteration = false;
            }
        } catch (XmlPullParserException e) {
            // Any exception ends parsing quietly, and the list keeps the items read up to that
            // point.
            Log.d("XML", "XmlPullParserException " + e.getMessage());
        } catch (IOException e) {
            Log.d("XML", "IOException " + e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Adds the text of every "string" element found inside the given element to the collection.
     * @return The event type at which reading stopped
     */
    public static int readStrings(@NonNull XmlPullParser xpp, int eventType, @NonNull Collection<String> strings,
                                  @NonNull String elementName) throws XmlPullParserException, IOException {
        // eventType is the caller's current event. Reading stops at the END_TAG of elementName or
        // at the end of the document, and that event is returned so the caller can continue from
        // it. "string" is matched in any case.
        while (XmlUtils.isInsideElement(xpp, eventType, elementName)) {
            if (eventType == XmlPullParser.START_TAG && getLocalName(xpp).toLowerCase(Locale.US).equals("string")) {
                strings.add(xpp.nextText());
            }
            eventType = xpp.next();
        }
        return eventType;
    }

    /**
     * Searches XML read using the given parser for key-value pairs and returns the results in a map.
     * @param xpp A parser containing XML
     * @param rootNodeName The name of the root node to search inside of
     * @return A Map containing the XML content read
     */
    public static Map<String, String> readKeyValuePairs(@NonNull XmlPullParser xpp,
                                                        @NonNull String rootNodeName) throws XmlPullParserException, IOException {
        Map<String, String> output = new HashMap<String, String>();
        int eventType = xpp.next();

        while(XmlUtils.isInsideElement(xpp, eventType, rootNodeName)) {
            // Expects
            // <KeyValueOfstringstring><Key>k</Key><Value>v</Value></KeyValueOfstringstring>, with
            // names in any case. Key must be the first child, and the value is taken from the
            // first element that starts after it.
            if (eventType == XmlPullParser.START_TAG && TextFormatter.toLowerSafe(getLocalName(xpp)).equals("keyvalueofstringstring")) {
                String key = "", value = "";
                eventType = xpp.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (TextFormatter.toLowerSafe(getLocalName(xpp)).equals("key"))
                        key = xpp.nextText();
                    eventType = xpp.next();
                    while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                        eventType = xpp.next();
                    }
                    if (eventType == XmlPullParser.START_TAG && TextFormatter.toLowerSafe(getLocalName(xpp)).equals("value")) {
                        // HTML is stripped from values but not from keys.
                        value = TextFormatter.stripHtml(xpp.nextText());
                    }
                }

                // Pairs with an empty key or value are dropped. A repeated key keeps the last
                // value, and key case is kept, unlike in readStringMap.
                if (!TextFormatter.isNullOrEmpty(key) && !TextFormatter.isNullOrEmpty(value))
                    output.put(key, value);
            }

            eventType = xpp.next();
        }

        return output;
    }

    /**
     * Evaluates an event type and an element name and returns true if the event type is inside the element
     * @return True if the event type is inside the element
     */
    public static boolean isInsideElement(@NonNull XmlPullParser xpp, int eventType, @NonNull String elementName) {
        // Every event counts as inside, including the START_TAG of elementName itself. This holds
        // until its END_TAG (in any case) or the end of the document.
        if (eventType == XmlPullParser.END_DOCUMENT)
            return false;
        if (eventType == XmlPullParser.END_TAG && getLocalName(xpp).equalsIgnoreCase(elementName))
            return false;

        return true;
    }

    public static boolean isNilElement(@NonNull XmlPullParser parser) throws XmlPullParserException
    {
        String nilAttr = parser.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
        // True for xsi:nil="true" in any case, or for a self-closing tag such as <Name/>. The
        // parser must be on a START_TAG, because isEmptyElementTag throws otherwise.
        return (Boolean.valueOf(nilAttr) || parser.isEmptyElementTag());
    }
}
