/*
 * Horizontal tab bar built from Item descriptions. setItems inflates one equal-weight child per
 * item and wraps each in an ItemView that binds icon, label and badge and catches clicks. Each
 * click goes to this view's onTabSelected, which first forwards the id to the external listener
 * and then toggles every item whose selection disagrees with that id, animating label size and
 * icon margin. setItemBadge changes badges by id afterwards. The tint color is read when an
 * ItemView is built and on each selection change, so it should be set before setItems.
 */
package com.brivitra.patientengagement.todo.shared;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout implements BottomNavigationListener {

    /**
     * Plain holder for one tab; ItemView reads its fields directly and setBadgeCount changes
     * badgeCount in place.
     */
    public static class Item {
        private int id;
        private Drawable icon;
        private String label;
        private int badgeCount;


        public Item(int id, Drawable icon, String label, int badgeCount) {
            this.id = id;
            this.icon = icon;
            this.label = label;
            this.badgeCount = badgeCount;
        }
    }


    /**
     * Inner class, so it reads the enclosing view's tintColor and context.
     */
    public class ItemView implements View.OnClickListener {

        private Item item;
        private boolean selected;
        private BottomNavigationListener listener;
        private TextView labelView;
        private ImageView iconView;
        private TextView badgeView;



        /**
         * Looks up the child views first, because bindItem and updateSelection write to them;
         * passing animated false applies the starting colors without animating.
         */
        public ItemView(Item item, View view, boolean selected, BottomNavigationListener listener){
            this.item = item;
            this.selected = selected;
            this.listener = listener;
            iconView = (ImageView)view.findViewById(R.id.wp_icon);
            labelView = (TextView)view.findViewById(R.id.wp_label);
            badgeView = (TextView)view.findViewById(R.id.wp_count);

            // Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so with the default tint no ripple
            // is set. The ripple has no content and no mask.
            if(tintColor != -1) {
                ColorStateList colorStateList = ColorStateList.valueOf(tintColor);
                RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
                view.setBackground(rippleDrawable);
            }

            view.setOnClickListener(this);
            bindItem();
            updateSelection(this.selected, false);
        }

        private void bindItem(){
            iconView.setImageDrawable(item.icon);
            labelView.setText(item.label);

            // Only positive counts show a badge; zero or negative hides it with INVISIBLE, which
            // keeps its space in the layout. The end margin is minus three quarters of the
            // measured width, for example 40 px gives -30 px. The cast needs the badge's parent to
            // be a RelativeLayout.
            if (item.badgeCount > 0)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)badgeView.getLayoutParams();
                params.setMarginEnd(-(badgeView.getMeasuredWidth() * 3 / 4));

                badgeView.setLayoutParams(params);
                badgeView.setVisibility(VISIBLE);
                badgeView.setText(item.badgeCount + "");
            }
            else
            {
                badgeView.setVisibility(INVISIBLE);
            }
        }

        public Item getItem() {
            return item;
        }

        /**
         * Rebinds so the new count shows at once; the Item is changed in place.
         */
        public void setBadgeCount(int i) {item.badgeCount = i; bindItem();}

        public void setSelected(boolean selected){
            updateSelection(selected, true);
        }

        /**
         * Animations run only when the state actually flips, judged against the old value of
         * this.selected, which is why that field is written last; the colors are applied on every
         * call.
         */
        public void updateSelection(boolean selected, boolean animated){
            if (selected){
                if (animated && !this.selected) {
                    animateTextSize(labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_inactive),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_active));
                    animateTopMargin(labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_inactive),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_active));
                }

                if(tintColor != 1) {
                    labelView.setTextColor(tintColor);
                    iconView.setImageDrawable(TodoHelper.DrawableTinter.tintDrawable(item.icon, tintColor));
                }
            } else {
                if (animated && this.selected) {
                    animateTextSize(labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_active),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_inactive));
                    animateTopMargin(labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_active),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_inactive));
                }
                // Unselected items take the tab bar resource color for both the label and the
                // tinted icon.
                int colorInactive = ContextCompat.getColor(getContext(), R.color.wp_TabBarItemColor);
                labelView.setTextColor(colorInactive);
                iconView.setImageDrawable(TodoHelper.DrawableTinter.tintDrawable(item.icon, colorInactive));
            }

            this.selected = selected;
        }

        /**
         * Resources.getDimension returns pixels, so the size is set in px; the change takes 300
         * ms.
         */
        private void animateTextSize(float from, float to){
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newValue = (float)animation.getAnimatedValue();
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newValue);
                }
            });
            valueAnimator.start();
        }

        /**
         * Moves the icon's top margin, not the label's; each frame's value is truncated to int,
         * for example 7.8 becomes 7.
         */
        private void animateTopMargin(float from, float to){
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float newValue = (float)animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                    layoutParams.topMargin = (int)newValue;
                    iconView.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.start();
        }


        /**
         * The listener here is the enclosing view passed in by setItems, so each click also
         * updates the selection.
         */
        @Override
        public void onClick(View v) {
            listener.onTabSelected(item.id);
        }
    }

    /**
     * Null until setItems runs; setItemBadge returns early while it is null.
     */
    private List<ItemView> items;

    private BottomNavigationListener listener;

    private int tintColor = Color.WHITE;

    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BottomNavigationView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public BottomNavigationView(Context context, AttributeSet attributeSet, int defStyle, int defStyle2) {
        super(context, attributeSet, defStyle, defStyle2);
    }

    /**
     * The external listener is told before the visuals change. Example: tabs 1, 2, 3 with 1
     * selected; clicking 3 toggles 1 off and 3 on and leaves 2 alone. Clicking the tab that is
     * already selected toggles nothing but still notifies.
     */
    @Override
    public void onTabSelected(int tabId) {
        if(listener != null){
            listener.onTabSelected(tabId);
        }
        //Go through and update any selection states
        for (int i = 0; i < items.size(); i++)
        {
            if ((items.get(i).selected && items.get(i).item.id != tabId) ||
                (!items.get(i).selected && items.get(i).item.id == tabId))
                items.get(i).setSelected(!items.get(i).selected);  //Toggle the selection
        }
    }


    /**
     * Updates every item whose id matches; an unknown id changes nothing.
     */
    public void setItemBadge(int id, int count)
    {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getItem().id == id)
                items.get(i).setBadgeCount(count);
        }
    }

    /**
     * Replaces any earlier items and child views. All children share one LayoutParams with weight
     * 1, so they split the width equally. An item starts selected only when its id equals
     * selectedId; if none matches, none starts selected.
     */
    public void setItems(List<Item> items, int selectedId){
        this.items = new ArrayList<>();
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        for(int i = 0; i < items.size(); i++){
            // Inflates with attachToRoot false so the view is added once, by addView with the
            // weighted params.
            View view = inflater.inflate(R.layout.wp_todo_bottom_navigation_item, this, false);
            addView(view, layoutParams);
            this.items.add(new ItemView(items.get(i), view, items.get(i).id == selectedId,this));
        }
    }

    public void setListener(BottomNavigationListener listener){
        this.listener = listener;
    }

    /**
     * Later calls do not restyle existing ripples, but the next selection change uses the new
     * color.
     */
    public void setTintColor(int tintColor){
        this.tintColor = tintColor;
    }
}
