/*
 * Fills the header of a provider bio screen from a ProviderBio: photo, name, roles, featured pin,
 * member-since and last-in-room lines, and a no-bio notice. The constructor looks up each child
 * view once and records the member-status text colors as laid out. bind may run again on a reused
 * holder, so each view it shows or hides gets an explicit visibility in both branches, and the
 * member-status color is reset either way. The provider's background color tints the name, role,
 * separator, pin fill and last-in-room icon.
 */
package com.brivitra.patientengagement.careteam.providerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.ProviderBio;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import androidx.core.content.ContextCompat;

public class ProviderBioHeaderViewHolder extends RecyclerView.ViewHolder {
    private final ProviderImageView photoView;
    private final TextView nameView;
    private final TextView roleView;
    private final View separatorView;
    private final View featuredView;
    private final TextView memberStatusView;
    /**
     * These are the text colors as inflated. bind uses them to undo the grey it applies when a
     * last-in-room line is shown; without them a reused holder would stay grey.
     */
    private final android.content.res.ColorStateList memberStatusDefaultColors;
    private final View lastInRoomView;
    private final TextView lastInRoomTextView;
    private final ImageView lastInRoomImageView;
    private final ImageView featuredImageView;
    private final TextView noBioTextView;

    public ProviderBioHeaderViewHolder(View rootView) {
        super(rootView);
        photoView = rootView.findViewById(R.id.wp_careteam_providerbio_header_image);
        nameView = rootView.findViewById(R.id.wp_careteam_providerbio_header_name);
        roleView = rootView.findViewById(R.id.wp_careteam_providerbio_header_role);
        separatorView = rootView.findViewById(R.id.wp_careteam_providerbio_header_separator);
        featuredView = rootView.findViewById(R.id.wp_careteam_providerbio_header_featured_view);
        featuredImageView = rootView.findViewById(R.id.wp_careteam_providerbio_header_featured_image);
        memberStatusView = rootView.findViewById(R.id.wp_careteam_providerbio_header_member_status);
        // Read before any bind changes the color, so it holds the layout's own value.
        memberStatusDefaultColors = memberStatusView.getTextColors();
        lastInRoomView = rootView.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_view);
        lastInRoomTextView = rootView.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_text);
        lastInRoomImageView = rootView.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_image);
        noBioTextView = rootView.findViewById(R.id.wp_careteam_providerbio_no_bio_text_view);
    }

    /**
     * isFeatured only toggles the pin's container, and hasQuestions false makes the no-bio notice
     * visible.
     */
    public void bind(ProviderBio currProvider, boolean isFeatured, boolean hasQuestions, PatientContext patientContext) {
        // One color per provider, resolved against the view's context and reused for every tinted
        // element below.
        int color = currProvider.getBackgroundColor(photoView.getContext());
        photoView.setProviderImage(currProvider, currProvider.getName(), patientContext, color, 3);
        nameView.setText(currProvider.getName());

        String roleText = currProvider.getRolesText(roleView.getContext());
        if (!StringUtils.isNullOrWhiteSpace(roleText)) {
            roleView.setVisibility(View.VISIBLE);
            roleView.setText(roleText);
        } else {
            roleView.setVisibility(View.GONE);
        }

        featuredView.setVisibility(isFeatured ? View.VISIBLE : View.GONE);
        // The pin drawable pairs this bitmap with the provider color and the white resource color.
        // It is rebuilt on every bind, whether or not the featured view is shown.
        Bitmap pinBitmap = BitmapFactory.decodeResource(featuredImageView.getResources(), R.drawable.wp_careteam_featured_provider_pin);
        final CircularBitmapDrawable pinDrawable = new CircularBitmapDrawable(featuredImageView.getContext(), pinBitmap, ' ', color, featuredImageView.getResources().getColor(R.color.wp_White), 2.0f);
        featuredImageView.setImageDrawable(pinDrawable);

        String memberSince = currProvider.getMemberSinceText(memberStatusView.getContext(), patientContext);
        if (!StringUtils.isNullOrWhiteSpace(memberSince)) {
            memberStatusView.setVisibility(View.VISIBLE);
            memberStatusView.setText(memberSince);
        } else {
            memberStatusView.setVisibility(View.GONE);
        }

        String lastInRoom = currProvider.getLastInRoomText(lastInRoomTextView.getContext(), patientContext);
        if (!StringUtils.isNullOrWhiteSpace(lastInRoom)) {
            lastInRoomView.setVisibility(View.VISIBLE);
            lastInRoomTextView.setText(lastInRoom);
            lastInRoomImageView.setColorFilter(color);
            // When a last-in-room line appears, the member-since line above it is greyed.
            // Otherwise the saved default colors come back.
            memberStatusView.setTextColor(ContextCompat.getColor(memberStatusView.getContext(), R.color.wp_Grey));
        } else {
            lastInRoomView.setVisibility(View.GONE);
            memberStatusView.setTextColor(memberStatusDefaultColors);
        }

        // This is the inverse of hasQuestions: when there are no questions, the notice is visible.
        noBioTextView.setVisibility(hasQuestions ? View.GONE : View.VISIBLE);

        nameView.setTextColor(color);
        separatorView.setBackgroundColor(color);
        roleView.setTextColor(color);
    }
}
