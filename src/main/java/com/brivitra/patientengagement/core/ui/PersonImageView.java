package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A person's round photo, or their initials on their color when they have no photo.
 */
public class PersonImageView extends AppCompatImageView {
    public PersonImageView(Context context) {
        super(context);
    }

    public PersonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the person's photo (with initials when there is none) at sizePx.
     */
    public void setPerson(IPEPerson person, int sizePx) {
        if (person == null) {
            setImageDrawable(null);
            return;
        }
        Bitmap photo = person.getPhoto(getContext(), true);
        if (photo == null) {
            photo = UiUtil.getImageWithInitials(getContext(), null, person.getColor(getContext()), person.getNickname(), sizePx);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), photo);
        drawable.setCircular(true);
        setImageDrawable(drawable);
        setContentDescription(person.getNickname());
    }
}
