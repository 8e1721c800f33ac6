/*
 * Shows a banner card with a header, content text, icon and optional action button, driven by a
 * BannerViewModel. setViewModel drops this view's existing bindings and subscribes to each of the
 * model's observables, writing each new value to its widget. Only BannerViewModel instances are
 * accepted, through either overload. initViews must have run, as it does in every constructor,
 * because the listeners dereference the widget fields.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.BannerViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.ViewUtils;
import appointments.dialogs.FutureDetailsSectionView;
import appointments.dialogs.ViewModelSetter;

public class BannerView extends ConstraintLayout implements ViewModelSetter, FutureDetailsSectionView {

    public CardView cardView;
    public TextView headerView;
    public TextView contentLabel;
    public Button actionButton;
    public ImageView iconView;

    @Keep
    public BannerView(Context context) {
        super(context);
        initViews();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this as the parent attaches the layout's children directly to the banner.
     * findViewById can find them immediately.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.wp_banner_view, this);
        cardView = findViewById(R.id.wp_banner_card_view);
        headerView = findViewById(R.id.wp_banner_header);
        contentLabel = findViewById(R.id.wp_banner_content_label);
        iconView = findViewById(R.id.wp_banner_icon);
        actionButton = findViewById(R.id.wp_banner_action_button);

    }

    @Override
    public void setViewModel(final FutureDetailsSectionViewModel viewModel) {
        // Other FutureDetailsSectionViewModel types leave the current bindings in place.
        if (!(viewModel instanceof BannerViewModel)) {
            return;
        }
        final BannerViewModel bannerViewModel = (BannerViewModel) viewModel;

        // Clears bindings that an earlier BannerViewModel attached to this view, so its
        // observables stop writing into these widgets once a new model is bound.
        PEBindingManager.removeBindingsFromObserver(this);

        bannerViewModel.titleText.bindAndFire(this, new IPEChangeEventListener<BannerView, StringProvider>() {
            @Override
            public void onChange(BannerView view, StringProvider oldValue, StringProvider newValue) {
                // A null provider passes null text to ViewUtils.setText rather than skipping the
                // update.
                ViewUtils.setText(getHeaderView(BannerView.this), newValue == null ? null : newValue.getString(getContext()));
            }
        });
        bannerViewModel.subtitleText.bindAndFire(this, new IPEChangeEventListener<BannerView, StringProvider>() {
            @Override
            public void onChange(BannerView view, StringProvider oldValue, StringProvider newValue) {
                ViewUtils.setText(getContentLabel(BannerView.this), newValue == null ? null : newValue.getString(getContext()));
            }
        });
        bannerViewModel.visibleFlag.bindAndFire(this, new IPEChangeEventListener<BannerView, Boolean>() {
            @Override
            public void onChange(BannerView view, Boolean oldValue, Boolean newValue) {
                // A null flag counts as false. GONE removes the button from layout entirely.
                if(newValue != null && newValue){
                    getActionButton(BannerView.this).setVisibility(View.VISIBLE);
                    getActionButton(BannerView.this).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click calls populate on the model captured in this setViewModel
                            // call. Each true value replaces the previous click listener.
                            bannerViewModel.populate();
                        }
                    });
                }
                else {
                    getActionButton(BannerView.this).setVisibility(View.GONE);
                }
            }
        });


        bannerViewModel.detailText.bindAndFire(this, new IPEChangeEventListener<BannerView, StringProvider>() {
            @Override
            public void onChange(BannerView view, StringProvider oldValue, StringProvider newValue) {
                // A null value leaves the button's previous text in place rather than clearing it.
                // The Integer bindings below behave the same way: null keeps the last applied
                // value.
                if (newValue != null) {
                    getActionButton(BannerView.this).setText(newValue.getString(getContext()));
                }
            }
        });
        bannerViewModel.topMargin.bindAndFire(this, new IPEChangeEventListener<BannerView, Integer>() {
            @Override
            public void onChange(BannerView view, Integer oldValue, Integer newValue) {
                if (newValue != null) {
                    getActionButton(BannerView.this).setBackgroundColor(newValue);
                }
            }
        });
        bannerViewModel.bottomMargin.bindAndFire(this, new IPEChangeEventListener<BannerView, Integer>() {
            @Override
            public void onChange(BannerView view, Integer oldValue, Integer newValue) {
                if (newValue != null) {
                    getActionButton(BannerView.this).setTextColor(newValue);
                }

            }
        });
        bannerViewModel.iconResId.bindAndFire(this, new IPEChangeEventListener<BannerView, Integer>() {
            @Override
            public void onChange(BannerView view, Integer oldValue, Integer newValue) {
                if (newValue != null) {
                    getIconView(BannerView.this).setImageResource(newValue);
                }

            }
        });
        bannerViewModel.tintColor.bindAndFire(this, new IPEChangeEventListener<BannerView, Integer>() {
            @Override
            public void onChange(BannerView view, Integer oldValue, Integer newValue) {
                if (newValue != null) {
                    getIconView(BannerView.this).setColorFilter(newValue);
                }

            }
        });
        bannerViewModel.backgroundColor.bindAndFire(this, new IPEChangeEventListener<BannerView, Integer>() {
            @Override
            public void onChange(BannerView view, Integer oldValue, Integer newValue) {
                if (newValue != null) {
                    getCardView(BannerView.this).setBackgroundColor(newValue);
                }

            }
        });
        bannerViewModel.textColor.bindAndFire(this, new IPEChangeEventListener<BannerView, Integer>() {
            @Override
            public void onChange(BannerView view, Integer oldValue, Integer newValue) {
                if (newValue != null) {
                    getHeaderView(BannerView.this).setTextColor(newValue);
                }
            }
        });
    }

    /**
     * The cast selects the FutureDetailsSectionViewModel overload. Without it this method would call
     * itself.
     */
    @Override
    public void setViewModel(ListItemViewModel itemViewModel) {
        if(!(itemViewModel instanceof BannerViewModel)){
            return;
        }
        setViewModel((FutureDetailsSectionViewModel) itemViewModel);
    }

    /**
     * Static accessors used by the anonymous listeners to reach the widgets of a given banner.
     */
    public static Button getActionButton(BannerView v) {
        return v.actionButton;
    }
    public static ImageView getIconView(BannerView v) {
        return v.iconView;
    }

    public static CardView getCardView(BannerView v) {
        return v.cardView;
    }

    public static TextView getHeaderView(BannerView v) {
        return v.headerView;
    }

    public static TextView getContentLabel(BannerView v) {
        return v.contentLabel;
    }
}
