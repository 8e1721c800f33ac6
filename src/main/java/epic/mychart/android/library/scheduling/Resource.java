/*
 * Holds a provider and a department, fills them from an XML element, writes them back as a
 * Resource XML element, and carries them across Android parcels. readXml hands each Provider or
 * Department child element to that object's own readXml. appendXml emits only each child's ID and
 * Name, and the parcel writer and the Parcel constructor keep the same field order.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the resource of a SlotAppointmentPoolOption: the provider and the department the
 * option is booked with.
 */
public class Resource implements IParcelable {

    public Provider provider;
    public Department department;

    /**
     * Both fields start as empty objects so readXml can fill them in place, and appendXml still
     * has objects to read when a child element was absent.
     */
    public Resource() {
        super();
        this.provider = new Provider();
        this.department = new Department();
    }

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        // The first next() moves past the current start tag. The loop then runs while
        // isInsideElement reports the parser is still within the element bounded by namespace, and
        // start tags other than Provider and Department are passed over.
        int e = parser.next();
        String name;
        while (XmlUtils.isInsideElement(parser, e, namespace)) {
            if (e == XmlPullParser.START_TAG) {
                name = XmlUtils.getLocalName(parser);
                if (name.equals("Provider")) {
                    // Parsing of this child is delegated, with its own tag name passed as the
                    // bound for that reader.
                    provider.readXml(parser, "Provider");
                } else if (name.equals("Department")) {
                    department.readXml(parser, "Department");
                }
            }
            e = parser.next();
        }
    }

    public void appendXml(StringBuilder builder) {
        // Builds a Resource element with a Provider and then a Department child, each holding only
        // ID and Name in that fixed order; no other provider or department fields are written.
        builder.append(XmlUtils.openTag("Resource"));

        builder.append(XmlUtils.openTag("Provider"));
        builder.append(XmlUtils.buildSimpleElement("ID", provider.getId()));
        builder.append(XmlUtils.buildSimpleElement("Name", provider.getName()));
        builder.append(XmlUtils.closeTag("Provider"));

        builder.append(XmlUtils.openTag("Department"));
        builder.append(XmlUtils.buildSimpleElement("ID", department.getId()));
        builder.append(XmlUtils.buildSimpleElement("Name", department.getName()));
        builder.append(XmlUtils.closeTag("Department"));

        builder.append(XmlUtils.closeTag("Resource"));
    }

    public Provider getProvider() {
        return provider;
    }

    public Department getDepartment() {
        return department;
    }

    /*
     * Parcelable implementation
     */
    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (provider, then department) must match the Parcel constructor.
        out.writeParcelable(provider, flags);
        out.writeParcelable(department, flags);
    }

    public Resource(Parcel in) {
        super();
        // Reads in the order writeToParcel wrote. Passing each class's loader lets the parcel
        // rebuild that type, and a null written for a field comes back as null here rather than an
        // empty object.
        provider = in.readParcelable(Provider.class.getClassLoader());
        department = in.readParcelable(Department.class.getClassLoader());
    }
}
