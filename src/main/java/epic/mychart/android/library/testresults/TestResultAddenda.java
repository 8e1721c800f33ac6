package epic.mychart.android.library.testresults;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//This class represents XML of type: TestResultAddenda
public class TestResultAddenda implements IParcelable {

    //region Data Members
    public String text;        //The text of the result addendum (comment)
    public Date dateTime;      //The date and time the result addendum (comment) was entered
    public String name;        //The name of the person who entered the result addendum (comment)
    //endregion

    //region Constructor
    public TestResultAddenda() { }
    //endregion

    //region Getters/Setters
    public String getText() {
        // Text comes back as "" when unset, while getName can still return null.
        return TextFormatter.nullToEmpty(text);
    }

    public final void setText(String text) {
        this.text = text;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public final void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
    //endregion

    //region Parsing
    //Reads the addendum fields until the ending tag is reached
    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        // The first next() moves past the opening tag. Tags other than Text, DateTime and Name are
        // skipped.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                if (tagName.equalsIgnoreCase("Text")) {
                    String resultText = parser.nextText();
                    resultText = TextFormatter.stripCarriageReturns(resultText);
                    setText(resultText);
                } else if (tagName.equalsIgnoreCase("DateTime")) {
                    Date addedDate = DateUtil.parseServerDate(parser.nextText());
                    setDateTime(addedDate);
                } else if (tagName.equalsIgnoreCase("Name")) {
                    String name = parser.nextText();
                    // The name goes through formatText just like the text.
                    name = TextFormatter.stripCarriageReturns(name);
                    setName(name);
                }
            }

            eventType = parser.next();
        }
    }
    //endregion

    //region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(text);
        // A null dateTime is written as -1. The write order is text, date, name, and a reader must
        // follow it.
        out.writeLong(dateTime == null ? -1 : dateTime.getTime());
        out.writeString(name);
    }
    //endregion
}
