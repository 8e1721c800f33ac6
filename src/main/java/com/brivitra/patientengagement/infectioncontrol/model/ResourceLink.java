/*
 * A named link with a display name and a URL, used for the health wallet link, the learn-more link
 * and the resource lists.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ResourceLink implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("URL")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
