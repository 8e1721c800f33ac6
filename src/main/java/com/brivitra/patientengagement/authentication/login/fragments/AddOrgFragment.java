/*
 * Shows a login panel with two actions: add an organization, or email for help. onCreateView
 * inflates the layout, bindViews fills the three view fields, and setupViews then tints the views
 * and wires their clicks. Tapping add opens the host application's organization picker for a
 * result under request code 1001. When that picker returns, the activity-scoped LoginLiveModel is
 * told that the organization changed.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel;

public class AddOrgFragment extends Fragment {

    private ImageView addOrgIcon;
    private View addOrgButton;
    private View needHelpEmailView;

    /**
     * Must run after bindViews, because every field it touches is null until then.
     */
    private void setupViews(){
        addOrgButton.setOnClickListener(this::onAddOrgClicked);
        Drawable addOrgDrawable = getResources().getDrawable(R.drawable.wp_feature_circle);
        // mutate() gives this drawable its own state, so the tint below does not change other
        // users of the same drawable resource.
        addOrgDrawable.mutate();
        addOrgDrawable.setTint(getResources().getColor(R.color.wp_DefaultLoginStatusBarTint));
        addOrgIcon.setBackground(addOrgDrawable);

        Drawable addOrgIconDrawable = getResources().getDrawable(R.drawable.wp_medical_building_large);
        addOrgIconDrawable.mutate();
        addOrgIconDrawable.setTint(getResources().getColor(R.color.wp_White));
        addOrgIcon.setImageDrawable(addOrgIconDrawable);
        needHelpEmailView.setOnClickListener(this::onEmailClicked);
    }

    private void bindViews(View v){
        addOrgIcon = v.findViewById(R.id.wp_add_icon);
        addOrgButton = v.findViewById(R.id.wp_add_org);
        needHelpEmailView = v.findViewById(R.id.wp_need_help_email_view);

    }

    /**
     * The subject comes from a string resource formatted with a fixed brand string, and the URI is
     * handed to whatever app handles ACTION_VIEW for it.
     */
    private void sendSupportEmail() {
        String mailto =  "mailto:appsupport@helpdesk.example" +
                "?subject=" + getResources().getString(R.string.wp_login_email_help_subject, "MyChart");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mailto));
        getContext().startActivity(intent);
    }

    private void onAddOrgClicked(View view){
        startOrgSelection();
    }

    /**
     * If there is no host application, or the EULA has not been accepted, the tap does nothing and
     * gives no feedback.
     */
    private void startOrgSelection(){
        IAuthenticationComponentHostingApplication hostingApplication = IAuthenticationComponentHostingApplication.getInstance();
        if(hostingApplication != null && hostingApplication.isEULAAccepted(getContext())) {
            Intent orgSelectIntent = hostingApplication.getOrgSelectionIntent(getContext());
            startActivityForResult(orgSelectIntent, 1001);
        }
    }

    private void onEmailClicked(View view){
        sendSupportEmail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The result code and data are ignored, so a cancelled picker also triggers
        // notifyOrgChanged. The model is taken from the activity, so every fragment that reads it
        // through the same activity sees the change.
        if(requestCode == 1001 && getActivity() != null){
            LoginLiveModel loginLiveModel = ViewModelProviders.of(getActivity()).get(LoginLiveModel.class);
            loginLiveModel.notifyOrgChanged();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.wp_login_add_org, container,false);

        bindViews(v);
        setupViews();

        return v;
    }
}
