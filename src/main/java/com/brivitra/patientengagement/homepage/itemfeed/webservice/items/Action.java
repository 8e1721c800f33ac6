package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

/**
 * An action button of a feed cell: where it goes (a URI), its label and icon, and how the URI is used.
 * The type is kept as the raw integer from the server and mapped to ActionUriType when read.
 */
public class Action {

    @SerializedName(value = "Uri")
    private String _uri;

    @SerializedName(value = "DisplayText")
    private String _displayText;

    @SerializedName(value = "Type")
    private int _type;

    @SerializedName(value = "IconKey")
    private String _iconKey;

    public Action() {
    }

    public Action(String uri, String displayText, ActionUriType type) {
        this(uri, displayText, type, null);
    }

    public Action(String uri, String displayText, ActionUriType type, String iconKey) {
        _uri = uri;
        _displayText = displayText;
        _type = type == null ? ActionUriType.UNKNOWN._value : type._value;
        _iconKey = iconKey;
    }

    public String getUri() {
        return _uri;
    }

    public String getDisplayText() {
        return _displayText;
    }

    public ActionUriType getType() {
        return ActionUriType.getEnumForValue(_type);
    }

    public String getIconKey() {
        return _iconKey;
    }

    /**
     * How an action's URI is used: REDIRECT opens it (a deep link or web page), POST sends it to the
     * server as a feed action (fast pass cells), DISMISS removes the item and sends the URI as its action.
     */
    public enum ActionUriType {
        UNKNOWN(-1),
        REDIRECT(1),
        POST(2),
        DISMISS(3);

        private final int _value;

        ActionUriType(int value) {
            _value = value;
        }

        /**
         * An unmatched integer maps to UNKNOWN.
         */
        public static ActionUriType getEnumForValue(int value) {
            for (ActionUriType type : ActionUriType.values()) {
                if (type._value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
