/*
 * Holds a photo for a JSON upload: the bitmap is transient and is not serialized, but the JPEG
 * bytes and a fixed file type are.
 */
package epic.mychart.android.library.personalize;

import android.graphics.Bitmap;

import epic.mychart.android.library.utilities.ViewUtils;

import java.io.ByteArrayOutputStream;

import com.google.gson.annotations.SerializedName;

public class PhotoUploadData {
    @SerializedName("FileType")private String fileType;
    @SerializedName("Data")private int[] data;
    public transient Bitmap bitmap;

    public PhotoUploadData(Bitmap bmp) {
        this.bitmap = bmp;
        this.fileType = "JPG";

        if (bmp != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 50; a null bitmap leaves data null.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] b = stream.toByteArray();
            ViewUtils.closeQuietly(stream);
            data = new int[b.length];
            for (int i = 0; i < b.length; ++i) {
                // Masking turns each signed byte into 0–255, so byte -1 becomes 255 and the array
                // serializes as unsigned values.
                data[i] = b[i] & 0xFF;
            }
        }
    }

    /**
     * @return The {@link Bitmap} value that is represented by this object.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
