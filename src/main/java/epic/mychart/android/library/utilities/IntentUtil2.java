package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import epic.mychart.android.library.customobjects.AttachmentInfo;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.pushnotifications.NotificationActivity;

import java.util.Map;

/**
 * IntentUtil2 contains static functions for creating various Intents
 */
public final class IntentUtil2 {
    /**
     * Creates and returns a new crop intent with the given AttachmentInfo and params
     *
     * @param ctx             The context
     * @param attachmentInfo  The attachmentInfo
     * @param outputY         The y of the output
     * @param outputX         The x of the output
     * @param externalFileMap The external file map (not used)
     * @param openExternal    Not used; read and write URI permissions are always granted
     * @return The created intent
     */
    public static Intent createCropIntent(Context ctx, AttachmentInfo attachmentInfo, int outputY, int outputX, Map<String, ExternalFile> externalFileMap, boolean openExternal) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.setData(attachmentInfo.getContentUri(ctx));
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // An aspect ratio of 1:1 forces a square crop. outputX and outputY then set the pixel
        // size, and note that outputY is the earlier parameter.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop output is written to the same content URI it reads from, so the cropped image
        // replaces the attachment's content.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, attachmentInfo.getContentUri(ctx));
        // setFlags replaces all earlier flags. The receiving app gets read access to the source
        // and write access to the output URI.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Creates and returns a new Intent for viewing a notification
     *
     * @param ctx The context
     * @param orgId The OrgId for the device
     * @param pnid  The PNID to reference
     * @return The created Intent for viewing a notification
     */
    public static Intent createNotificationIntent(final Context ctx, String orgId, String pnid) {
        final Intent intent = new Intent(ctx, NotificationActivity.class);
        intent.putExtra("epic.mychart.android.library.device.notificationactivity#from", "PushNotifications");
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", orgId);
        // The PNID extra is only added when non-empty, so a receiver can tell its absence apart
        // from a value.
        if (!TextFormatter.isNullOrEmpty(pnid)) {
            intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver", pnid);
        }
        return intent;
    }

    /**
     * Creates an {@link Intent} of action type {@link Intent#ACTION_VIEW} for viewing the attachment
     *
     * @param uri      The uri of the data to view
     * @param mimeType The MIME type of the data, if any
     * @return The intent to view the file
     */
    public static Intent createViewIntent(final Uri uri, final String mimeType) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // Without a MIME type only the data is set, and the type is left to be resolved from the
        // URI.
        if (!TextFormatter.isNullOrEmpty(mimeType)) {
            viewIntent.setDataAndType(uri, mimeType);
        } else {
            viewIntent.setData(uri);
        }
        // Grants the viewing app read and write access to the URI.
        viewIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return viewIntent;
    }
}
