package epic.mychart.android.library.springboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.customobjects.AvatarDrawable;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import springboard.alerts.BaseAlert;
import springboard.alerts.TelemedicineAlert;

/**
 * Inflates a {@link View} for a {@link BaseAlert} and binds the alert to it, populating any required UI elements.
 */
public class AlertItemView {
    /**
     * A dedicated key so the alert tag does not collide with other tags on the view.
     */
    public static int ALERT_TAG_KEY = R.id.wp_key_tag_alert;

    public View root;

    public ImageView colorBar;

    // A user's avatar, a menu entry icon, or something of that sort.
    public ImageView icon;

    // The secondary icon is used when the alert belongs to one of several patients.
    public ImageView secondaryIcon;

    // The title is the meat and potatoes of an alert
    public TextView title;


    /**
     * The alert tag is always set, but the click listener is attached only when isClickable
     * returns true.
     */
    public AlertItemView(Context context, LayoutInflater inflater, ViewGroup parent, BaseAlert alert, View.OnClickListener listener) {
        View rootView = inflater.inflate(R.layout.wp_spr_main_alert_item_fragment, parent, false);

        bindViews(rootView);

        bindAlert(context, alert);

        if (isClickable(alert)) {
            rootView.setOnClickListener(listener);
        }

        rootView.setTag(ALERT_TAG_KEY, alert);
    }

    public final void bindViews(View rootView) {
        colorBar = (ImageView) rootView.findViewById(R.id.wp_fragment_main_alert_item_colorbar);
        icon = (ImageView) rootView.findViewById(R.id.wp_fragment_main_alert_item_icon);
        secondaryIcon = (ImageView) rootView.findViewById(R.id.wp_fragment_main_alert_item_secondaryicon);
        title = (TextView) rootView.findViewById(R.id.wp_fragment_main_alert_item_title);

        root = rootView;
    }

    /**
     * Binds the provided alert with the button and deals with a variety of rendering options from setting background
     * colors or a drawable icon for the alert. If the alert has a patient index, it is displayed with
     * that index's colors.
     *
     * @param alert The alert to bind
     */
    public final void bindAlert(Context context, BaseAlert alert) {
        int colorBarColor;
        Drawable primaryDrawable = null;
        Drawable secondaryDrawable = null;

        // A non-negative index colors the bar by that account. With several accounts, the patient
        // avatar becomes the primary icon and the alert icon moves into a secondary avatar. With
        // one account, only the alert icon shows.
        int patientIndex = alert.getPatientIndex();
        if (patientIndex >= 0) {
            String acctId = Session.getAccountIdAt(patientIndex);
            colorBarColor = UiStyleUtil.resolveColor(context, acctId);

            if (Session.getPatientAccessCount() > 1) {
                primaryDrawable = UiStyleUtil.createPatientAvatar(context, Session.getPatientAccess(patientIndex));
                secondaryDrawable = getSecondaryDrawable(context, alert);
            } else {
                primaryDrawable = getPrimaryDrawable(context, alert);
            }
        } else {
            // There should be no patient index, so use accent
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            colorBarColor = theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR);

            primaryDrawable = getPrimaryDrawable(context, alert);
        }

        setIcon(primaryDrawable);
        setSecondaryIcon(secondaryDrawable);
        setColorBar(colorBarColor);

        title.setText(alert.getDisplayString(context));

        context.getResources().getBoolean(R.bool.wp_is_right_to_left);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across rows.
     */
    public final void setIcon(Drawable drawable){
        if (drawable != null) {
            icon.setImageDrawable(drawable);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    public final void setSecondaryIcon(Drawable drawable){
        if (drawable != null) {
            secondaryIcon.setImageDrawable(drawable);
            secondaryIcon.setVisibility(View.VISIBLE);
        } else {
            secondaryIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The parameter is a color value, not a resource id. A value of 0 hides the bar instead of
     * drawing it.
     */
    public final void setColorBar(int colorId) {
        if (colorId != 0) {
            ColorDrawable drawable = new ColorDrawable(colorId);
            colorBar.setImageDrawable(drawable);
        } else {
            colorBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Prefers the alert's bitmap, then its icon resource, and returns null when it has neither.
     */
    public final Drawable getPrimaryDrawable(Context context, BaseAlert alert) {
        Drawable primaryDrawable = null;
        Bitmap primaryBitmap = alert.getBitmap();
        if (primaryBitmap != null) {
            primaryDrawable = new BitmapDrawable(context.getResources(), primaryBitmap);
        } else {
            int primaryResId = alert.getIconRes();
            if (primaryResId != 0) {
                primaryDrawable = ViewUtil.getDrawableCompat(context, primaryResId);
            }
        }

        return primaryDrawable;
    }

    public final Drawable getSecondaryDrawable(Context context, BaseAlert alert) {
        Drawable secondaryDrawable = null;
        Bitmap icon = alert.getBitmap();

        // AvatarDrawable takes a bitmap, so the resource is decoded. A resource that does not
        // decode to a bitmap leaves no secondary icon.
        if (icon == null) {
            int secondaryResId = alert.getIconRes();
            if (secondaryResId != 0) {
                icon = BitmapFactory.decodeResource(context.getResources(), secondaryResId);
            }
        }

        if (icon != null) {
            // Only for alerts with a potential patient index
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            int accentColor = theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR);
            int innerColor = UiUtil.getColorFromAttribute(context, android.R.attr.windowBackground);
            AvatarDrawable avatar = new AvatarDrawable(context, accentColor, innerColor);
            avatar.setSourceBitmap(icon);
            secondaryDrawable = avatar;
        }

        return secondaryDrawable;
    }

    /**
     * Returns whether or not an instance of {@link BaseAlert} is clickable or not.
     *
     * @param alert The base alert
     * @return false for {@link AlertType#PROXY_ACCESS_EXPIRATION}; for {@link AlertType#WEB_ONLY} and
     *         {@link AlertType#TELEMEDICINE} it depends on the available features; true for all other types
     */
    public final boolean isClickable(BaseAlert alert) {
        // Proxy expiration alerts are never clickable. Cross-organization telemedicine alerts need
        // telehealth enabled, and web-only alerts need the jump feature.
        boolean clickable;

        switch (alert.getAlertType()) {
            case PROXY_ACCESS_EXPIRATION:
                clickable = false;
                break;
            case TELEMEDICINE:
                // Special handling to check if telehealth is enabled if the alert is for a different organization
                clickable = ((TelemedicineAlert) alert).isCrossOrg() ? TelemedicineUtil.isTelehealthEnabled() : true;
                break;
            case WEB_ONLY:
                clickable = Session.hasFeature2018(AuthenticateResponse.Available2018Features.WEB_ONLY_ALERT_JUMP);
                break;
            default:
                clickable = true;
        }
        return clickable;
    }


    public View getView() {
        return root;
    }
}
