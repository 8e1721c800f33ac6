package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.io.File;
import java.util.Locale;

/**
 * Model object to hold information about an attachment - this can be path information, extension, length, display name, etc.
 */
public class AttachmentInfo
{
    public String path = "";
    public long sizeKb = -1;
    public String extension = "";
    public ExternalFile externalFile;
    public String displayName = "";
    public Attachment.AttachmentType attachmentType;

    /**
     * AttachmentInfo constructor that loads info from an external file
     * @param context To access the DeviceUtil
     * @param externalFile Gather info from this file
     */
    public AttachmentInfo(Context context, ExternalFile externalFile)
    {
        setExternalFile(externalFile);
        // externalFile must be non-null. If it has no file, the Uri passed here is null.
        Cursor metaData = DeviceUtil.queryFileMetadata(externalFile.getFileUri(), context);

        if(metaData != null)
        {
            setPath(metaData.getString(metaData.getColumnIndex(MediaStore.Images.Media.DATA)));
            // Bytes are divided by 1024 and truncated, so 1500 bytes gives 1 and anything under
            // 1024 gives 0.
            setSizeKb(metaData.getLong(metaData.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024);
            String mimeType = metaData.getString(metaData.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            // If the MIME type has no known extension, both extension and display name stay "".
            String fileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextFormatter.isNullOrEmpty(fileExt))
            {
                // Uppercased with a fixed locale so the result does not depend on the device
                // language.
                setExtension(fileExt.toUpperCase(Locale.US));
                setDisplayName(metaData.getString(metaData.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                if (TextFormatter.isNullOrEmpty(getDisplayName()))
                {
                    // Falls back to the title when the display name is null or empty.
                    setDisplayName(metaData.getString(metaData.getColumnIndex(MediaStore.Images.Media.TITLE)));
                }
            }
            metaData.close();
        }
        else
        {
            // unable to get meta data so gather info from the file itself
            File file = externalFile.getFile();
            // Assumes the external file actually holds a file.
            setPath(file.getPath());

            String filename = file.getName();

            int index1 = filename.lastIndexOf(".");
            setDisplayName(filename);
            // Takes the text after the last dot, so "scan.v2.pdf" gives "PDF". A trailing dot
            // gives "", and a name without a dot leaves the extension at its default "".
            if ((index1 > -1) && (index1 < filename.length()))
            {
                setExtension(filename.substring(index1 + 1).toUpperCase(Locale.US));
            }
            // File.length returns 0 for a missing file, so the size becomes 0.
            setSizeKb(file.length() / 1024);
        }
    }

    /**
     * Returns the Uri of the external file
     * @param context The context used to resolve the Uri
     * @return the Uri of the external file
     */
    public Uri getContentUri(Context context) { return externalFile.getContentUri(context); }

    /**
     * Returns the file's display name
     * @return the file's display name
     */
    public String getDisplayName() { return displayName; }

    /**
     * Returns the file's size in kb
     * @return the file's size in kb
     */
    public long getSizeKb() { return sizeKb; }

    /**
     * Returns the AttachmentType
     * @return the AttachmentType
     */
    public Attachment.AttachmentType getAttachmentType() { return attachmentType; }

    /**
     * Returns the file's extension
     * @return the file's extension
     */
    public String getExtension() { return extension; }

    /**
     * Returns the file's path
     * @return the file's path
     */
    public String getPath() { return path; }

    /**
     * Returns the file's Uri
     * @return the file's Uri
     */
    public Uri getFileUri() { return externalFile.getFileUri(); }

    public final void setPath(String path) { this.path = path; }

    public final void setSizeKb(long sizeKb) { this.sizeKb = sizeKb; }

    public final void setExternalFile(ExternalFile externalFile) { this.externalFile = externalFile; }

    public void setAttachmentType(Attachment.AttachmentType attachmentType)
    {
        this.attachmentType = attachmentType;
    }

    public final void setDisplayName(String displayName) { this.displayName = displayName; }

    public final void setExtension(String extension) { this.extension = extension; }

}
