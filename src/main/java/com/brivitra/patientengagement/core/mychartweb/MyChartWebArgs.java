package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

public class MyChartWebArgs implements Parcelable {

    private final UserContext _userContext;
    private final PatientContext _patientContext;
    private final String _mode;
    private final List<Parameter> _parameters;
    private final PEOrganizationInfo _organization;

    /**
     * Callers that pass no organization get a new PEOrganizationInfo rather than null, so
     * getOrganization is non-null on this path.
     */
    public MyChartWebArgs(UserContext uc, PatientContext pc, String mode, List<Parameter> parameters) {
        this(uc, pc, mode, parameters, new PEOrganizationInfo());
    }

    /**
     * Creates a MyChartWebArgs object with the userContext, patientContext, mode and a list of possible parameters.
     * @param uc The userContext for the user whose information is going to be accessed
     * @param pc The patientContext for the user whose information is going to be accessed
     * @param mode The mode of the MyChart content (EmbeddedSmartLink, etc)
     * @param parameters A list of Parameter objects that should provide the framework for an embeddedSL call.
     * @param organization The organization the content belongs to.
     */
    public MyChartWebArgs(UserContext uc, PatientContext pc, String mode, List<Parameter> parameters, PEOrganizationInfo organization) {
        _userContext = uc;
        _patientContext = pc;
        _mode = mode;
        if (parameters != null) {
            // The caller's list is kept by reference, so addParameter also changes the list the
            // caller passed in.
            _parameters = parameters;
        } else {
            _parameters = new ArrayList<>();
        }
        // No default is applied here, so a null organization stays null and is written and read
        // back as null.
        _organization = organization;
    }

    /**
     * Constructor used by Parcelable functions to reconstruct the object.
     */
    private MyChartWebArgs(Parcel source) {
        _userContext = source.readParcelable(UserContext.class.getClassLoader());
        _patientContext = source.readParcelable(PatientContext.class.getClassLoader());
        _mode = source.readString();
        ArrayList<Parameter> paramSet = new ArrayList<>();
        source.readTypedList(paramSet, Parameter.CREATOR);
        // An empty read yields a new empty list, so _parameters is never null and addParameter
        // always has a list to add to.
        if (!paramSet.isEmpty()) {
            _parameters = paramSet;
        } else {
            _parameters = new ArrayList<>();
        }
        _organization = source.readParcelable(PEOrganizationInfo.class.getClassLoader());
    }

    /**
     * Adds a parameter to the parameter list
     */
    public void addParameter(Parameter param) {
        _parameters.add(param);
    }

    /**
     * Getter for the emdeddedSL mode field.
     */
    public String getMode() {
        return _mode;
    }

    /**
     * Getter for the organization field.
     */
    public PEOrganizationInfo getOrganization() { return _organization; }

    /**
     * Getter for the parameter list field.
     */
    public List<Parameter> getParameters() {
        return _parameters;
    }

    /**
     * Getter for the patientContext field.
     */
    public PatientContext getPatientContext() {
        return _patientContext;
    }
    /**
     * Getter for the userContext field.
     */
    public UserContext getUserContext() {
        return _userContext;
    }


    /**
     * Parcelable implementation stuff
     */
    public static final Creator<MyChartWebArgs> CREATOR = new Creator<MyChartWebArgs>() {
        @Override
        public MyChartWebArgs createFromParcel(Parcel source) {
            return new MyChartWebArgs(source);
        }

        @Override
        public MyChartWebArgs[] newArray(int size) {
            return new MyChartWebArgs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_userContext, flags);
        dest.writeParcelable(_patientContext, flags);
        dest.writeString(_mode);
        // The write order must match the read order in the Parcel constructor exactly; reordering
        // either side misreads every later field.
        dest.writeTypedList(_parameters);
        dest.writeParcelable(_organization, flags);
    }

}
