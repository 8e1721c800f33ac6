/*
 * Builds one row per person of the user context, in list order, and reports taps through the
 * HeaderActions it is given. Each row shows the person's image and nickname, and the row matching
 * the person currently shown is bolded and marked selected. Tapping that row dismisses the
 * selection, while tapping any other row passes its person to onPersonChosen. The menu model is
 * only held here for callers to read back through getMenu. onShown is meant to run after the
 * slide-in so that accessibility focus lands on the first row.
 */
package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.HomePageLayout;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;

/**
 * The list of people the user can switch the home page to (the user and their proxy accounts), slid down
 * from the header. Choosing another person goes to HeaderActions.onPersonChosen; choosing the person
 * already shown just closes the selection.
 */
public class ProxySelectionView extends LinearLayout {

    private final HeaderActions actions;
    private final MenusLiveModel menu;

    /**
     * A null user context or a null person list leaves the view empty, and a null person marks no
     * row as current.
     */
    public ProxySelectionView(Context context, UserContext userContext, IPEPerson person, MenusLiveModel menu, HeaderActions actions) {
        super(context);
        this.actions = actions;
        this.menu = menu;
        setOrientation(VERTICAL);
        if (userContext != null && userContext.getPersonList() != null) {
            for (IPEPerson p : userContext.getPersonList()) {
                // The current row is found by comparing identifiers case-insensitively, so "ABC"
                // and "abc" match; each listed person's identifier must be non-null.
                addView(createRow(context, p, person != null && p.getIdentifier().equalsIgnoreCase(person.getIdentifier())));
            }
        }
    }

    public MenusLiveModel getMenu() {
        return menu;
    }

    private View createRow(Context context, final IPEPerson person, final boolean isCurrent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding is the full spacing and vertical padding is half of it. For example,
        // a spacing of 24 px gives 24 px left and right and 12 px top and bottom; the same spacing
        // separates the image from the name.
        int padding = HomePageLayout.getProxySelectionSpacing(context);
        row.setPadding(padding, padding / 2, padding, padding / 2);

        CollapsiblePersonImageView image = new CollapsiblePersonImageView(context);
        image.setPerson(person);
        // The image is kept out of accessibility because the row's content description already
        // reads the nickname.
        image.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        int size = HomePageLayout.getProxyImageSize(context);
        row.addView(image, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(person.getNickname(context, true));
        name.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
        // Width 0 with weight 1 lets the name fill whatever width the fixed-size image leaves.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        nameParams.setMarginStart(padding);
        row.addView(name, nameParams);

        row.setContentDescription(person.getNickname(context, true));
        row.setSelected(isCurrent);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCurrent is fixed when the row is built, so a change of current person only
                // shows in rows built afterwards.
                if (isCurrent) {
                    actions.dismissProxySelection();
                } else {
                    actions.onPersonChosen(person);
                }
            }
        });
        return row;
    }

    /**
     * Called when the slide-in has finished: moves accessibility focus to the first person.
     */
    public void onShown() {
        // With no rows there is nothing to focus, so no event is sent.
        if (getChildCount() > 0) {
            getChildAt(0).sendAccessibilityEvent(8); //AccessibilityEvent.TYPE_VIEW_FOCUSED
        }
    }
}
