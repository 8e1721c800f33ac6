/*
 * Holds the login information reply that Gson fills with a banner and with lists of features,
 * login methods and support features. Each getter returns the stored object, or null when its key
 * was absent.
 */
package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.authentication.login.models.options.LoginMethod;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetLoginInformationResponse {

    @SerializedName("Banner")
    private Banner _banner;

    @SerializedName("Features")
    private List<LoginFeature> _features;

    @SerializedName("Methods")
    private List<LoginMethod> _methods;

    @SerializedName("SupportFeatures")
    private List<LoginFeature> _supportFeatures;

    public List<LoginFeature> getFeatures() {
        return _features;
    }

    /**
     * Returns the object read from the "Banner" key, despite the getter's name.
     */
    public Banner getInfoBanner() {
        return _banner;
    }

    public List<LoginMethod> getMethods() {
        return _methods;
    }

    public List<LoginFeature> getSupportFeatures() {
        return _supportFeatures;
    }
}
