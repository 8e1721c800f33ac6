package com.brivitra.patientengagement.authentication.login.models.options;

import com.google.gson.annotations.SerializedName;

/**
 * Another way to log in to an organization (for example a SAML identity provider), shown as a button on
 * its login card; the button opens the method's link.
 */
public class LoginMethod {

    @SerializedName("Text")
    private String _text;

    @SerializedName("Link")
    private String _link;

    @SerializedName("ImageUrl")
    private String _imageUrl;

    public LoginMethod() {
    }

    public LoginMethod(String text, String link, String imageUrl) {
        _text = text;
        _link = link;
        _imageUrl = imageUrl;
    }

    public String getText() {
        return _text;
    }

    public String getLink() {
        return _link;
    }

    public String getImageUrl() {
        return _imageUrl;
    }
}
