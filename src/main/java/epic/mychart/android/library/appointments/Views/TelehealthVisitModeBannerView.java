/*
 * Inflates a banner layout into this frame and binds a VisitModeViewModel's text and icon
 * observables to the banner's single label. Every constructor runs initViews, so label exists
 * before setViewModel can use it. setViewModel clears the bindings held for this view and then
 * registers one listener for the text and one for the icon. Each listener writes to label through
 * its observer argument.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.VisitModeViewModel;
import epic.mychart.android.library.customobjects.StringProvider;

import appointments.dialogs.FutureDetailsSectionView;

/**
 * Banner that shows visit-mode text and an icon from a VisitModeViewModel. Any other
 * FutureDetailsSectionViewModel is ignored.
 */
public class TelehealthVisitModeBannerView extends FrameLayout implements FutureDetailsSectionView {

    /**
     * Holds the visit-mode text and, as its start compound drawable, the icon. It is null until
     * initViews has run.
     */
    public TextView label;

    @Keep
    public TelehealthVisitModeBannerView(Context context)
    {
        super(context);
        initViews();
    }

    public TelehealthVisitModeBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public TelehealthVisitModeBannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews()
    {
        // The layout is inflated with a null parent and then added explicitly, so its width and
        // height come from the params given here (full width, wrapped height) rather than from the
        // layout root's own attributes.
        View view = FrameLayout.inflate(getContext(), R.layout.wp_future_appointment_video_indicator_view, null);
        addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        label = (TextView)view.findViewById(R.id.wp_video_visit_indicator_label);

        // Without an organization theme the background stays as the layout defines it. With a
        // theme, the inflated child, not this frame, takes the tint color.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null)
        {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel)
    {
        // Other section model types return before bindings are cleared, so any earlier bindings
        // stay in effect.
        if(!(viewModel instanceof VisitModeViewModel))
        {
            return;
        }
        VisitModeViewModel visitModeViewModel = (VisitModeViewModel) viewModel;

        // Bindings registered with this view as observer are dropped before new ones are added, so
        // binding a second view model does not leave the first one's listeners attached.
        PEBindingManager.removeBindingsFromObserver(this);

        visitModeViewModel.visitModeContent.bindAndFire(this, new IPEChangeEventListener<TelehealthVisitModeBannerView, StringProvider>() {
            @Override
            public void onChange(TelehealthVisitModeBannerView observer, StringProvider oldValue, StringProvider newValue) {
                // With no context the update is skipped and the label keeps its current text.
                if(observer.getContext() == null) {
                    return;
                }
                // A null StringProvider sets null text, which empties the label.
                String content = newValue != null ? newValue.getString(observer.getContext()) : null;
                observer.label.setText(content);
            }
        });

        visitModeViewModel.visitModeIconId.bindAndFire(this, new IPEChangeEventListener<TelehealthVisitModeBannerView, Integer>() {
            @Override
            public void onChange(TelehealthVisitModeBannerView observer, Integer oldValue, Integer newValue) {
                if(observer.getContext() == null) {
                    return;
                }
                Drawable icon = null;
                // An id of zero means no icon; icon stays null, and the call below removes any
                // start drawable set earlier.
                if(newValue != 0) {
                    // The drawable is given bounds before it is attached because
                    // setCompoundDrawablesRelative draws with whatever bounds the drawable already
                    // has.
                    icon = observer.getContext().getResources().getDrawable(newValue);
                    // Fixed icon size in pixels
                    icon.setBounds(0, 0, 90, 90);
                    // The tint paints the whole icon in the white color resource, whatever colors
                    // the drawable itself defines.
                    icon.setTint(getResources().getColor(R.color.wp_White));
                }
                observer.label.setCompoundDrawablesRelative(icon, null, null, null);
            }
        });
    }

}
