package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * The coloured band behind the home page header, in the organization's header background colour; the
 * header changes its height as it collapses.
 */
public class HeaderBackgroundView extends View {

    public HeaderBackgroundView(Context context) {
        this(context, null);
    }

    public HeaderBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        if (organizationContext != null && organizationContext.getOrganization() != null) {
            setBackgroundColor(organizationContext.getOrganization().getTheme()
                    .getBrandedColor(context, IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR));
        }
    }
}
