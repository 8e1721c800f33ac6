package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.authentication.login.models.b.LoginFeature;
import com.brivitra.patientengagement.authentication.login.models.b.LoginMethod;

import java.util.List;

import ma.c_2;

/**
 * The lists are returned as stored, not copied, and may be null. A change made by one caller is
 * seen by every other holder of this response.
 */
public class GetLoginInformationResponse {

    @c_2("Banner")
    private Banner _banner;

    @c_2("Features")
    private List<LoginFeature> _features;

    @c_2("Methods")
    private List<LoginMethod> _methods;

    @c_2("SupportFeatures")
    private List<LoginFeature> _supportFeatures;

    public List<LoginFeature> getFeatures() {
        return _features;
    }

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
