package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.patientengagement.core.session.IPEPerson;

/**
 * A person's round photo in the home page header (the profile image and the proxy stack bubbles). As the
 * header collapses the photo shrinks towards half its size.
 */
public class CollapsiblePersonImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 0.5f;

    private IPEPerson person;

    public CollapsiblePersonImageView(Context context) {
        this(context, null);
    }

    public CollapsiblePersonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public IPEPerson getPerson() {
        return person;
    }

    /**
     * Shows the person's photo (with initials when there is none) and names it for accessibility.
     */
    public void setPerson(IPEPerson person) {
        this.person = person;
        if (person == null) {
            setImageDrawable(null);
            setContentDescription(null);
            return;
        }
        Bitmap photo = person.getPhoto(getContext(), true);
        setImageBitmap(photo);
        setContentDescription(person.getNickname(getContext(), true));
    }

    /**
     * @param collapseProgress 0 = header expanded (full size), 1 = collapsed (half size)
     */
    public void setCollapseProgress(float collapseProgress) {
        float progress = Math.max(0f, Math.min(1f, collapseProgress));
        float scale = 1f - (1f - MIN_SCALE) * progress;
        setPivotX(getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 0 : getWidth());
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
    }
}
