package com.brivitra.patientengagement.core.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that houses the views for the bottom navigation.
 */
public class BottomNavigationView extends LinearLayout implements INavigationItemClickListener {

    /**
     * Outer listener. Each tab holder reports clicks to this view rather than here, so
     * onNavItemClicked can update tab states after notifying this listener.
     */
    public INavigationItemClickListener _listener;
    public List<NavigationItemViewHolder> _navigationViews;

    /**
     * Constructor for this class.
     * @param context The current context
     */
    public BottomNavigationView(Context context) {
        super(context);
    }

    /**
     * Constructor for this class.
     * @param context A context object
     * @param attrs An AttributeSet object
     */
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for this class.
     * @param context A context object
     * @param attrs An AttributeSet object
     * @param defStyle An int value for the default style
     */
    public BottomNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor for this class.
     * @param context A context object
     * @param attrs An AttributeSet object
     * @param defStyleAttr An int value for the attribute style
     * @param defStyleRes An int value for the style resource
     */
    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Initializes the tabs with the given tab info and the selected id.
     * @param items the list of navigation items.
     * @param selectedId the id of the selected tab.
     * @param defaultAndActiveIconColor the color value of the tab when it is selected.
     */
    public void initTabs(List<NavigationItem> items, int selectedId, int defaultAndActiveIconColor) {
        // Uses the wp_TabBarItemColor color for inactive tabs, turns the ripple on, colors labels
        // with the active and default colors, and sizes icons from wp_bottom_navigation_icon_size.
        initTabs(items, selectedId, defaultAndActiveIconColor, getContext().getResources().getColor(R.color.wp_TabBarItemColor), true, false,
                getContext().getResources().getDimensionPixelSize(R.dimen.wp_bottom_navigation_icon_size));
    }

    /**
     * Initializes the tabs with given information.
     * @param items the list of navigation items.
     * @param selectedId the id of the selected tab.
     * @param activeIconColor the color of active icons.
     * @param defaultIconColor the color to use for the icon when not selected.
     * @param enableRippleEffect true if a ripple background in the active color should be used.
     * @param usePrimaryForSelectedText true if the text should use the theme's secondary text color.
     *                                 false if the text should use the active and default colors.
     * @param iconSize the size of the icon drawable.
     */
    public void initTabs(List<NavigationItem> items, int selectedId, int activeIconColor, int defaultIconColor, boolean enableRippleEffect, boolean usePrimaryForSelectedText, int iconSize) {
        // Each call starts a new holder list and replaces the tab views of an earlier call. Holders
        // are added in the same order as items.
        _navigationViews = new ArrayList<>();
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Every tab gets weight 1, so all tabs share the bar's width equally.
        params.weight = 1.0f;
        for(int i = 0; i < items.size(); i++) {
            // Inflated without attaching, so the weighted params passed to addView are the ones
            // used.
            View view = inflater.inflate(R.layout.wp_gen_bottom_navigation_item, this, false);
            addView(view, params);
            // A tab starts active only if its id equals selectedId. If no id matches, no tab is
            // active. If ids repeat, every match is active.
            _navigationViews.add(new NavigationItemViewHolder(items.get(i), view, items.get(i)._id == selectedId, activeIconColor, defaultIconColor, enableRippleEffect, usePrimaryForSelectedText, iconSize, this));
        }
    }

    /**
     * Sets the listener for when the navigation buttons are pressed.
     * @param listener the listener to call when a nav item is clicked.
     */
    public void setListener(INavigationItemClickListener listener) {
        _listener = listener;
    }

    /**
     * Requires initTabs to have run first, because _navigationViews is null until then. The outer
     * listener is called before any tab state changes.
     */
    @Override
    public void onNavItemClicked(int navItemID) {
        if(_listener != null) {
            _listener.onNavItemClicked(navItemID);
        }
        for(int i = 0; i < _navigationViews.size(); i++) {
            // Only tabs whose state actually changes are touched. Only the old and new tabs
            // animate, and a click on the current tab changes nothing.
            if(_navigationViews.get(i)._active && !(_navigationViews.get(i)._navigationItem._id == navItemID)) {
                _navigationViews.get(i).setActive(false);
            } else if(!_navigationViews.get(i)._active && _navigationViews.get(i)._navigationItem._id == navItemID) {
                _navigationViews.get(i).setActive(true);
            }
        }
    }

    /**
     * Does nothing before initTabs. Every tab with a matching id gets the new count.
     */
    public void updateTabCount(int navId, int newCount) {
        if(_navigationViews != null) {
            for (int i = 0; i < _navigationViews.size(); i++) {
                if(_navigationViews.get(i).getNavigationItem()._id == navId) {
                    _navigationViews.get(i).setNavigationCount(newCount);
                }
            }
        }
    }

    /**
     * Inner class holding one tab's views and state. Its clicks go to the shared listener, which
     * is the bottom bar itself.
     */
    public class NavigationItemViewHolder implements View.OnClickListener {
        private static final int ANIMATION_DURATION = 300;
        private NavigationItem _navigationItem;
        private View _view;
        private boolean _active;
        private INavigationItemClickListener _listener;
        private int _tintColor;
        private int _disabledColor;
        private boolean _useBlackText;
        private ImageLoaderImageView _icon;
        private TextView _label;
        private TextView _count;

        /**
         * disabledColor is the inactive color. useBlackText makes the label use the theme's
         * textColorSecondary in both states.
         */
        public NavigationItemViewHolder(NavigationItem item, View view, boolean active, int tintColor, int disabledColor, boolean enableRippleEffect, boolean useBlackText, int drawableSize, INavigationItemClickListener listener) {
            _navigationItem = item;
            _view = view;
            _active = active;
            _listener = listener;
            _tintColor = tintColor;
            _disabledColor = disabledColor;
            _useBlackText = useBlackText;
            _icon = view.findViewById(R.id.wp_icon);

            // Update the size of the icon
            ViewGroup.LayoutParams layoutParams = _icon.getLayoutParams();
            // The icon is always square, drawableSize by drawableSize pixels.
            layoutParams.width = drawableSize;
            layoutParams.height = drawableSize;
            _icon.setLayoutParams(layoutParams);

            _label = view.findViewById(R.id.wp_label);
            _count = view.findViewById(R.id.wp_count);

            if (enableRippleEffect) {
                ColorStateList selectedButtonColor = ColorStateList.valueOf(_tintColor);
                // The ripple is drawn in the active tint color.
                view.setBackground(new RippleDrawable(selectedButtonColor, null, null));
            }

            view.setOnClickListener(this);

            // Sets the initial look without animating. The animation checks compare against
            // _active, which already holds the initial state.
            updateViews();
            setActive(_active, false);
        }
        
        private void animateTextSize(float startSize, float endSize) {
            // Set the text size over here
            ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(startSize, endSize);
            textSizeAnimator.setDuration(ANIMATION_DURATION);

            // Add an update listener to apply the calculated size
            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newSize = (float) animation.getAnimatedValue();
                    // getDimension returns pixels, so the animated value is applied in pixel
                    // units, not sp.
                    _label.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                }
            });
            textSizeAnimator.start();
        }

        private void animateTopMargin(float startMargin, float endMargin) {
            // Set the top margin over here
            ValueAnimator topMarginAnimator = ValueAnimator.ofFloat(startMargin, endMargin);
            topMarginAnimator.setDuration(ANIMATION_DURATION);

            // Add an update listener to apply the calculated top margin
            topMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newSize = (float) animation.getAnimatedValue();

                    // The icon's parent in the item layout must be a RelativeLayout, or this cast
                    // fails.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _icon.getLayoutParams();
                    // Fractional margins are truncated toward zero on each frame.
                    params.topMargin = (int)newSize;
                    _icon.setLayoutParams(params);
                }
            });
            topMarginAnimator.start();
        }

        /**
         * tintColor is final because the anonymous image processor below captures it.
         */
        private void setImageIcon(final int tintColor) {
            // A drawable takes precedence over an image source. With neither set, the icon is
            // cleared.
            if (_navigationItem._iconDrawable != null) {
                Drawable iconToUse = _navigationItem._iconDrawable;
                UiUtil.colorifyDrawable(iconToUse, tintColor);
                _icon.setImage(iconToUse);
            } else if (_navigationItem._iconSource != null) {
                _icon.setImage(_navigationItem._iconSource, null, null, null, new ImageLoaderImageView.IImageProcessor() {
                    @Override
                    public Drawable processImage(BitmapDrawable bitmapDrawable) {
                        // Bitmaps loaded from the source are tinted before they are shown.
                        UiUtil.colorifyDrawable(bitmapDrawable, tintColor);
                        return bitmapDrawable;
                    }
                });
            } else {
                _icon.setImage(null);
            }
        }

        /**
         * Updates the text and icon based on navigationItem info.
         */
        private void updateViews() {
            setImageIcon(_active ? _tintColor : _disabledColor);
            _label.setText(_navigationItem._label);
            // A count of zero or less hides the badge. INVISIBLE keeps its space, so the layout
            // does not shift when a count appears.
            if (_navigationItem._count > 0) {
                _count.setVisibility(View.VISIBLE);
                _count.setText(_navigationItem._count+"");
            } else {
                _count.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Handles onClick events for when a nav button is pressed.
         * @param view the view that has its onClickListener set.
         */
        @Override
        public void onClick(View view) {
            // Clicks on the already active tab are ignored, so listeners never see a reselect.
            if (!_active) {
                _listener.onNavItemClicked(_navigationItem._id);
            }
        }

        /**
         * Sets the tab to be active or disabled based on boolean.
         * @param isActive true if the tab is active and false if not.
         */
        public void setActive(boolean isActive) {
            setActive(isActive, true);
        }

        /**
         * Updates the count for this nav item.
         * @param newCount the new count for this nav item.
         */
        public void setNavigationCount(int newCount) {
            _navigationItem._count = newCount;
            updateViews();
        }

        /**
         * Sets the tab to be active or disabled based on the state of the tab.
         * @param isActive true if the tab is the selected tab.
         * @param animate true if the size of the text and position of the icon should be animated as it selected/deselected.
         */
        public void setActive(boolean isActive, boolean animate) {
            // Despite the variable name, this is the theme's secondary text color.
            int primaryTextColor = UiUtil.getColorFromAttribute(_label.getContext(), android.R.attr.textColorSecondary);
            if (isActive) {
                // Animates only on a real state change, so repeated calls with the same state do
                // not restart the animation.
                if (animate && !_active) {
                    animateTextSize(_label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_inactive), _label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_active));
                    animateTopMargin(_label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_inactive), _label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_active));
                }
                _label.setTextColor(_useBlackText ? primaryTextColor : _tintColor);
                setImageIcon(_tintColor);
            } else {
                if (animate && _active) {
                    animateTextSize(_label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_active), _label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_inactive));
                    animateTopMargin(_label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_active), _label.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_inactive));
                }
                _label.setTextColor(_useBlackText ? primaryTextColor : _disabledColor);
                setImageIcon(_disabledColor);
            }

            // Stored last, because the checks above must see the previous state.
            _active = isActive;
        }

        /**
         * Returns the navigation item associated with this viewholder.
         * @return the navigation item associated with this viewholder.
         */
        public NavigationItem getNavigationItem() {
            return _navigationItem;
        }
    }

    /**
     * Holds either a drawable or an image source for the icon. _count changes when
     * setNavigationCount is called.
     */
    public static class NavigationItem {
        private int _id;
        private IImageDataSource _iconSource;
        private String _label;
        private int _count;
        private Drawable _iconDrawable;

        public NavigationItem(int id, Drawable iconDrawable, String label, int count) {
            _id = id;
            _iconDrawable = iconDrawable;
            _label = label;
            _count = count;
        }

        public NavigationItem(int id, IImageDataSource iconSource, String label, int count) {
            _id = id;
            _iconSource = iconSource;
            _label = label;
            _count = count;
        }
    }
}
