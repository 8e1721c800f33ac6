package uimodels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import epic.mychart.android.library.customobjects.StringProvider;

/**
 * An icon-and-text button of a card or detail screen (call, map, calendar, cancel ...): its text,
 * and an icon given as a drawable resource, a bitmap or an unread-indicator style.
 */
public class ActionButton2 {

    private StringProvider text;
    private int drawableResId;
    private Bitmap bitmap;
    private UnreadIndicatorView.UnreadIndicatorStyle unreadIndicatorStyle;

    public ActionButton2() {
    }

    public ActionButton2(StringProvider text, int drawableResId) {
        this.text = text;
        this.drawableResId = drawableResId;
    }

    public ActionButton2(StringProvider text, Bitmap bitmap) {
        this.text = text;
        this.bitmap = bitmap;
    }

    public ActionButton2(StringProvider text, UnreadIndicatorView.UnreadIndicatorStyle unreadIndicatorStyle) {
        this.text = text;
        this.unreadIndicatorStyle = unreadIndicatorStyle;
    }

    public void setTitle(StringProvider text) {
        this.text = text;
    }

    public void setIconResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public String getText(Context context) {
        return text == null ? null : text.getString(context);
    }

    /**
     * The icon from the drawable resource, or null when the button has none.
     */
    public Drawable getDrawable(Context context) {
        return drawableResId == 0 ? null : ContextCompat.getDrawable(context, drawableResId);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public UnreadIndicatorView.UnreadIndicatorStyle getUnreadIndicatorStyle() {
        return unreadIndicatorStyle;
    }
}
