/*
 * Holds three strings, caption, caption type and text, filled either by readXml from an XML pull
 * parser or from a Parcel. readXml walks the events inside the current element and copies the text
 * of caption, captiontype and text tags, skipping any other tag. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order, which CREATOR relies on to rebuild
 * instances.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * PatientFriendlyName is a class for holding Medication related information.
 */
public class PatientFriendlyName implements IParcelable {
   public String caption;
   public String captionType;
   public String text;

   /**
    * Constructor for PatientFriendlyName.
    */
   public PatientFriendlyName() {
      super();
   }

   @Override
   public void readXml(XmlPullParser xpp, String namespace) throws
           XmlPullParserException, IOException {
      // The first next() moves past the opening event. The loop then runs as long as
      // XmlUtils.isInsideElement accepts the current event for the given namespace.
      int eventType = xpp.next();

      while (XmlUtils.isInsideElement(xpp, eventType, namespace)) {
         if (eventType == XmlPullParser.START_TAG) {
            // The switch labels are lower-case and are compared with the name after toLowerSafe.
            String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));

            switch (tagName) {
               case "caption":
                  // nextText leaves the parser on the closing tag, so the next() at the end of the
                  // loop moves on to the following element.
                  caption =  xpp.nextText();
                  break;
               case "captiontype":
                  captionType = xpp.nextText();
                  break;
               case "text":
                  text = xpp.nextText();
                  break;
               // Unrecognised tags are skipped, but the loop keeps stepping through their contents
               // event by event.
               default:
                  // no-op
            }
         }

         // Advances one event per pass; without it the loop would never end.
         eventType = xpp.next();
      }
   }

   /**
    * Get the type of caption describing the medication.
    *
    * @return The type of caption describing the medication.
    */
   public String getCaptionType() {
      return captionType;
   }

   /**
    * Get the text describing the medication.
    *
    * @return The text describing the medication.
    */
   public String getText() {
      return text;
   }

   @Override
   public int describeContents() {
      // Returns 0 because only strings are written to the parcel.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // This order must match the reads in the Parcel constructor, or the fields would swap on
      // restore.
      dest.writeString(caption);
      dest.writeString(captionType);
      dest.writeString(text);
   }

   public static final Parcelable.Creator<PatientFriendlyName> CREATOR = new Parcelable.Creator<PatientFriendlyName>() {
      public PatientFriendlyName createFromParcel(Parcel in) {
         return new PatientFriendlyName(in);
      }

      public PatientFriendlyName[] newArray(int size) {
         return new PatientFriendlyName[size];
      }
   };

   /**
    * Reads the three strings in the order writeToParcel wrote them. A null field comes back as
    * null.
    */
   public PatientFriendlyName(Parcel in) {
      caption = in.readString();
      captionType = in.readString();
      text = in.readString();
   }
}
