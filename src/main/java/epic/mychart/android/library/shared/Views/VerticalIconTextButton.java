/*
 * Shows an icon above a text label, filled from an ActionButton2 view model or through the
 * individual setters. initViews inflates the layout, tints the text with the organization theme
 * and clears both views. Drawables set here are tinted and, when animatable, started; bitmaps are
 * shown as given.
 */
package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;

public class VerticalIconTextButton extends LinearLayout
{
    public ImageView imageView;
    public TextView textView;

    public VerticalIconTextButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    public VerticalIconTextButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public final void initViews()
    {
        View view = inflate(getContext(), R.layout.wp_vertical_icon_text_button, this);
        imageView = view.findViewById(R.id.wp_icon_text_button_image_view);
        textView = view.findViewById(R.id.wp_icon_text_button_text_view);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            textView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        // Both views start empty until a view model or setter fills them.
        setText(null);
        setImageDrawable(null);
    }

    public void setViewModel(ActionButton2 viewModel)
    {
        // A null model clears the button rather than leaving earlier content.
        if (viewModel == null)
        {
            setText(null);
            setImageDrawable(null);
        }
        else
        {
            setText(viewModel.getText(getContext()));
            // A drawable from the model is used when present; otherwise the model's bitmap is
            // shown, and that may be null.
            Drawable drawable = viewModel.getDrawable(getContext());
            if (drawable != null)
            {
                setImageDrawable(drawable);
            }
            else
            {
                setImageBitmap(viewModel.getBitmap());
            }
        }
    }

    public void setTextSize(int unit, float size)
    {
        // Unit is a TypedValue unit constant, as with TextView.setTextSize.
        textView.setTextSize(unit, size);
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        // Bitmaps are shown without tinting, unlike drawables.
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable)
    {
        // The drawable is tinted before it is shown.
        UiUtil.colorifyDrawable(getContext(), drawable);

        imageView.setImageDrawable(drawable);
        // Animatable drawables are started as soon as they are set, so callers do not start them.
        if (drawable instanceof Animatable)
        {
            ((Animatable)drawable).start();
        }
    }

    public void setText(String text)
    {
        textView.setText(text);
    }
}
