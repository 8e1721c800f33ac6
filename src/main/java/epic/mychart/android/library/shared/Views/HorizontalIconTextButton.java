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
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;

/**
 * A horizontal button with an icon and a text label that is arranged horizontally in the layout.
 */
public class HorizontalIconTextButton extends LinearLayout
{
    public ImageView imageView;
    public TextView textView;
    public UnreadIndicatorView unreadIndicatorView;

    public HorizontalIconTextButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    public HorizontalIconTextButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public final void initViews()
    {
        View view = inflate(getContext(), R.layout.wp_horizontal_icon_text_button, this);
        // Children and padding are not clipped, so inner views such as the unread indicator can
        // draw outside this view's bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        imageView = view.findViewById(R.id.wp_icon_text_button_image_view);
        unreadIndicatorView = view.findViewById(R.id.wp_icon_text_button_unread_indicator_view);
        textView = view.findViewById(R.id.wp_icon_text_button_text_view);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            textView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        // Starts with no text and no image until a view model is set.
        setText(null);
        setImageDrawable(null);
    }

    public void setViewModel(ActionButton2 viewModel)
    {
        // A null view model clears text and image. The unread indicator and image visibility are
        // left unchanged.
        if (viewModel == null)
        {
            setText(null);
            setImageDrawable(null);
        }
        else
        {
            setText(viewModel.getText(getContext()));

            // An unread indicator style takes the place of the icon. The image is hidden instead
            // of being filled.
            UnreadIndicatorView.UnreadIndicatorStyle style = viewModel.getUnreadIndicatorStyle();
            if (style != null)
            {
                unreadIndicatorView.setStyle(style);
                imageView.setVisibility(View.GONE);
            }
            else
            {
                // A drawable is preferred over a bitmap. Only the drawable path is tinted by
                // colorifyDrawable.
                Drawable drawable = viewModel.getDrawable(getContext());
                if (drawable != null)
                {
                    setImageDrawable(drawable);
                }
                else
                {
                    setImageBitmap(viewModel.getBitmap());
                }

                unreadIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    public void setUnread(boolean isUnread) {
        unreadIndicatorView.setUnread(isUnread);
    }

    private void setImageBitmap(Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
    }

    private void setImageDrawable(Drawable drawable)
    {
        // Tinting happens before the drawable is shown. An animatable drawable is started as soon
        // as it is set.
        UiUtil.colorifyDrawable(getContext(), drawable);

        imageView.setImageDrawable(drawable);
        if (drawable instanceof Animatable)
        {
            ((Animatable)drawable).start();
        }
    }

    private void setText(String text)
    {
        textView.setText(text);
    }
}
