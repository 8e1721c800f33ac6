/*
 * A test-result feed item that Gson fills from JSON. Through IProviderImageDataSource it gives the
 * image code a URL-decoded provider id, the photo URL and a flag saying whether the photo is
 * stored as a blob. Result, provider and comment text getters return what was received. hasComment
 * turns the comment preview into a yes-or-no for the view.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.google.gson.annotations.SerializedName;

public  class TestResultFeedItem extends FeedItem implements IProviderImageDataSource {

    @SerializedName(value = "ResultDetailsDisplayText")
    private String _resultDetailsDisplayText;

    @SerializedName(value = "ProviderDisplayText")
    private String _providerDisplayText;

    @SerializedName(value = "ProviderSerId")
    private String _providerSerId;

    @SerializedName(value = "ProviderPhotoUrl")
    private String _providerPhotoUrl;

    @SerializedName(value = "ProviderPhotoBlobKey")
    private String _providerPhotoBlobKey;

    @SerializedName(value = "CommentPreviewDisplayText")
    private String _commentPreviewDisplayText;


    public String getResultDetailsDisplayText() {
        return _resultDetailsDisplayText;
    }

    public String getProviderDisplayText() {
        return _providerDisplayText;
    }

    /**
     * Percent-decodes the stored id as UTF-8. For example "ab%2Bc" becomes "ab+c", and a plain "+"
     * turns into a space. UTF-8 is a charset every Java platform must support, so the catch path,
     * which prints the trace and returns null, is not expected to run.
     */
    private String getProviderSerId() {
        try {
            return URLDecoder.decode(_providerSerId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCommentPreviewDisplayText() {
        return _commentPreviewDisplayText;
    }

    private String getProviderPhotoUrl() {
        return _providerPhotoUrl;
    }

    public boolean hasComment() {
        // Blank or whitespace-only previews count as no comment, as does a null preview.
        return !StringUtils.isNullOrWhiteSpace(getCommentPreviewDisplayText());
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_test_result;
    }

    @Override
    public String getProviderID() {
        return getProviderSerId();
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return true;
    }

    @Override
    public IOrganizationInfo getOrganization() {
        return getCareEverywhereInformation();
    }

    @Override
    public String getImageURL() {
        return getProviderPhotoUrl();
    }

    @Override
    public boolean hasImageOnBlob() {
        return isBlobPhoto();
    }

    private boolean isBlobPhoto() {
        // Tests the raw, undecoded provider id, unlike getProviderID, which decodes it. Both the
        // blob key and the id must be non-blank.
        return !StringUtils.isNullOrWhiteSpace(_providerPhotoBlobKey) && !StringUtils.isNullOrWhiteSpace(_providerSerId);
    }
}
