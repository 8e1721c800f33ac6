package com.brivitra.patientengagement.core.ui.tutorials;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A screen's tutorial, read from a JSON raw resource: its key (it is shown once per key and patient) and its pages,
 * each naming its string resources (a "_proxy" form of a name is used when the patient is not the user).
 */
public class PETutorialUIModel {

    public static class Page {
        @SerializedName("Title")
        private String title;

        @SerializedName("Message")
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    @SerializedName("Key")
    private String key;

    @SerializedName("Pages")
    private List<Page> pages;

    /**
     * The key with the patient it is shown to; set when loaded.
     */
    String preferenceKey;

    /**
     * Whether the patient is not the user; set when loaded.
     */
    boolean isProxy;

    public String getKey() {
        return key;
    }

    public List<Page> getPages() {
        return pages;
    }
}
