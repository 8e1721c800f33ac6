/*
 * Stores a mode and the values that mode needs in the fragment's arguments, through one of three
 * factory overloads. It builds its view in code from those arguments. When Continue is pressed, it
 * reads them back to choose the next screen. Navigation goes through the IComponentHost captured
 * in onAttach; if the host is not one, Continue does nothing. For enrollment, the next screen
 * opens only after an asynchronous call for the user's two-factor information completes, while the
 * fragment is still added.
 */
package com.brivitra.patientengagement.authentication.verification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthWebServiceFactory;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.models.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.twofactor.DeliverySelectionFragment;
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorAuthFragment;
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorVerifyInformationFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

/**
 * The first two-factor screen of a workflow: it shows the email address and phone number the codes go to
 * (and, during enrollment, whether each is verified) and, on "Continue", goes on to the workflow's next step:
 * <ul>
 * <li>login: choosing the delivery method when there are several, else entering the code sent by the only one;</li>
 * <li>enrollment: confirming the contact details (TwoFactorVerifyInformationFragment, with the user's
 * two-factor information loaded from the server);</li>
 * <li>a known delivery method: entering the code sent by it.</li>
 * </ul>
 * The host (the activity, an IComponentHost) shows each next step as a drill-down.
 */
public class ContactVerificationFragment extends Fragment {
    /**
     * Argument keys. The first five are set for every mode. The trust flag and delivery data are
     * set only by the login and known-method factories, and the verified flags only by the
     * enrollment factory.
     */
    private static final String KEY_USER_CONTEXT = "userContext";
    private static final String KEY_MODE = "mode";
    private static final String KEY_WORKFLOW = "twoFactorWorkflow";
    private static final String KEY_EMAIL = "emailAddress";
    private static final String KEY_PHONE = "phoneNumber";
    private static final String KEY_DELIVERY_METHODS = "deliveryMethods";
    private static final String KEY_DELIVERY_METHOD = "deliveryMethod";
    private static final String KEY_CAN_TRUST_DEVICE = "canTrustDevice";
    private static final String KEY_EMAIL_VERIFIED = "emailVerified";
    private static final String KEY_PHONE_VERIFIED = "phoneVerified";

    /**
     * Chosen by which factory built the fragment. It is kept in the arguments so it is still there
     * when the fragment is recreated.
     */
    private enum Mode {
        SELECT_DELIVERY,
        ENROLLMENT,
        DELIVERY_METHOD
    }

    /**
     * Null when the attaching context is not an IComponentHost; launchNextStep then returns
     * without navigating.
     */
    private IComponentHost componentHost;

    /**
     * Login: the methods the code can be sent by, and whether the device may be trusted afterwards.
     */
    public static ContactVerificationFragment newInstance(UserContext userContext, ArrayList<TwoFactorDeliveryMethod> deliveryMethods,
                                                          boolean canTrustDevice, TwoFactorWorkflow workflow, String email, String phone) {
        // The three overloads differ by their second parameter. A literal null there would match
        // both the ArrayList and the delivery-method versions and not compile.
        Bundle args = createArguments(userContext, Mode.SELECT_DELIVERY, workflow, email, phone);
        args.putSerializable(KEY_DELIVERY_METHODS, deliveryMethods);
        args.putBoolean(KEY_CAN_TRUST_DEVICE, canTrustDevice);
        return create(args);
    }

    /**
     * Enrollment: whether the email address and the phone number are already verified.
     */
    public static ContactVerificationFragment newInstance(UserContext userContext, boolean emailVerified, boolean phoneVerified,
                                                          TwoFactorWorkflow workflow, String email, String phone) {
        Bundle args = createArguments(userContext, Mode.ENROLLMENT, workflow, email, phone);
        args.putBoolean(KEY_EMAIL_VERIFIED, emailVerified);
        args.putBoolean(KEY_PHONE_VERIFIED, phoneVerified);
        return create(args);
    }

    /**
     * A known delivery method; canTrustDevice tells the code screen whether the device may be trusted.
     */
    public static ContactVerificationFragment newInstance(UserContext userContext, TwoFactorDeliveryMethod deliveryMethod,
                                                          boolean canTrustDevice, TwoFactorWorkflow workflow, String email, String phone) {
        Bundle args = createArguments(userContext, Mode.DELIVERY_METHOD, workflow, email, phone);
        args.putSerializable(KEY_DELIVERY_METHOD, deliveryMethod);
        args.putBoolean(KEY_CAN_TRUST_DEVICE, canTrustDevice);
        return create(args);
    }

    /**
     * @return true if the organization has the user confirm their email address and phone number
     * (the server's contact verification feature)
     */
    public static boolean isContactVerificationEnabled(UserContext userContext) {
        // False when the context or its organization is null, as well as when the feature is off.
        return userContext != null && userContext.getOrganization() != null
                && userContext.getOrganization().isFeatureAvailable(SupportedFeature.MO_CONTACT_VERIFICATION);
    }

    /**
     * @return true if there is no contact information to verify first, so enrollment can go straight to
     * confirming the details: that is when the organization does not verify contact information
     */
    public static boolean isContactInfoComplete(UserContext userContext) {
        // Simply the negation of isContactVerificationEnabled, so a null context also counts as
        // complete.
        return !isContactVerificationEnabled(userContext);
    }

    private static Bundle createArguments(UserContext userContext, Mode mode, TwoFactorWorkflow workflow, String email, String phone) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        args.putSerializable(KEY_MODE, mode);
        args.putSerializable(KEY_WORKFLOW, workflow);
        args.putString(KEY_EMAIL, email);
        args.putString(KEY_PHONE, phone);
        return args;
    }

    private static ContactVerificationFragment create(Bundle args) {
        ContactVerificationFragment fragment = new ContactVerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding on each
        // side.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        scrollView.addView(layout);

        TextView title = new TextView(context);
        title.setText(R.string.wp_two_factor_verify_info_title);
        layout.addView(title);

        Bundle args = requireArguments();
        String email = args.getString(KEY_EMAIL);
        String phone = args.getString(KEY_PHONE);
        // Only enrollment passes a verified flag. The other modes pass null, so their rows show no
        // verification status.
        boolean isEnrollment = getMode() == Mode.ENROLLMENT;
        // A blank email or phone gets no row at all.
        if (!StringUtils.isNullOrWhiteSpace(email)) {
            layout.addView(createContactRow(context, R.string.wp_two_factor_email_label, email,
                    isEnrollment ? args.getBoolean(KEY_EMAIL_VERIFIED) : null));
        }
        if (!StringUtils.isNullOrWhiteSpace(phone)) {
            layout.addView(createContactRow(context, R.string.wp_two_factor_phone_label, phone,
                    isEnrollment ? args.getBoolean(KEY_PHONE_VERIFIED) : null));
        }

        Button continueButton = new Button(context);
        continueButton.setText(R.string.wp_two_factor_contact_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextStep();
            }
        });
        layout.addView(continueButton);
        return scrollView;
    }

    private View createContactRow(Context context, int labelResId, String value, Boolean verified) {
        TextView row = new TextView(context);
        String text = context.getString(labelResId) + ": " + value;
        // With a flag the row reads label, colon, value, then the verified or not-verified text in
        // parentheses; with null it stops after the value.
        if (verified != null) {
            text += " (" + context.getString(verified ? R.string.wp_two_factor_contact_verified : R.string.wp_two_factor_contact_not_verified) + ")";
        }
        row.setText(text);
        // 8 dp above and below each row, converted the same way as the outer padding.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        return row;
    }

    private Mode getMode() {
        return (Mode) requireArguments().getSerializable(KEY_MODE);
    }

    private UserContext getUserContext() {
        return requireArguments().getParcelable(KEY_USER_CONTEXT);
    }

    private TwoFactorWorkflow getWorkflow() {
        TwoFactorWorkflow workflow = (TwoFactorWorkflow) requireArguments().getSerializable(KEY_WORKFLOW);
        // A workflow missing from the arguments is treated as Unknown rather than null.
        return workflow == null ? TwoFactorWorkflow.Unknown : workflow;
    }

    @SuppressWarnings("unchecked")
    private void launchNextStep() {
        if (componentHost == null) {
            return;
        }
        Bundle args = requireArguments();
        String email = args.getString(KEY_EMAIL);
        String phone = args.getString(KEY_PHONE);
        // Enrollment never stores this key, so there it reads as false.
        boolean canTrustDevice = args.getBoolean(KEY_CAN_TRUST_DEVICE);
        switch (getMode()) {
            case SELECT_DELIVERY: {
                // Stored through putSerializable by the login factory, so the unchecked cast holds
                // for this mode.
                ArrayList<TwoFactorDeliveryMethod> methods = (ArrayList<TwoFactorDeliveryMethod>) args.getSerializable(KEY_DELIVERY_METHODS);
                Fragment next;
                // Exactly one method skips the choice and goes straight to entering the code it
                // sends. A null, empty or longer list opens the delivery selection screen.
                if (methods != null && methods.size() == 1) {
                    next = TwoFactorAuthFragment.newInstance(getUserContext(), methods.get(0), canTrustDevice, getWorkflow(), email, phone);
                } else {
                    next = DeliverySelectionFragment.newInstance(getUserContext(), canTrustDevice, getWorkflow(), email, phone);
                }
                componentHost.launchComponentFragment(next, NavigationType.DRILLDOWN);
                break;
            }
            case DELIVERY_METHOD: {
                TwoFactorDeliveryMethod method = (TwoFactorDeliveryMethod) args.getSerializable(KEY_DELIVERY_METHOD);
                componentHost.launchComponentFragment(TwoFactorAuthFragment.newInstance(getUserContext(), method, canTrustDevice,
                        getWorkflow(), email, phone), NavigationType.DRILLDOWN);
                break;
            }
            case ENROLLMENT:
                // Unlike the other modes, nothing opens at once here; launchEnrollment navigates
                // only when the server answers.
                launchEnrollment();
                break;
        }
    }

    /**
     * Loads the user's two-factor information (with contact details) and goes on to confirming it.
     */
    private void launchEnrollment() {
        // Listeners are attached before run so that the answer cannot arrive with no listener set.
        IWebService<TwoFactorInformation> service = AuthWebServiceFactory.getInstance().getTwoFactorInformation(getUserContext(), true);
        service.setCompleteListener(new OnWebServiceCompleteListener<TwoFactorInformation>() {
            @Override
            public void onWebServiceComplete(TwoFactorInformation information) {
                // The answer can arrive after the fragment was removed or detached. In that case,
                // or when no information came back, the step is dropped and nothing opens.
                if (componentHost == null || information == null || !isAdded()) {
                    return;
                }
                componentHost.launchComponentFragment(TwoFactorVerifyInformationFragment.newInstance(getUserContext(), information,
                        getWorkflow()), NavigationType.DRILLDOWN);
            }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                // Failures go to the host's shared handler; without a host they are ignored.
                if (componentHost != null) {
                    componentHost.handleWebServiceTaskFailed(exception);
                }
            }
        }).run();
    }
}
