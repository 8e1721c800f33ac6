/*
 * Builds and maintains a horizontally scrolling row of tabs, one per patient access copied from
 * SessionManager when the fragment is constructed, and switches the session's patient when a tab
 * is tapped. onCreateView restores the saved selection, inflates the bar, and addPatientTabs
 * inflates each tab with a ViewHolder cached in one view tag and the patient index in another;
 * later updates find tabs through those tags. Alert badges are counted from AlertManager alerts
 * filtered by patient index, both when tabs are built and when the manager reports updates, for
 * which the fragment is registered between onResume and onPause. The hosting context must
 * implement PatientBarListener, which onAttach enforces, and it is told the patient list and new
 * index after SessionManager switches context.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertFactory;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.customobjects.AvatarDrawable;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;

import java.util.ArrayList;
import java.util.List;

import springboard.alerts.BaseAlert;

import androidx.core.view.ViewCompat;

/**
 * Bar of patient tabs shown on the springboard.
 */
@Keep()
public class PatientBarFragment extends MyChartFragment implements View.OnClickListener, AlertManager.AlertListener {
    /**
     * Bundle key under which onSaveInstanceState stores _ptIndex and restoreState reads it back.
     */
    private static final String KEY_STATE_PATIENTINDEX = ".springboard.WPBarFragment#_ptIndex";

    /**
     * Copy of the session's patient list taken at construction; tab order, the list passed to the
     * listener and the bounds checks in the didChange methods all use this copy.
     */
    private final ArrayList<PatientAccess> _patients = new ArrayList<>(SessionManager.getPatientAccessList());
    /**
     * Set in onAttach and cleared in onDetach; onClick ignores clicks while it is null.
     */
    private PatientBarListener _listener;
    /**
     * LinearLayout holding one tab per patient; null until onCreateView runs.
     */
    private ViewGroup _bar;
    /**
     * Read from a boolean resource in onCreateView; when true the bar is scrolled fully to the
     * right after layout.
     */
    private boolean _rightToLeft;
    /**
     * Index of the selected patient, 0 by default or restored from saved state; markActiveTab
     * updates it last so it can still locate the previously selected tab.
     */
    private int _ptIndex = 0;
    private HorizontalScrollView _scrollView;

    /**
     * Ignores its arguments and recomputes every tab from the manager's full alert set: alerts
     * whose patient index equals child position i drive that tab's badge and accessibility text.
     * This relies on child position matching patient index, which holds because addPatientTabs
     * adds tabs in list order starting at 0.
     */
    @Override
    public void onAlertsUpdated(PatientAccess access, List<BaseAlert> alertList) {
        List<BaseAlert> alerts = AlertManager.getInstance().getAllAlerts();
        if (_bar != null && _bar.getChildCount() > 0) {
            for (int i = 0; i < _bar.getChildCount(); i++) {
                View currentView = _bar.getChildAt(i);
                ViewHolder currentViewHolder = getViewHolder(currentView);
                List<BaseAlert> alertsForIndex = new ArrayList<>();
                for (BaseAlert alert : alerts) {
                    if (alert.getPatientIndex() == i) {
                        alertsForIndex.add(alert);
                    }
                }
                displayAlerts(currentViewHolder, alertsForIndex);
                int alertBadgeNumber = getAlertBadgeNumber(alertsForIndex);
                updateAccessibilityText(currentView, currentViewHolder, alertBadgeNumber);
            }
        }
    }

    /**
     * A failed refresh leaves the current badges as they are.
     */
    @Override
    public void onAlertsFailed(PatientAccess access) {

    }

    /**
     * Looks up a tab's child views once and stores itself in the view's tag so later lookups reuse
     * it instead of searching again.
     */
    public class ViewHolder {
        public final View rootView;
        public final TextView nameText;
        public final View indicator;
        public final ImageView patientImage;
        public final TextView notificationBadge;
        public final View foreground;
        public final ImageView nowIcon;
        public final View nowEndSpacer;

        public ViewHolder(View view) {
            rootView = view;

            nameText = (TextView) view.findViewById(R.id.wp_fragment_main_bar_item_text);
            indicator = view.findViewById(R.id.wp_fragment_main_bar_item_indicator);
            patientImage = (ImageView) view.findViewById(R.id.wp_fragment_main_bar_item_pt);
            notificationBadge = (TextView) view.findViewById(R.id.wp_fragment_main_bar_item_notification);
            foreground = view.findViewById(R.id.wp_fragment_main_bar_item_foreground);
            nowIcon = (ImageView) view.findViewById(R.id.wp_fragment_main_bar_item_now_icon);
            nowEndSpacer = view.findViewById(R.id.wp_fragment_main_bar_item_now_end_spacer);
            // Storing the holder here is what lets getViewHolder and markActiveTab recover it from
            // the tab view alone.
            view.setTag(R.id.wp_key_tag_viewholder, this);
        }
    }

    /**
     * Handler for clicks on tabs in the bar
     */
    @Override
    public void onClick(View view) {
        // Clicks are dropped when no listener is attached, since a switch must notify it, and when
        // the view is not a tab root.
        if (_listener == null || view.getId() != R.id.wp_fragment_main_bar_item_root) {
            return;
        }

        // The tag set in addPatientTabs holds the tab's patient index; a view without that tag is
        // ignored.
        Integer index = (Integer) view.getTag(R.id.wp_key_tag_patientindex);
        if (index != null) {
            switchToPatientAtIndex(view, index);
        }
    }

    /**
     * Inflates one tab per patient in list order, so idx is both the tab's tag and its child
     * position. Each tab gets the theme tint, a label, an avatar, selected or unselected styling,
     * an optional now icon, a badge and accessibility text. After the loop the child at index goes
     * to markActiveTab; from onCreateView index equals _ptIndex, so only the highlighting branch
     * runs there.
     */
    private void addPatientTabs(LayoutInflater inflater, ViewGroup container, ArrayList<PatientAccess> patients, int index, int tabWidth) {
        int idx = 0;
        for (PatientAccess pt : patients) {
            boolean rightToLeft = _rightToLeft;
            View item = inflater.inflate(R.layout.wp_spr_main_bar_item_fragment, container, false);
            item.setTag(R.id.wp_key_tag_patientindex, idx);
            item.getLayoutParams().width = tabWidth;

            ViewHolder holder = new ViewHolder(item);

            // When no theme is available the indicator and now icon keep the colors from the
            // layout.
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                holder.indicator.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }
            // Label rule: the first tab shows a fixed string resource when there is no active
            // login and the patient has no allowed service areas; patients with allowed service
            // areas show the refusal name; all others show their nickname.
            // didChangePatientNickname applies the same rule.
            if (idx == 0 && !SessionManager.hasActiveLogin() && !pt.hasAllowedServiceAreas()) {
                holder.nameText.setText(R.string.wp_fragment_bar_me);
            } else if (pt.hasAllowedServiceAreas()) {
                holder.nameText.setText(PatientAccessNames.getRefusalName(getContext(), pt, true));
            } else {
                holder.nameText.setText(pt.getNickname());
            }
            // The selected tab gets a full-color avatar, the expand animation and a background
            // tinted from the account's color; the rest get a desaturated avatar, the contract
            // animation and no background.
            boolean selected = idx == _ptIndex;
            setPatientImage(holder, pt, selected);
            if (selected) {
                expandPtImage(holder);
                int color = UiStyleUtil.resolveColor(getContext(), pt.getAccountId());
                selectBackground(holder, color);
            } else {
                contractPtImage(holder);
                unselectBackground(holder);
            }
            // If the component is not registered (null) or the patient has no now context id, the
            // icon and its spacer are set to GONE so they take no space.
            IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (theme != null) {
                holder.nowIcon.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }
            if (!StringUtils.isNullOrWhiteSpace(pt.getNowContextId()) && myChartNowComponentAPI != null) {
                int nowIconId = myChartNowComponentAPI.getMyChartNowIcon(pt.getNowContextId());
                holder.nowIcon.setImageResource(nowIconId);
                holder.nowIcon.setVisibility(View.VISIBLE);
                holder.nowEndSpacer.setVisibility(View.VISIBLE);
            } else {
                holder.nowIcon.setVisibility(View.GONE);
                holder.nowEndSpacer.setVisibility(View.GONE);
            }

            // Let the notification badge overhang the tab by a third of its width
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.notificationBadge.getLayoutParams();
            // Example: a badge 30 px wide gets an end margin of -10 px. A layout constant such as
            // WRAP_CONTENT (-2) gives 0, because integer division truncates toward zero.
            layoutParams.setMarginEnd(-(layoutParams.width / 3));
            holder.notificationBadge.setLayoutParams(layoutParams);

            // Every tab shares this fragment as its click listener; onClick tells them apart by
            // their tags.
            item.setOnClickListener(this);
            container.addView(item);

            // Same per-index filtering as onAlertsUpdated, applied to this tab only.
            List<BaseAlert> alertList = new ArrayList<>();
            for (BaseAlert alert : AlertManager.getInstance().getAllAlerts()) {
                if (alert.getPatientIndex() == idx) {
                    alertList.add(alert);
                }
            }
            displayAlerts(holder, alertList);
            int alertBadgeNumber = getAlertBadgeNumber(alertList);
            updateAccessibilityText(item, holder, alertBadgeNumber);
            idx++;
        }

        // getChildAt returns null for an out-of-range index, and markActiveTab accepts a null
        // view.
        View selView = container.getChildAt(index);
        markActiveTab(selView, index);
    }

    /**
     * Attempts to center a view within the patient bar. The scroll position is never negative.
     *
     * @param scrollView The scrollView to scroll
     * @param view       the view to center
     */
    private void centerScrollViewToChild(HorizontalScrollView scrollView, View view) {
        // Example: a tab at left 500 and 200 wide in a 600-wide scroll view gives 500 + (200 -
        // 600) / 2 = 300, so the viewport spans 300 to 900 and the tab's 500 to 700 sits centered.
        // Tabs near the start give negative targets, clamped to 0.
        int targetX = view.getLeft() + (view.getWidth() - scrollView.getWidth()) / 2;
        if (targetX < 0) {
            targetX = 0;
        }
        scrollView.smoothScrollTo(targetX, 0);
    }

    private void contractPtImage(ViewHolder holder) {
        // Contract
        Animation contract = AnimationUtils.loadAnimation(getContext(), R.anim.wp_contract);
        contract.setFillEnabled(true);
        contract.setFillAfter(true);
        holder.patientImage.startAnimation(contract);
    }

    private void displayAlerts(ViewHolder holder, List<BaseAlert> allAlerts) {
        // The list passes through AlertFactory.removeAndCollectIds before counting, so the count
        // sees the list as that call leaves it.
        AlertFactory.removeAndCollectIds(allAlerts);
        int number = getAlertBadgeNumber(allAlerts);
        if (number > 0) {
            // Formatted with the current locale so the digits follow the app's locale.
            holder.notificationBadge.setText(String.format(LocaleUtil.getCurrentLocale(), "%1$d", number));
            holder.notificationBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            holder.notificationBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void expandPtImage(ViewHolder holder) {
        // Expand
        Animation expand = AnimationUtils.loadAnimation(getContext(), R.anim.wp_expand);
        expand.setFillEnabled(true);
        expand.setFillAfter(true);
        // A tension of 4.0 makes the image grow past its final size before settling back.
        expand.setInterpolator(new OvershootInterpolator(4.0f));
        holder.patientImage.startAnimation(expand);
    }

    /**
     * Returns 0 for a null or empty list. Proxy-access-expiration and hidden alerts are skipped,
     * notification-preference updates add nothing, and other non-aggregated alerts add their
     * count.
     */
    private int getAlertBadgeNumber(List<BaseAlert> alertList) {
        int result = 0;
        if (alertList != null && !alertList.isEmpty()) {
            int upcomingCount = 0;
            int telemedicineCount = 0;
            boolean isAggregated = false;
            boolean insuranceInvoice = false;
            for (BaseAlert alert : alertList) {
                if (alert.getAlertType().equals(AlertType.PROXY_ACCESS_EXPIRATION)
                        || alert.isHidden()) {
                    continue;
                }

                // Aggregated alerts only set flags, so however many there are, they add at most
                // one for insurance invoices and one for everything else.
                if (alert.isAggregated()) {
                    if (alert.getAlertType() == AlertType.NEW_INSURANCE_INVOICE) {
                        insuranceInvoice = true;
                    } else {
                        isAggregated = true;
                    }
                } else if (!alert.getAlertType().equals(AlertType.UPDATE_NOTIFICATION_PREFERENCES)) {
                    int count = alert.getCount();
                    // A count of -1 is counted as a single alert.
                    if (count == -1) {
                        count = 1;
                    }

                    if (alert.getAlertType().equals(AlertType.TELEMEDICINE)) {
                        telemedicineCount += count;
                    }

                    if (alert.getAlertType().equals(AlertType.UPCOMING_APPOINTMENT)) {
                        upcomingCount += count;
                    }

                    result += count;
                }
            }

            // If we received both an upcoming appointment and a telemedicine appointment alert,
            // don't count the telemedicine alert in the total.
            if (upcomingCount > 0 && telemedicineCount > 0) {
                // Example: upcoming count 2, telemedicine count 1 and one aggregated alert give 3,
                // minus 1 for telemedicine, plus 1 for the aggregate, so the badge shows 3.
                result -= telemedicineCount;
            }

            // Aggregated alerts and a new insurance invoice each add one to the badge
            if (isAggregated) {
                result = result + 1;
            }
            if (insuranceInvoice) {
                result = result + 1;
            }
        }
        return result;
    }

    /**
     * Matches on the patient-index tag rather than child position; returns null when the bar is
     * not created or no tab carries that index.
     */
    private View getViewForPatientIndex(int index) {
        if (_bar != null) {
            for (int i = 0; i < _bar.getChildCount(); i++) {
                Object tagData = _bar.getChildAt(i).getTag(R.id.wp_key_tag_patientindex);
                if (tagData != null && tagData instanceof Integer && (Integer) tagData == index) {
                    return _bar.getChildAt(i);
                }
            }
        }
        return null;
    }

    private ViewHolder getViewHolder(View view) {
        Object tagObject = view.getTag(R.id.wp_key_tag_viewholder);
        // A view with no stored holder gets a new one, and constructing it stores it in the tag
        // for next time.
        ViewHolder holder = tagObject == null ? new ViewHolder(view) : (ViewHolder) tagObject;
        return holder;
    }

    /**
     * Marks a tab as active (selected).
     *
     * @param view  the tab to mark, may be null
     * @param index the patient index of the tab
     */
    private void markActiveTab(View view, int index) {
        // On a change, the previous tab is found by child position _ptIndex and reset to the
        // unselected look, using the session's patient at that index for the desaturated avatar.
        if (index != _ptIndex) {
            // Remove the old active indicator
            View item = _bar.getChildAt(_ptIndex);
            ViewHolder holder = (ViewHolder) item.getTag(R.id.wp_key_tag_viewholder);
            holder.indicator.setVisibility(View.INVISIBLE);
            contractPtImage(holder);
            PatientAccess pt = SessionManager.getPatientAccess(_ptIndex);
            setPatientImage(holder, pt, false);
            unselectBackground(holder);
        }

        // Set the active indicator on the newly selected tab
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag(R.id.wp_key_tag_viewholder);
            // The highlight color here comes from getColorForId by index, while addPatientTabs
            // uses resolveColor with the account id.
            int color = UiStyleUtil.getColorForId(view.getContext(), index);
            holder.indicator.setBackgroundColor(color);
            holder.indicator.setVisibility(View.VISIBLE);
            // Scroll the patient bar to center the active tab
            centerScrollViewToChild(_scrollView, holder.rootView);
            expandPtImage(holder);
            selectBackground(holder, color);
            // Clears the desaturation filter that setPatientImage applies to unselected avatars;
            // the cast relies on setPatientImage having set an AvatarDrawable.
            AvatarDrawable d = (AvatarDrawable) holder.patientImage.getDrawable();
            d.setOverrideColorFilter(null);
        }

        // Mark the newly selected tab as the active one
        _ptIndex = index;
    }

    private void selectBackground(ViewHolder holder, int color) {
        Resources resources = getContext().getResources();
        // The integer resource alpha is blended into the patient color, and the result becomes the
        // tab's foreground background.
        int alpha = resources.getInteger(R.integer.wp_fragment_bar_pt_selected_alpha);
        int blendedColor = UiStyleUtil.blendColor(alpha, color);

        ColorDrawable newBackground = new ColorDrawable(blendedColor);
        holder.foreground.setBackground(newBackground);
    }

    private void setPatientImage(ViewHolder holder, PatientAccess pt, boolean selected) {
        // A new avatar drawable is built on each call, so earlier filters do not carry over.
        AvatarDrawable patientDrawable = UiStyleUtil.createPatientAvatar(getContext(), pt);

        if (!selected) {
            ColorMatrix matrix = new ColorMatrix();

            // Only avatars with a source bitmap are turned grayscale with saturation 0; others
            // keep their colors even when unselected.
            if (patientDrawable.getSourceBitmap() != null) {
                matrix.setSaturation(0);
                patientDrawable.setOverrideColorFilter(new ColorMatrixColorFilter(matrix));
            }
        }

        holder.patientImage.setImageDrawable(patientDrawable);
    }

    /**
     * Called after SessionManager has switched context, with the fragment's copied list and the
     * new index.
     */
    public interface PatientBarListener {
        void onPatientSwitched(List<PatientAccess> patients, int newIndex);
    }

    /**
     * Updates the patient color wherever that patient is shown in the patient bar
     *
     * @param patientId The index of the patient whose color changed
     */
    public void didChangePatientColor(int patientId) {
        // Indexes beyond either the copied list or the session's current count are ignored; only
        // the indicator color is updated.
        if (_patients.size() <= patientId || SessionManager.getPatientAccessCount() <= patientId) {
            return;
        }

        View item = getViewForPatientIndex(patientId);
        if (item != null) {
            ViewHolder holder = getViewHolder(item);
            int color = UiStyleUtil.getColorForId(item.getContext(), patientId);
            holder.indicator.setBackgroundColor(color);
        }
    }

    /**
     * Updates the patient picture wherever that patient is shown in the patient bar
     *
     * @param patientId The index of the patient whose picture changed
     */
    public void didChangePatientImage(int patientId) {
        // Passing whether this index is selected keeps unselected avatars grayscale after the
        // change.
        if (_bar == null || _patients.size() <= patientId) {
            return;
        }

        View item = getViewForPatientIndex(patientId);
        if (item != null) {
            ViewHolder holder = getViewHolder(item);
            setPatientImage(holder, _patients.get(patientId), patientId == _ptIndex);
        }
    }

    /**
     * Updates the patient nickname wherever that patient is shown in the patient bar
     *
     * @param patientId The index of the patient whose nickname changed
     */
    public void didChangePatientNickname(int patientId) {
        // The copy's nickname is refreshed only for an index valid in both lists, while the label
        // update below runs regardless and reads from SessionManager.
        if (_patients.size() > patientId && SessionManager.getPatientAccessCount() > patientId) {
            _patients.get(patientId).setNickname(SessionManager.getPatientNickname(patientId));
        }

        View item = getViewForPatientIndex(patientId);
        if (item != null) {
            ViewHolder holder = getViewHolder(item);
            PatientAccess pt = SessionManager.getPatientAccess(patientId);
            if (patientId == 0 && !SessionManager.hasActiveLogin() && !pt.hasAllowedServiceAreas()) {
                holder.nameText.setText(R.string.wp_fragment_bar_me);
            } else if (pt.hasAllowedServiceAreas()) {
                holder.nameText.setText(PatientAccessNames.getRefusalName(getContext(), pt, true));
            } else {
                holder.nameText.setText(SessionManager.getPatientNickname(patientId));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener fails here with ClassCastException rather
        // than later on a click.
        if (context instanceof PatientBarListener) {
            _listener = (PatientBarListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + PatientBarListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks arriving after detach are ignored in onClick.
        _listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops alert callbacks while the fragment is paused; paired with the registration in
        // onResume.
        AlertManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is followed by a refresh for this listener so badges are recounted when the
        // fragment returns.
        AlertManager.getInstance().registerForAllPatients(this);
        AlertManager.getInstance().refreshForListener(getContext(), this);
    }

    /**
     * Switches to the patient currently listed at the given index within the patient bar
     *
     * @param index the patient index
     */
    public void switchToPatientAtIndex(int index) {
        // Scans every tab and keeps the last match; with no match targetView stays null, so the
        // session still switches and the old tab is cleared, but no tab is highlighted.
        View targetView = null;
        for (int i = 0; i < _bar.getChildCount(); i++) {
            View item = _bar.getChildAt(i);
            Object tagObject = item.getTag(R.id.wp_key_tag_patientindex);
            // The int is autoboxed, so Integer.equals compares values.
            if (tagObject != null && tagObject.equals(index)) {
                targetView = item;
            }
        }

        switchToPatientAtIndex(targetView, index);
    }

    private void switchToPatientAtIndex(View newView, int newIndex) {

        // We are switching to a different patient
        if (newIndex != _ptIndex) {
            // Order matters: the session switches first, then the listener is told, then the tabs
            // change; selecting the already selected index does nothing.
            SessionManager.switchUserContext(getContext(), newIndex);

            _listener.onPatientSwitched(_patients, newIndex);

            markActiveTab(newView, newIndex);
        }

    }


    /**
     * Creates a new instance of this fragment.
     */
    public static PatientBarFragment newInstance() {
        return new PatientBarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores _ptIndex before the tabs are built so the saved selection is the one
        // highlighted.
        restoreState(savedInstanceState);
        _rightToLeft = getResources().getBoolean(R.bool.wp_is_right_to_left);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.wp_spr_main_bar_fragment, container, false);
        _bar = (LinearLayout) v.findViewById(R.id.wp_main_bar);
        _scrollView = (HorizontalScrollView) v.findViewById(R.id.wp_main_bar_scroll);

        int numberOfPatients = _patients.size();
        // Tab width comes from the screen width, the base item dimension and the patient count,
        // rounded to whole pixels.
        float tabWidth = UiStyleUtil.computeSize(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDimension(R.dimen.wp_main_pt_bar_item_width), numberOfPatients, true);
        addPatientTabs(inflater, _bar, _patients, _ptIndex, Math.round(tabWidth));
        if (_rightToLeft) {
            // Posted so the scroll runs after layout, once the bar's width is known.
            _scrollView.post(new Runnable() {
                @Override
                public void run() {
                    _scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected index is saved; the patient list is copied again from SessionManager
        // when the fragment is recreated.
        outState.putInt(KEY_STATE_PATIENTINDEX, _ptIndex);
    }

    private void restoreState(Bundle state) {
        if (state != null) {
            // Keeps the current value when the key is absent.
            _ptIndex = state.getInt(KEY_STATE_PATIENTINDEX, _ptIndex);
        }
    }

    private void unselectBackground(ViewHolder holder) {
        // A null background removes the selection tint.
        holder.foreground.setBackground(null);
    }

    private  void updateAccessibilityText(View itemView, ViewHolder holder, int alertBadgeNumber) {
        // The badge count is fixed when the delegate is set, but the text is built each time
        // accessibility info is requested, so it reads the current _ptIndex and label. It adds a
        // selected line first, then the tab description, then any notifications line.
        ViewCompat.setAccessibilityDelegate(itemView, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                Object tagObject = itemView.getTag(R.id.wp_key_tag_patientindex);
                String text;
                // Mirrors the first-tab label rule in addPatientTabs, choosing the my-record
                // wording instead of the patient's name.
                if (tagObject.equals(0)  && !SessionManager.hasActiveLogin() && !SessionManager.getPatientAccess(0).hasAllowedServiceAreas()) {
                    text = getString(R.string.wp_springboard_patientbar_myrecord_accessibility_text);
                } else {
                    text = getString(R.string.wp_springboard_patientbar_subject_accessibility_text, holder.nameText.getText().toString());
                }

                if (tagObject.equals(_ptIndex)) {
                    text = getString(R.string.wp_generic_selected_accessibility_text) + "\n" + text;
                }

                if (alertBadgeNumber > 0) {
                    // The plural resource picks the wording that matches the count.
                    text += "\n" + getContext().getResources().getQuantityString(R.plurals.wp_springboard_new_notifications_accessibility_text, alertBadgeNumber, alertBadgeNumber);
                } else if (alertBadgeNumber == -1) {
                    text += "\n" + getString(R.string.wp_springboard_new_notifications_no_count_accessibility_text);
                }

                info.setContentDescription(text);
            }
        });
    }
}
