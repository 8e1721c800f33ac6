package epic.mychart.android.library.customobjects;

import android.content.Context;

import app.dialogs.DialogHelper;

import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * A title and a message that can be shown in an info text dialog.
 */
public class InfoAlert
{
    public String title;
    public String message;

    public InfoAlert(String title, String message)
    {
        this.title = title;
        this.message = message;
    }

    /**
     * Opens an info text dialog with the title and message.
     * @param context The context used to present on screen.
     */
    public void open(Context context)
    {
        // Shows nothing when both values are blank.
        if (hasValue())
        {
            DialogHelper.showInfoDialogText(context, title, message);
        }
    }

    /**
     * @return True if either the title or the message is not null, empty, or consist of only white space.
     */
    public boolean hasValue()
    {
        // A single non-blank value is enough to show the dialog.
        return !StringUtils.isNullOrWhiteSpace(title) || !StringUtils.isNullOrWhiteSpace(message);
    }
}
