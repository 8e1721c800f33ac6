package com.brivitra.patientengagement.authentication.login.models.options;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.google.gson.annotations.SerializedName;

/**
 * A link shown on an organization's login card (a feature or a support option): a phone number, SMS,
 * email or web page given as an epichttp link, with its text and icon. LoginHelper.fillDeliveryMethodDefaults
 * fills in the text and icon from the link when the organization gives none.
 */
public class LoginFeature {

    @SerializedName("Text")
    private String _description;

    @SerializedName("Link")
    private String _link;

    @SerializedName("ImageUrl")
    private String _imageUrl;

    private transient IImageDataSource _imageDataSource;

    public LoginFeature() {
    }

    public LoginFeature(String description, String link, String imageUrl) {
        _description = description;
        _link = link;
        _imageUrl = imageUrl;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getLink() {
        return _link;
    }

    public void setLink(String link) {
        _link = link;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public IImageDataSource getImageDataSource() {
        return _imageDataSource;
    }

    public void setImageDataSource(IImageDataSource imageDataSource) {
        _imageDataSource = imageDataSource;
    }
}
