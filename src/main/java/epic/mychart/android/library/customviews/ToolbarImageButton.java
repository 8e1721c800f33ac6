/*
 * An image button with an on and an off state, each with its own drawable and content description,
 * tinted by whether it is clickable. setOn switches both image and description, while each
 * individual setter stores its value and applies it at once only if it belongs to the current
 * state. setClickable picks between the normal and the disabled tint, and setOnClickListener keeps
 * the clickable state the button had before a listener was attached.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

import epic.mychart.android.library.R;

/**
 * A button that is intended for use within the toolbar.
 */
public class ToolbarImageButton extends ImageButton {
    public CharSequence contentDescriptionOn;
    public CharSequence contentDescriptionOff;

    public int drawableOnResId;
    public int drawableOffResId;
    /**
     * Starts in the on state, so setters for the on values apply at once until setOn(false) is
     * called.
     */
    public boolean isOn = true;

    public int tintColor;
    public int tintColorDisabled;

    public ToolbarImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ToolbarImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        setColorFilterInternal(tintColor);
        if (attrs != null) {
            // Reads android:src as a resource id and uses it for both states; 0 when the attribute
            // is absent.
            drawableOnResId = drawableOffResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        }
        setSelected(true);
        // Tint colors come from the toolbar color resources; setTintColor and setTintColorDisabled
        // can replace them later.
        tintColor = getContext().getResources().getColor(R.color.wp_Toolbar_Tint);
        tintColorDisabled = getContext().getResources().getColor(R.color.wp_ToolbarDisabled_Tint);
    }

    private void setColorFilterInternal(int color) {
        this.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Choosing the tint here keeps the enabled and disabled look in step with clickability.
        if (clickable) {
            setColorFilterInternal(tintColor);
        } else {
            setColorFilterInternal(tintColorDisabled);
        }
    }

    public void setContentDescriptionOff(CharSequence value) {
        contentDescriptionOff = value;
        if (!isOn) {
            setContentDescription(value);
        }
    }

    public void setContentDescriptionOn(CharSequence value) {
        contentDescriptionOn = value;
        if (isOn) {
            setContentDescription(value);
        }
    }

    public void setDrawableOff(int drawableId) {
        drawableOffResId = drawableId;
        if (!isOn) {
            setImageResource(drawableId);
        }
    }

    public void setDrawableOn(int drawableId) {
        drawableOnResId = drawableId;
        if (isOn) {
            setImageResource(drawableId);
        }
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
        if (isOn) {
            setImageResource(drawableOnResId);
            setContentDescription(contentDescriptionOn);
        } else {
            setImageResource(drawableOffResId);
            setContentDescription(contentDescriptionOff);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // View.setOnClickListener makes the view clickable, so the previous state is captured and
        // restored, which also reapplies the matching tint.
        boolean isClickable = isClickable();
        super.setOnClickListener(l);
        setClickable(isClickable);
    }

    public void setTintColor(int tintColor) {
        // Only stored; the new color shows the next time setClickable runs.
        this.tintColor = tintColor;
    }

    public void setTintColorDisabled(int tintColorDisabled) {
        this.tintColorDisabled = tintColorDisabled;
    }
}
