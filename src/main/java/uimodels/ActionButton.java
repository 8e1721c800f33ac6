package uimodels;

import epic.mychart.android.library.customobjects.StringProvider;

/**
 * A button of an appointment card or detail: its title and icon.
 */
public class ActionButton {

    private StringProvider title;
    private int iconResId;

    public ActionButton() {
    }

    public ActionButton(StringProvider title, Integer iconResId) {
        this.title = title;
        this.iconResId = iconResId == null ? 0 : iconResId;
    }

    public StringProvider getTitle() {
        return title;
    }

    public void setTitle(StringProvider title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
