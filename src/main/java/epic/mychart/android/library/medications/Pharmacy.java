package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Information for a Pharmacy Location.
 */
public class Pharmacy implements IParcelable {
   public String phone;
   public String address;
   public String id;
   public String name;
   public String hours;
   public String departmentId;
   public boolean integrated;
   public ArrayList<DeliveryMethod> deliveryMethods;

   /**
    * Constructor for Pharmacy with the given name, an empty ID and pickup as the only delivery method.
    * @param name The name of the pharmacy.
    */
   public Pharmacy(String name) {
      super();

      // An empty ID marks a pharmacy known only by name. For such pharmacies, equals and hashCode
      // compare the name without regard to case.
      this.id = "";
      this.name = name;
      this.deliveryMethods = new ArrayList<>(1);
      this.deliveryMethods.add(new DeliveryMethod(DeliveryMethod.DeliveryMethodType.Pickup));
   }

   /**
    * Constructor for Pharmacy.
    */
   public Pharmacy() {
      super();
   }

   /**
    * Parses out properties for the Pharmacy object.
    *
    * @param xpp The parser positioned at the pharmacy element.
    * @param namespace The name of the enclosing element.
    */
   @Override
   public void readXml(XmlPullParser xpp, String namespace) throws XmlPullParserException, IOException {
      // Tags are lowercased with Locale.US so matching does not depend on the device locale; a
      // Turkish locale, for example, would lowercase "ID" differently.
      int eventType = xpp.next();

      while (XmlUtils.isInsideElement(xpp, eventType, namespace)) {
         if (eventType == XmlPullParser.START_TAG) {
            final String tagName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);

            if (tagName.equals("address")) {
               setAddress(xpp.nextText());
            } else if (tagName.equals("id")) {
               setId(xpp.nextText());
            } else if (tagName.equals("name")) {
               setName(xpp.nextText());
            } else if (tagName.equals("phone")) {
               setPhone(xpp.nextText());
            } else if (tagName.equals("hours")) {
               setHours(xpp.nextText());
            } else if (tagName.equals("isintegrated")) {
               // Boolean.valueOf yields true only for "true" in any letter case. Any other text
               // gives false.
               setIntegrated(Boolean.valueOf(xpp.nextText()));
            } else if (tagName.equals("deliverymethods")) {
               // The list is replaced only when a DeliveryMethods element is present. Without one,
               // a pharmacy from the no-argument constructor keeps a null list.
               ObjectList<DeliveryMethod> deliveryMethods = XmlUtils.parseParcelableList(xpp, "DeliveryMethod", "DeliveryMethods", DeliveryMethod.class);
               if (deliveryMethods == null) {
                  deliveryMethods = new ParcelableObjectList<>();
                  //No methods were parsed, so default to only allowing pickup
                  deliveryMethods.getObjectList().add(new DeliveryMethod(DeliveryMethod.DeliveryMethodType.Pickup));
               }

               setDeliveryMethods(deliveryMethods.getObjectList());
            } else if (tagName.equals("departmentid")) {
               setDepartmentId(xpp.nextText());
            }
         }
         eventType = xpp.next();
      }
   }

   /**
    * A null ID equals only a null ID. An empty ID equals another empty ID when the names match
    * ignoring case. Any other ID must match exactly, and names are then ignored.
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (Pharmacy.class != obj.getClass())
         return false;
      Pharmacy other = (Pharmacy) obj;
      if (id == null) {
         if (other.getId() != null)
            return false;
      } else if (isIdEmpty()) {
         if (other.getId() == null || !other.isIdEmpty()) {
            return false;
         } else {
            return name.equalsIgnoreCase(other.getName());
         }
      } else if (!id.equals(other.getId()))
         return false;
      return true;
   }

   /**
    * Kept consistent with equals: only empty-ID pharmacies mix in the lowercased name, so names
    * differing only in case hash alike. For id "123", the result is "123".hashCode() + 31.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 0;
      if (id != null) {
         result = id.hashCode();
      }
      result = prime + result;
      if (id != null && isIdEmpty()) {
         result = result + name.toLowerCase(Locale.US).hashCode();
      }
      return result;
   }

   /**
    * Get the address of the pharmacy.
    *
    * @return The pharmacy's address.
    */
   public String getAddress() {
      return address;
   }

   /**
    * Property for the Address.
    *
    * @param address The pharmacy's address.
    */
   public void setAddress(String address) {
      this.address = address;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public void setDeliveryMethods(ArrayList<DeliveryMethod> deliveryMethods) {
      this.deliveryMethods = deliveryMethods;
   }

   public void setIntegrated(boolean integrated) {
      this.integrated = integrated;
   }

   public ArrayList<DeliveryMethod> getDeliveryMethods() {
      return deliveryMethods;
   }

   public final void setDepartmentId(String departmentId) {
      this.departmentId = departmentId;
   }

   public String getDepartmentId() {
      return departmentId;
   }

   /**
    * Property for Hours.
    *
    * @param hours The pharmacy's hours of operation.
    */
   public void setHours(String hours) {
      this.hours = hours;
   }

   /**
    * Get the hours of operation for the pharmacy.
    *
    * @return The pharmacy's hours of operation.
    */
   public String getHours() {
      return hours;
   }

   /**
    * Property for the Id.
    *
    * @param id The ID of the pharmacy.
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * Get the ID of the pharmacy.
    *
    * @return The ID of the pharmacy.
    */
   public String getId() {
      return id;
   }

   /**
    * Property for the Name.
    *
    * @param name The name of the pharmacy.
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Get the name of the pharmacy.
    *
    * @return The name of the pharmacy.
    */
   public String getName() {
      return name;
   }

   /**
    * Property for Phone.
    *
    * @param phone The pharmacy's phone number.
    */
   public void setPhone(String phone) {
      this.phone = phone;
   }

   public String getPhone() {
      return phone;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The field order here must match the Parcel constructor exactly, since the reads are
      // positional.
      dest.writeString(phone);
      dest.writeString(address);
      dest.writeString(id);
      dest.writeString(name);
      dest.writeString(hours);
      dest.writeString(departmentId);
      dest.writeBooleanArray(new boolean[] {integrated, deliveryMethods == null});
      //The second flag tells whether the delivery methods list follows
      if (deliveryMethods != null) {
         dest.writeList(deliveryMethods);
      }
   }

   public static final Parcelable.Creator<Pharmacy> CREATOR = new Parcelable.Creator<Pharmacy>() {
      public Pharmacy createFromParcel(Parcel in) {
         return new Pharmacy(in);
      }

      public Pharmacy[] newArray(int size) {
         return new Pharmacy[size];
      }
   };

   public Pharmacy(Parcel in) {
      this.phone = in.readString();
      this.address = in.readString();
      this.id = in.readString();
      this.name = in.readString();
      this.hours = in.readString();
      this.departmentId = in.readString();
      boolean[] bools = new boolean[2];
      in.readBooleanArray(bools);
      this.integrated = bools[0];

      // A true second flag means no list was written, so deliveryMethods stays null just as it was
      // before parceling.
      if (!bools[1]) {
         this.deliveryMethods = new ArrayList<>();
         in.readList(deliveryMethods, DeliveryMethod.class.getClassLoader());
      }
   }

   /**
    * Getter for whether the Pharmacy Id is empty.
    *
    * @return True if and only if the pharmacy ID is empty.
    */
   public boolean isIdEmpty() {
      // Requires a non-null id. equals and hashCode test for null before calling it.
      return id.equalsIgnoreCase("");
   }

   public boolean isIntegrated() {
      return integrated;
   }

   /**
    * Whether the pharmacy offers pickup among its delivery methods.
    */
   public boolean isPickupFacility() {
      if (deliveryMethods == null) {
         return false;
      }
      for (DeliveryMethod method : deliveryMethods) {
         if (method != null && method.getType() == DeliveryMethod.DeliveryMethodType.Pickup) {
            return true;
         }
      }
      return false;
   }
}
