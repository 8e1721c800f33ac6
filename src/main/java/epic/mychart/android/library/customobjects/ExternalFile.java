package epic.mychart.android.library.customobjects;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.utilities.FileExtensionUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An abstraction for a file created on the local file system.
 */
public class ExternalFile implements Parcelable
{
    public static final Parcelable.Creator<ExternalFile> CREATOR = new Parcelable.Creator<ExternalFile>()
    {
        public ExternalFile createFromParcel(Parcel in)
        {
            return new ExternalFile(in);
        }

        public ExternalFile[] newArray(int size)
        {
            return new ExternalFile[size];
        }
    };

    public File file;
    public Uri fileUri;
    public Uri contentUri;

    /**
     * Creates a new, empty file in the storage directory for the given file type.
     *
     * @param context            Context object used to get the local file system directory path.
     * @param fileType           The type of file, determined the directory path used for saving the file.
     * @param originalExtension  The original extension of the file.
     */
    public ExternalFile(Context context, FileType fileType, String originalExtension)
    {
        // A null or empty extension gives a file with no extension. Otherwise the extension is
        // trimmed, lowercased and prefixed with a dot, so " JPG " becomes ".jpg".
        String extension = (TextFormatter.isNullOrEmpty(originalExtension)) ? "" : "." + TextFormatter.toLowerSafe(originalExtension.trim());
        // The file name is the current time in milliseconds plus the extension.
        File mediaFile = new File(getStorageDirectory(context, fileType), System.currentTimeMillis() + extension);
        try
        {
            mediaFile.createNewFile();
            file = mediaFile;
        }
        catch (IOException ex)
        {
            // A null file marks a failed creation; hasFile and the Uri getters check for it.
            file = null;
        }
    }

    /**
     * Retrieves the ExternalFile object from a previously serialized source.
     * @param in A previously serialized ExternalFile Object.
     */
    public ExternalFile(Parcel in)
    {
        // The read order must match writeToParcel: file, file Uri, content Uri.
        file = (File) in.readSerializable();
        fileUri = in.readParcelable(Uri.class.getClassLoader());
        contentUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Gets the app's external storage directory for the file type, creating it if needed.
     * @param context  Used to access Application resources.
     * @param fileType The type of file, determined the directory path used for saving the file.
     * @return The abstracted file which is the directory where these files should be stored.
     */
    public static File getStorageDirectory(Context context, FileType fileType)
    {
        File mediaStorageDir = new File(context.getExternalFilesDir(null), fileType.getChildPath());
        // The result of mkdir is ignored, so a directory that already exists is fine. Only the
        // last path level is created.
        mediaStorageDir.mkdir();
        return mediaStorageDir;
    }

    /**
     * @return The file's Uri, or null if there is no file.
     */
    public Uri getFileUri()
    {
        if (file == null)
        {
            return null;
        }
        // Built once from the file and cached. A parcelled object keeps the cached value.
        if (fileUri == null)
        {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * @return The file's content Uri, or null if there is no file.
     */
    public Uri getContentUri(Context context)
    {
        if (file == null)
        {
            return null;
        }
        if (contentUri == null)
        {
            // Cached after the first call, so the context passed first decides the authority used.
            contentUri = FileProvider.getUriForFile(context, FileUtil.getMyChartAuthority(context), file);
        }
        return contentUri;
    }

    /**
     * @return The underlying file.
     */
    public File getFile()
    {
        return file;
    }

    /**
     * @return Returns true if the file exists
     */
    public boolean hasFile()
    {
        return file != null;
    }

    /**
     * Copies the file indicated by the uri supplied to the storage directory for MyChart.
     * @param context The Context of the Application.
     * @param fileType The type of file, determined the directory path used for saving the file.
     * @param uri The uri of the file being copied to the MyChart storage directory.
     * @return An ExternalFile object if the file was copied successfully.
     */
    public static ExternalFile copyFromUri(final Context context, final FileType fileType, final Uri uri)
    {
        String extension = FileExtensionUtil.getFileExtension(context, uri);
        ExternalFile externalFile = new ExternalFile(context, fileType, extension);
        // Returns null when the destination file could not be created.
        if (!externalFile.hasFile())
        {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();

        // Get descriptor of the existing file to be copied
        AssetFileDescriptor inputPFD = null;
        try
        {
            inputPFD = resolver.openAssetFileDescriptor(uri, "r");
        }
        catch (IOException e)
        {
            return null;
        }

        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (null != inputPFD) {
                fis = inputPFD.createInputStream();
                fos = new FileOutputStream(externalFile.getFile());
                boolean wrote = false;
                // The extension is compared without a leading dot.
                boolean isJpg = (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("jpg"));

                boolean isPng = (extension.equalsIgnoreCase("png"));
                if (isJpg || isPng) {
                    // JPEG and PNG sources are decoded and re-encoded at quality 50. Android
                    // ignores the quality value for PNG.
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    if (bitmap != null) {
                        Bitmap.CompressFormat format = (isJpg) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                        wrote = bitmap.compress(format, 50, fos);
                    }
                }
                // Falls back to a raw byte copy when the file is not an image or the bitmap could
                // not be written.
                if (!wrote) {
                    if (isJpg || isPng) {
                        // The decoder has consumed the source stream, so the source is reopened
                        // and the destination truncated before the raw copy.
                        ViewUtils.closeQuietly(fis);
                        fis = resolver.openInputStream(uri);
                        ViewUtils.closeQuietly(fos);
                        fos = new FileOutputStream(externalFile.getFile());
                        if (fis == null) {
                            return null;
                        }
                    }
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    // read returns -1 at the end of the stream, which stops the loop.
                    while ((bytesRead = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, bytesRead);
                    }
                }
                return externalFile;
            }
            return null;
        }
        catch (IOException ex)
        {
            return null;
        }
        finally
        {
            // Streams are closed in the reverse order of opening, and any errors on close are
            // swallowed.
            ViewUtils.closeQuietly(fos);
            ViewUtils.closeQuietly(fis);
            ViewUtils.closeQuietly(inputPFD);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(file);
        dest.writeParcelable(fileUri, flags);
        dest.writeParcelable(contentUri, flags);
    }

    /**
     * Enumerator for file types.
     */
    public enum FileType
    {
        PERMANENT
        {
            @Override
            public String getChildPath()
            {
                return "mychartperm";
            }
        },
        TEMPORARY
        {
            @Override
            public String getChildPath()
            {
                return "mycharttemp";
            }
        };

        /**
         * Each type maps to its own subdirectory under the app's external files directory.
         */
        public abstract String getChildPath();
    }
}
