package epic.mychart.android.library.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Class that is used for retrieving file extension of a resource pointed by uri.
 *
 */
public final class FileExtensionUtil {
    /**
     * Gets the file extension of a file pointed to by {@code uri}.
     * @param context The context used to resolve the {@code uri}.
     * @param uri The uri pointing to resource we want to get extension for.
     * @return The file extension of a file pointed to by {@code uri}.
     * If the extension is not found, the value returned is empty string.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String fileType = "";
        String fileExtension;

        //Attempt to retrieve media type.
        Cursor cursor = DeviceUtil.queryFileMetadata(uri, context);
        if(cursor != null) {
            // getColumnIndex returns -1 when the provider does not supply this column.
            int mimeTypeColIndex = cursor.getColumnIndex("mime_type");
            if (mimeTypeColIndex >= 0) {
                String mimeType = cursor.getString(mimeTypeColIndex);
                // Returns null for a MIME type it does not know. The null is handled by the
                // isNullOrEmpty check below.
                fileType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }

            //If media type was not found, attempt to retrieve file name and extract the extension from it.
            if (TextFormatter.isNullOrEmpty(fileType)) {
                int displayNameColIndex = cursor.getColumnIndex("_display_name");
                if (displayNameColIndex >= 0) {
                    final String fileName = cursor.getString(displayNameColIndex);
                    if (!TextFormatter.isNullOrEmpty(fileName)) {
                        final int lastPeriodLoc = fileName.lastIndexOf(".");
                        // The period must be neither first nor last. ".hidden" and "file." give no
                        // extension, and "photo.JPG" gives "JPG", which is lowercased below.
                        if (lastPeriodLoc > 0 && lastPeriodLoc < fileName.length() - 1) {
                            //Extract the extension.
                            fileType = fileName.substring(lastPeriodLoc + 1);
                        }
                    }
                }
            }
            cursor.close();
        }
        fileExtension = fileType;

        //If we still don't have the extension, attempt to retrieve it form the file path.
        if(TextFormatter.isNullOrEmpty(fileExtension)) {
            // Last fallback: parse the URI string itself. This gives "" when no extension can be
            // found.
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }

        //Convert to lower case to maintain consistency.
        fileExtension = TextFormatter.toLowerSafe(fileExtension).trim();
        return fileExtension;
    }
}
