/*
 * Gives typed access to the views of a login screen under a ConstraintLayout root: a username and
 * password form, a passcode keypad with digit keys zero through nine and a backspace, and several
 * alternate-login controls. bind is the only way in from a view tree. It resolves thirty-six child
 * ids under an already-inflated root in alphabetical order, throws through throwMissingError at
 * the first one absent, then casts the root and passes everything to the constructor. The
 * constructor only stores references in public final fields, and getRoot returns the root that
 * bind received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for the login layout.
 */
public final class LoginBinding {
    // View identifiers and their corresponding fields
    public final ConstraintLayout root;
    /**
     * Fields are public and final: each is set once by the constructor and points at a view inside
     * the root's hierarchy, and nothing here tracks which login mode is shown.
     */
    public final ConstraintLayout alternateLoginLayout;
    public final LinearLayout biometricsButton;
    public final ImageView biometricsKey;
    /**
     * A Guideline is a ConstraintLayout helper but still a View, which is why findChildViewById
     * can return it and the cast succeeds.
     */
    public final Guideline centerGuideline;
    /**
     * The ten digit keys are all TextViews, so the compiler cannot tell them apart; their link to
     * a digit rests only on the id each was looked up with.
     */
    public final TextView eightKey;
    public final TextView fiveKey;
    public final TextView forgotPasswordButton;
    public final TextView forgotUsernameButton;
    public final TextView fourKey;
    public final Button loginButton;
    public final TextView loginInstructions;
    public final FrameLayout loginProgress;
    public final ScrollView loginScrollView;
    public final ImageView logo;
    public final TextView nineKey;
    public final TextView oneKey;
    public final ImageView passcodeBackspace;
    public final LinearLayout passcodeButton;
    public final TextView passcodeEntryText;
    public final View passcodeEntryUnderline;
    public final TextView passcodeInstructions;
    public final ConstraintLayout passcodeLoginView;
    public final TextView passcodeText;
    /**
     * Each TextInputEditText and its TextInputLayout are separate fields, so the text field and
     * its wrapper are two different objects that must be addressed separately.
     */
    public final TextInputEditText passwordField;
    public final TextInputLayout passwordInputLayout;
    public final TextView sevenKey;
    public final TextView signUpButton;
    public final TextView sixKey;
    public final TextView threeKey;
    public final BasicToolbar toolbar;
    public final TextView twoKey;
    public final ImageView usePasswordKey;
    public final TextInputEditText usernameField;
    public final TextInputLayout usernameInputLayout;
    public final ConstraintLayout usernamePasswordLoginView;
    public final TextView zeroKey;

    /**
     * Creates the binding from its views.
     */
    public LoginBinding(
            ConstraintLayout root,
            ConstraintLayout alternateLoginLayout,
            LinearLayout biometricsButton,
            ImageView biometricsKey,
            Guideline centerGuideline,
            TextView eightKey,
            TextView fiveKey,
            TextView forgotPasswordButton,
            TextView forgotUsernameButton,
            TextView fourKey,
            Button loginButton,
            TextView loginInstructions,
            FrameLayout loginProgress,
            ScrollView loginScrollView,
            ImageView logo,
            TextView nineKey,
            TextView oneKey,
            ImageView passcodeBackspace,
            LinearLayout passcodeButton,
            TextView passcodeEntryText,
            View passcodeEntryUnderline,
            TextView passcodeInstructions,
            ConstraintLayout passcodeLoginView,
            TextView passcodeText,
            TextInputEditText passwordField,
            TextInputLayout passwordInputLayout,
            TextView sevenKey,
            TextView signUpButton,
            TextView sixKey,
            TextView threeKey,
            BasicToolbar toolbar,
            TextView twoKey,
            ImageView usePasswordKey,
            TextInputEditText usernameField,
            TextInputLayout usernameInputLayout,
            ConstraintLayout usernamePasswordLoginView,
            TextView zeroKey
    ) {
        // Plain assignments in parameter order; with seventeen TextView parameters, a reordered
        // argument in bind compiles silently and binds the wrong key, so edits here and in bind
        // must stay in step.
        this.root = root;
        this.alternateLoginLayout = alternateLoginLayout;
        this.biometricsButton = biometricsButton;
        this.biometricsKey = biometricsKey;
        this.centerGuideline = centerGuideline;
        this.eightKey = eightKey;
        this.fiveKey = fiveKey;
        this.forgotPasswordButton = forgotPasswordButton;
        this.forgotUsernameButton = forgotUsernameButton;
        this.fourKey = fourKey;
        this.loginButton = loginButton;
        this.loginInstructions = loginInstructions;
        this.loginProgress = loginProgress;
        this.loginScrollView = loginScrollView;
        this.logo = logo;
        this.nineKey = nineKey;
        this.oneKey = oneKey;
        this.passcodeBackspace = passcodeBackspace;
        this.passcodeButton = passcodeButton;
        this.passcodeEntryText = passcodeEntryText;
        this.passcodeEntryUnderline = passcodeEntryUnderline;
        this.passcodeInstructions = passcodeInstructions;
        this.passcodeLoginView = passcodeLoginView;
        this.passcodeText = passcodeText;
        this.passwordField = passwordField;
        this.passwordInputLayout = passwordInputLayout;
        this.sevenKey = sevenKey;
        this.signUpButton = signUpButton;
        this.sixKey = sixKey;
        this.threeKey = threeKey;
        this.toolbar = toolbar;
        this.twoKey = twoKey;
        this.usePasswordKey = usePasswordKey;
        this.usernameField = usernameField;
        this.usernameInputLayout = usernameInputLayout;
        this.usernamePasswordLoginView = usernamePasswordLoginView;
        // Last assignment; the binding holds no other state, and since every field is final no
        // method can change these references later.
        this.zeroKey = zeroKey;
    }

    /**
     * @return The root view.
     */
    public ConstraintLayout getRoot() {
        // Returns the same object bind received as rootView, already cast to ConstraintLayout.
        return root;
    }

    /**
     * Bind views from hierarchy.
     */
    public static LoginBinding bind(View rootView) {
        // Holds the id of the current lookup; reassigning it before each search is what lets
        // throwMissingError name the id that failed.
        int id;

        // view: R.id.alternateLoginLayout
        id = R.id.alternateLoginLayout;
        // findChildViewById searches the descendants of rootView, so ids nested inside the login
        // containers are found from the root. A view found under the right id but of another class
        // fails this cast with ClassCastException, not with the missing-view error.
        ConstraintLayout alternateLoginLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (alternateLoginLayout == null) {
            throwMissingError(rootView, id);
            // throwMissingError always throws, but Java cannot see that, so this return keeps the
            // method from going on with a null reference.
            return null; // Not reached
        }

        // view: R.id.biometricsButton
        id = R.id.biometricsButton;
        LinearLayout biometricsButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (biometricsButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.biometricsKey
        id = R.id.biometricsKey;
        ImageView biometricsKey = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (biometricsKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.centerGuideline
        id = R.id.centerGuideline;
        // Every id is required, layout helpers included, so a layout without the guideline fails
        // here.
        Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (centerGuideline == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.eightKey
        id = R.id.eightKey;
        // Digit keys are looked up in alphabetical order of their ids, not numeric order: eight,
        // five, four, nine, one, seven, six, three, two, zero. With both oneKey and zeroKey
        // absent, the error names oneKey because it is searched first.
        TextView eightKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (eightKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.fiveKey
        id = R.id.fiveKey;
        TextView fiveKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (fiveKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.forgotPasswordButton
        id = R.id.forgotPasswordButton;
        // forgotPasswordButton, forgotUsernameButton and signUpButton are typed as TextView
        // although named as buttons, so the cast accepts any TextView subclass, Button included.
        TextView forgotPasswordButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (forgotPasswordButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.forgotUsernameButton
        id = R.id.forgotUsernameButton;
        TextView forgotUsernameButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (forgotUsernameButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.fourKey
        id = R.id.fourKey;
        TextView fourKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (fourKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.loginButton
        id = R.id.loginButton;
        // Cast to Button, so a layout that puts a plain TextView under this id throws
        // ClassCastException here.
        Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (loginButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.loginInstructions
        id = R.id.loginInstructions;
        TextView loginInstructions = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (loginInstructions == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.loginProgress
        id = R.id.loginProgress;
        // The progress holder is a FrameLayout; bind only requires it to exist and sets nothing on
        // it.
        FrameLayout loginProgress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (loginProgress == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.loginScrollView
        id = R.id.loginScrollView;
        ScrollView loginScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (loginScrollView == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.logo
        id = R.id.logo;
        ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (logo == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.nineKey
        id = R.id.nineKey;
        TextView nineKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (nineKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.oneKey
        id = R.id.oneKey;
        TextView oneKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (oneKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeBackspace
        id = R.id.passcodeBackspace;
        ImageView passcodeBackspace = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (passcodeBackspace == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeButton
        id = R.id.passcodeButton;
        // passcodeButton is a LinearLayout while loginButton is a Button; a layout change that
        // swaps either type must update the field, the parameter and this cast together.
        LinearLayout passcodeButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (passcodeButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeEntryText
        id = R.id.passcodeEntryText;
        TextView passcodeEntryText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (passcodeEntryText == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeEntryUnderline
        id = R.id.passcodeEntryUnderline;
        // No cast is applied, so any widget under this id is accepted as a View.
        View passcodeEntryUnderline = ViewBindings.findChildViewById(rootView, id);
        if (passcodeEntryUnderline == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeInstructions
        id = R.id.passcodeInstructions;
        TextView passcodeInstructions = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (passcodeInstructions == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeLoginView
        id = R.id.passcodeLoginView;
        // Each of the three login containers is a ConstraintLayout, as is the root; they are
        // distinct objects found by distinct ids.
        ConstraintLayout passcodeLoginView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (passcodeLoginView == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passcodeText
        id = R.id.passcodeText;
        TextView passcodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (passcodeText == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passwordField
        id = R.id.passwordField;
        // passwordField is found by its own id, independently of passwordInputLayout; neither
        // lookup checks that one sits inside the other.
        TextInputEditText passwordField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (passwordField == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.passwordInputLayout
        id = R.id.passwordInputLayout;
        TextInputLayout passwordInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (passwordInputLayout == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.sevenKey
        id = R.id.sevenKey;
        TextView sevenKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (sevenKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.signUpButton
        id = R.id.signUpButton;
        TextView signUpButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (signUpButton == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.sixKey
        id = R.id.sixKey;
        TextView sixKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (sixKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.threeKey
        id = R.id.threeKey;
        TextView threeKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (threeKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.toolbar
        id = R.id.toolbar;
        // The cast requires a BasicToolbar or a subclass; another toolbar class under this id
        // throws ClassCastException.
        BasicToolbar toolbar = (BasicToolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.twoKey
        id = R.id.twoKey;
        TextView twoKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (twoKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.usePasswordKey
        id = R.id.usePasswordKey;
        ImageView usePasswordKey = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (usePasswordKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.usernameField
        id = R.id.usernameField;
        // The username field is searched after the password field because lookups follow
        // alphabetical order, not screen order; its absence is reported only if every earlier id
        // was found.
        TextInputEditText usernameField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (usernameField == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.usernameInputLayout
        id = R.id.usernameInputLayout;
        TextInputLayout usernameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (usernameInputLayout == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.usernamePasswordLoginView
        id = R.id.usernamePasswordLoginView;
        ConstraintLayout usernamePasswordLoginView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (usernamePasswordLoginView == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // view: R.id.zeroKey
        id = R.id.zeroKey;
        // Last lookup; getting past it means all thirty-six ids were found.
        TextView zeroKey = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (zeroKey == null) {
            throwMissingError(rootView, id);
            return null; // Not reached
        }

        // The root cast runs only after every child lookup has succeeded, so a root that is not a
        // ConstraintLayout shows up as ClassCastException only when the whole set of ids is
        // present. Arguments must follow the constructor's parameter order exactly.
        return new LoginBinding(
                (ConstraintLayout) rootView,
                alternateLoginLayout,
                biometricsButton,
                biometricsKey,
                centerGuideline,
                eightKey,
                fiveKey,
                forgotPasswordButton,
                forgotUsernameButton,
                fourKey,
                loginButton,
                loginInstructions,
                loginProgress,
                loginScrollView,
                logo,
                nineKey,
                oneKey,
                passcodeBackspace,
                passcodeButton,
                passcodeEntryText,
                passcodeEntryUnderline,
                passcodeInstructions,
                passcodeLoginView,
                passcodeText,
                passwordField,
                passwordInputLayout,
                sevenKey,
                signUpButton,
                sixKey,
                threeKey,
                toolbar,
                twoKey,
                usePasswordKey,
                usernameField,
                usernameInputLayout,
                usernamePasswordLoginView,
                zeroKey
        );
    }

    /**
     * Throws because a required view is missing from the hierarchy.
     */
    private static void throwMissingError(View rootView, int id) {
        // getResourceName renders the id as a package:type/entry string for the message; an id the
        // resources do not know makes it throw Resources.NotFoundException in place of the
        // NullPointerException.
        String resourceName = rootView.getResources().getResourceName(id);
        // The failure is reported as NullPointerException, so callers that catch by type must
        // catch that class rather than a resource exception.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
