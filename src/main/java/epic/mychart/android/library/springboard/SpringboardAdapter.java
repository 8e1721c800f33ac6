/*
 * Binds springboard entries to reusable menu-button views for a grid-style list. getView inflates
 * or reuses a view, caches its child views in a ViewHolder tagged on that view, and tags the view
 * with its entry. It then fills in the icon, badge, label, click handler, accessibility text and
 * staggered entrance animations. The entry tag ties the parts together: the photo callback,
 * updateContentDescription and updateBadge all read it back through getItem. A view must therefore
 * pass through getView before updateBadge or updateContentDescription is called on it.
 */
package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import provider.photo.PhotoCallback;
import provider.photo.PhotoLoader;
import provider.photo.PhotoRequest;

import java.util.List;
import java.util.Map;

public class SpringboardAdapter {

    public final Activity activity;
    public final List<SpringboardEntry> items;

    public SpringboardAdapter(Activity act, List<SpringboardEntry> items) {
        this.items = items;
        activity = act;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.wp_spr_main_menu_button, parent, false);
        }

        // The holder is looked up by tag rather than only created on inflation, so a supplied
        // convertView that has no holder yet still gets one built here.
        holder = (ViewHolder) convertView.getTag(R.id.wp_key_tag_viewholder);
        if(holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.MainMenuButton_Image);
            holder.badge = (TextView) convertView.findViewById(R.id.MainMenuButton_Badge);
            holder.text = (TextView) convertView.findViewById(R.id.MainMenuButton_Text);
            convertView.setTag(R.id.wp_key_tag_viewholder, holder);
        }

        final SpringboardEntry entry = items.get(position);
        // This tag must be set before updateContentDescription runs below, because that method
        // reads the entry back from the view instead of taking it as an argument.
        convertView.setTag(R.id.wp_key_tag_button, entry);
        final Drawable icon = entry.getIcon(activity);

        if(icon != null) {
            // use the drawable if it exists
            holder.icon.setImageDrawable(icon);
        }
        else {
            // clear the icon
            holder.icon.setImageDrawable(null);

            // attempt load the remote photo for the entry
            final ImageView mainIcon = holder.icon;
            final View boundView = convertView;
            if (entry instanceof PhotoRequest) {
                final PhotoRequest req = (PhotoRequest) entry;
                if (PhotoLoader.isRequestValid(req)) {
                    PhotoLoader.loadPhoto(holder.icon.getContext(), req, new PhotoCallback() {
                        @Override
                        public void onSuccess(BitmapDrawable photo, PhotoRequest request) {
                            // show the loaded photo
                            if (mainIcon != null && getItem(boundView) == entry) {
                                // The photo is applied only if the view is still bound to the same
                                // entry; if the view was rebound to another position before the
                                // load finished, the late photo is dropped.
                                mainIcon.setImageDrawable(photo);
                            }
                        }

                        @Override
                        public void onFailure(PhotoRequest request) {
                            // do nothing, leave the icon empty
                        }
                    });
                }
            }

        }

        // The sort order holds the badge number; updateBadge writes refreshed counts back through
        // setSortOrder, so a later rebind shows the updated badge.
        int badgeNum = entry.getSortOrder();
        setBadgeCount(holder, badgeNum);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Launch the activity specified by the intent.
                Intent intent = entry.getIntent(activity);
                // With no intent, only an FDI custom feature has a fallback through
                // resolveAndLaunch; any other entry without an intent ignores the click.
                if (intent != null) {
                    launchItem(entry, intent);
                }
                else if (entry instanceof CustomFeature &&
                        ((CustomFeature)entry).getFeatureType() == CustomFeature.WPFeatureType.FDI) {
                    ((CustomFeature)entry).resolveAndLaunch(activity, null, null);
                }
            }
        });

        holder.text.setText(entry.getLabel());
        updateContentDescription(convertView, badgeNum);

        // Each cell's animations start 50 ms after the previous one, so position 3 starts after
        // 150 ms and the grid appears in sequence.
        int delay = 50;
        Animation boop = AnimationUtils.loadAnimation(activity,
                R.anim.wp_boop);
        boop.setStartOffset(position * delay);
        boop.setInterpolator(new OvershootInterpolator(4));
        holder.icon.setAnimation(boop);

        Animation fadeIn = AnimationUtils.loadAnimation(activity,
                R.anim.wp_appear);
        fadeIn.setDuration(activity.getResources().getInteger(R.integer.wp_main_animationduration));
        fadeIn.setStartOffset(position * delay);
        holder.text.setAnimation(fadeIn);

        return convertView;

    }

    public void updateContentDescription(View convertView, int badgeNum) {
        SpringboardEntry entry = getItem(convertView);
        String phrase = entry.getLabel();
        String phrase2;
        // A positive count appends the plural text, so label "Messages" with badge 2 becomes
        // "Messages" plus a newline and the two-item phrase; -1 appends the no-count phrase, and 0
        // or other negatives leave only the label.
        if(badgeNum > 0) {
            phrase2 = activity.getResources().getQuantityString(R.plurals.wp_springboard_new_notifications_accessibility_text, badgeNum, badgeNum);
            phrase+= "\n" + phrase2;
        }
        else if (badgeNum == -1) {
            phrase2 = activity.getString(R.string.wp_springboard_new_notifications_no_count_accessibility_text);
            phrase+= "\n" + phrase2;
        }
        convertView.setContentDescription(phrase);
    }

    public void updateBadge(View convertView, Map<String, Integer> remoteBadges) {
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.wp_key_tag_viewholder);
        SpringboardEntry entry = getItem(convertView);
        // Only FeatureItem entries can recompute their badge from the remote counts; other entries
        // keep the badge they were bound with.
        if(entry instanceof FeatureItem) {
            FeatureItem item = (FeatureItem)entry;
            int remoteBadge = item.getFeatureType().makeBadgeNum(remoteBadges);
            item.setSortOrder(remoteBadge);
            setBadgeCount(holder, remoteBadge);
            updateContentDescription(convertView, remoteBadge);
        }

    }

    /**
     * Badge values follow the same convention as the content description: positive shows the
     * number, -1 shows a bang string, and anything else hides the badge.
     */
    public final void setBadgeCount(ViewHolder holder, int badgeNum) {
        if(badgeNum > 0) {
            // Formatting with the current locale keeps the digits consistent with the rest of the
            // localized UI.
            holder.badge.setText(String.format(
                    LocaleUtil.getCurrentLocale(),
                    "%d",
                    badgeNum));
            holder.badge.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
            // A negative end margin of a quarter of the badge width pushes it past its anchor, so
            // a 40 px badge gets -10 px; a size constant such as wrap_content (-2) gives 0 because
            // -2 / 4 rounds to 0.
            params.setMarginEnd(-(params.width / 4));
            holder.badge.setLayoutParams(params);
        }
        else if (badgeNum == -1) {
            holder.badge.setText(R.string.wp_general_bang);
            holder.badge.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
            params.setMarginEnd(-(params.width / 4));
            holder.badge.setLayoutParams(params);
        }
        else {
            // GONE removes the badge from layout entirely rather than leaving empty space.
            holder.badge.setVisibility(View.GONE);
        }

    }

    /**
     * Custom features launch through their own launch method; every other entry goes through
     * ViewUtils.launchActivity with its label.
     */
    public final void launchItem(SpringboardEntry entry, Intent intent) {
        if (entry instanceof CustomFeature) {
            ((CustomFeature)entry).launch(activity, intent);
        }
        else {
            ViewUtils.launchActivity(activity, intent, entry.getLabel(), false, 423, CustomFeature.WPFeatureType.UNKNOWN);
        }
    }

    /**
     * Returns null for a view that getView has not yet bound.
     */
    public static SpringboardEntry getItem(View view) {
        return (SpringboardEntry)view.getTag(R.id.wp_key_tag_button);
    }

    /**
     * Caches the child views so findViewById runs once per inflated view rather than on every
     * bind.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView badge;
        public TextView text;
    }
}
