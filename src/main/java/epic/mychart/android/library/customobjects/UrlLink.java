package epic.mychart.android.library.customobjects;

import android.content.Context;

import app.dialogs.DialogHelper;

import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Holds a pair of values that can be shown in an info text dialog.
 */
public class UrlLink
{
    public String firstValue;
    public String secondValue;

    public UrlLink(String firstValue, String secondValue)
    {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Opens an info text dialog with the given url link values.
     * @param context The context used to present on screen.
     */
    public void open(Context context)
    {
        // Shows nothing when both values are blank.
        if (hasValue())
        {
            DialogHelper.showInfoDialogText(context, firstValue, secondValue);
        }
    }

    /**
     * @return True if either first or second values are not null, empty, or consist of only white space.
     */
    public boolean hasValue()
    {
        // A single non-blank value is enough to show the dialog.
        return !StringUtils.isNullOrWhiteSpace(firstValue) || !StringUtils.isNullOrWhiteSpace(secondValue);
    }
}
