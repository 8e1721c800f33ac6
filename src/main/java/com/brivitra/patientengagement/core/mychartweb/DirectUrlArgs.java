/*
 * Carries a direct URL, a list of allowed hosts, and an optional host string and user context
 * across Android component boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the fields in the same fixed order: URL, host list, host, then user
 * context.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;

public class DirectUrlArgs implements Parcelable {
    private final String _directUrl;
    private final String _myChartHost;
    private ArrayList<String> _allowedHosts;
    private UserContext _userContext;

    /**
     * Leaves the host string and the user context null.
     */
    public DirectUrlArgs(String directUrl, ArrayList<String> allowedHosts) {
        this(directUrl, allowedHosts, null, null);
    }

    public DirectUrlArgs(String directUrl, ArrayList<String> allowedHosts, String myChartHost, UserContext userContext) {
        _directUrl = directUrl;
        _allowedHosts = allowedHosts;
        _myChartHost = myChartHost;
        _userContext = userContext;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; any reordering would
     * misalign every later field.
     */
    private DirectUrlArgs(Parcel in) {
        _directUrl = in.readString();
        ArrayList<String> allowedHosts = new ArrayList<>();
        in.readStringList(allowedHosts);
        // Both branches assign a non-null list, so an unparcelled instance never holds a null host
        // list, even if the instance was built with none.
        if (!allowedHosts.isEmpty()) {
            _allowedHosts = allowedHosts;
        } else {
            _allowedHosts = new ArrayList<>();
        }
        _myChartHost = in.readString();
        // The UserContext class loader is supplied so the nested Parcelable can be resolved.
        _userContext = in.readParcelable(UserContext.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<String> getAllowedHosts() {
        return _allowedHosts;
    }

    public String getDirectUrl() {
        return _directUrl;
    }

    public String getMyChartHost() {
        return _myChartHost;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_directUrl);
        dest.writeStringList(_allowedHosts);
        dest.writeString(_myChartHost);
        dest.writeParcelable(_userContext, flags);
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<DirectUrlArgs> CREATOR = new Creator<DirectUrlArgs>() {

        @Override
        public DirectUrlArgs createFromParcel(Parcel parcel) {
            return new DirectUrlArgs(parcel);
        }

        @Override
        public DirectUrlArgs[] newArray(int size) {
            return new DirectUrlArgs[size];
        }
    };
}
