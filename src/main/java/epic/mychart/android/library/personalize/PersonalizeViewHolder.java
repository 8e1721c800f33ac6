package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * The view holder responsible for the display of linked person data on the personalize screen
 */
public class PersonalizeViewHolder extends RecyclerView.ViewHolder {

    //Data
    public WeakReference<PersonalizedPerson> dataRef;

    //Views
    public TextView nameText;
    public LinearLayout expirationContainer;
    public TextView expirationText;
    public TextView refusalText;
    public ImageView photoImage;
    public Button photoButton;
    public TextView nicknameText;
    public EditText nicknameEdit;
    public TextView colorText;
    public LinearLayout colorPickerLayout;
    public List<ImageButton> colorButtons;
    public Button shortcutsButton;

    //Listener for reset prompt
    public WeakReference<PersonalizeListener> listenerRef;

    //Watcher currently attached to nicknameEdit
    private TextWatcher nicknameWatcher;

    /**
     * Views are looked up first because every setup step below reads them. setupColorButtons must
     * run before setupClickListeners, which iterates colorButtons and would throw on a null list
     * otherwise.
     */
    public PersonalizeViewHolder(final Context context, View view) {
        super(view);

        nameText = (TextView) view.findViewById(R.id.wp_name_text_view);
        expirationContainer = (LinearLayout) view.findViewById(R.id.wp_expiration_message_container);
        expirationText = (TextView) view.findViewById(R.id.wp_expiration_message_text_view);
        refusalText = (TextView) view.findViewById(R.id.wp_refusal_message_text_view);
        photoImage = (ImageView) view.findViewById(R.id.wp_photo_image_view);
        photoButton = (Button) view.findViewById(R.id.wp_photo_button);
        nicknameText = (TextView) view.findViewById(R.id.wp_nickname_text_view);
        nicknameEdit = (EditText) view.findViewById(R.id.wp_nickname_edit_text);
        colorText = (TextView) view.findViewById(R.id.wp_color_text_view);
        colorPickerLayout = (LinearLayout) view.findViewById(R.id.wp_color_picker_view);
        shortcutsButton = (Button) view.findViewById(R.id.wp_change_shortcuts_button);

        //apply static string labels
        applyStaticLabels();

        //apply theme colors
        applyThemeColors(context);

        //Init color buttons
        setupColorButtons(context);

        //setup click listeners for this viewholder
        setupClickListeners(context);

        //filter nickname field
        InputFilter[] filters = new InputFilter[2];
        // setFilters replaces any filters declared in the layout, so both rules must be listed
        // here. This one restricts characters and the next caps the nickname at 20 characters.
        filters[0] = new CharacterSetInputFilter(context);
        filters[1] = new InputFilter.LengthFilter(20);
        nicknameEdit.setFilters(filters);

        // Hidden until bind confirms Home Page shortcut access for this person.
        shortcutsButton.setVisibility(View.GONE);
    }

    /**
     * Method that defines the static string labels for the personalize review page
     */
    public final void applyStaticLabels() {
        nicknameText.setText(R.string.wp_personalize_nickname_label);
        colorText.setText(R.string.wp_personalize_color_label);
    }

    /**
     * Method that defines what the photoButton should say depending on the PersonalPhotoStatus
     */
    public final void updatePhotoButton() {
        // Requires bind to have run, since dataRef is only assigned there. If the person has
        // already been collected, the button keeps its previous text.
        PersonalizedPerson person = dataRef.get();
        if(person == null) {
            return;
        }

        PersonalPhotoStatus photoStatus = person.getPhotoStatus();

        if(photoStatus == PersonalPhotoStatus.PHOTO_SET) {
            photoButton.setText(R.string.wp_personalize_edit_photo_button);
        }
        else {
            photoButton.setText(R.string.wp_personalize_add_photo_button);
        }
    }

    /**
     * Method used to bind all the necessary data to the various views of our personalize item.
     * @param context The application context
     * @param data A wrapper providing properties and functionality relevant to the context of MyChart personalize.
     * @param userContext The current user context to use when checking if the user's account of the linked person has access
     *                    to place a shortcut for the linked person on the Home Page
     */
    public void bind(Context context, PersonalizedPerson data, UserContext userContext) {
        // Held weakly so the holder never keeps the person alive. Methods that skip the null check
        // throw if it has been collected.
        dataRef = new WeakReference<PersonalizedPerson>(data);

        //Name Label
        String fullName = data.getPerson().getFullname();
        nameText.setText(fullName);
        nameText.setContentDescription(context.getString(R.string.wp_personalize_name_accessibility_label, fullName));

        //Access expiration message
        String expirationMessage = getExpirationMessage(context, data.getPerson());
        // Both branches set text and visibility because a reused holder otherwise keeps the
        // previous row's message.
        if (expirationMessage != null) {
            expirationText.setText(expirationMessage);
            expirationContainer.setVisibility(View.VISIBLE);
        }
        else {
            expirationText.setText("");
            expirationContainer.setVisibility(View.GONE);
        }

        //Refusal message
        String refusalMessage = getRefusalMessage(context, data.getPerson());
        if (refusalMessage != null) {
            refusalText.setText(refusalMessage);
            refusalText.setVisibility(View.VISIBLE);
        }
        else {
            refusalText.setText("");
            refusalText.setVisibility(View.GONE);
        }

        //Photo Image and Button
        updatePhotoImage(context);
        // The photo button appears only when the current patient has the PHOTOUPLOAD access key.
        if(Session.hasAccessKey("PHOTOUPLOAD", Session.getCurrentPatientAccess())){
            photoButton.setVisibility(View.VISIBLE);
            updatePhotoButton();
        }
        else{
            photoButton.setVisibility(View.GONE);
        }


        //Nickname field
        nicknameEdit.removeTextChangedListener(nicknameWatcher);
        String nickname = data.getNickname();
        String fullname = data.getPerson().getFullname();
        // A nickname equal to the full name is shown as empty so the full-name hint shows instead.
        if(nickname != null && !nickname.equals(fullname)) {
            nicknameEdit.setText(data.getNickname());
        }
        else {
            nicknameEdit.setText("");
        }
        nicknameEdit.setHint(data.getPerson().getFullname());
        addNicknameWatcher();

        //Color
        updateSelectedColor(context);

        //Shortcut button
        IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        WebServer currentServer = Session.getServer();
        // Hidden when there is no Home Page component, access is not ACCESS_ALLOWED, or a
        // self-submitted app's server has no Home Page.
        if (homePageComponentAPI == null || homePageComponentAPI.hasAccessForPersonalizeShortcuts(userContext) != ComponentAccessResult.ACCESS_ALLOWED || (MyChartManager.isSelfSubmittedApp() && !currentServer.isHomePageAvailable())) {
            shortcutsButton.setVisibility(View.GONE);
        } else {
            shortcutsButton.setVisibility(View.VISIBLE);

            //Determine if we need a PatientContext
            IPEPerson person = data.getPerson();
            PatientContext context1 = null;
            // Only patients get a PatientContext. Any other person passes null for the title
            // lookup.
            if (person instanceof IPEPatient) {
                context1 = ContextProvider.get().getContext(userContext.getOrganization(), userContext.getUser(), (IPEPatient) person);
            }

            shortcutsButton.setText(homePageComponentAPI.getPersonalizeShortcutsActivityTitle(context1, context));
        }

    }

    /**
     * Method that returns the refusal message listing the allowed service areas of the person.
     * @param context Context to handle string resource.
     * @param person The person for whom the refusal message will be written for
     * @return the String format of the refusal message or null if any condition fails.
     */
    public final String getRefusalMessage(Context context, IPEPerson person) {
        //First we dismiss any unqualified cases.
        if (!(person instanceof PatientAccess)) {
            return null;
        }

        PatientAccess patient = (PatientAccess) person;

        //If the person doesn't have any allowed service areas, then no refusal message will be displayed
        if(!patient.hasAllowedServiceAreas()){
            return null;
        }

        //If the size of the Service Areas is 0, then don't display a refusal message
        if(patient.getAllowedServiceAreas().size() == 0){
            return null;
        }

        //List access service areas
        return context.getString(R.string.wp_personalize_refusal_message, ViewUtils.getSecondaryLabel(context, patient));
    }

    /**
     * Method to retrieve all the color buttons and give them the corresponding color from the color palette
     * @param context The application context
     */
    public final void setupColorButtons(Context context) {
        colorButtons = new ArrayList<>();
        // Only ImageButton children are kept, in layout order. updateSelectedColor depends on this
        // order when it looks up index - 1.
        for(int i = 0; i < colorPickerLayout.getChildCount(); i++) {
            View child = colorPickerLayout.getChildAt(i);
            if(child instanceof ImageButton) {
                ImageButton colorButton = (ImageButton) child;
                colorButtons.add(colorButton);
            }
        }

        int totalCount = colorButtons.size();
        for(ImageButton colorButton : colorButtons) {
            // Each button's tag must be a numeric string holding its 1-based color id. A null or
            // non-numeric tag throws NumberFormatException.
            int colorId = Integer.parseInt((String) colorButton.getTag());
            int color = Session.getServer().getBranding().getPersonColorByIndex(context, colorId);
            // mutate() keeps the tint from leaking to other buttons that share the same background
            // drawable state.
            colorButton.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            //Accessibility
            colorButton.setContentDescription(context.getString(R.string.wp_personalize_color_accessibility_label, String.valueOf(colorId), String.valueOf(totalCount)));
        }
    }

    /**
     * Method that does the appropriate actions for each button when clicked
     * @param context The application context
     */
    public final void setupClickListeners(final Context context) {
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerRef.get() != null) {
                    listenerRef.get().removePerson(dataRef.get());
                }
            }
        });

        shortcutsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(listenerRef.get() != null) {
                    listenerRef.get().addPerson(dataRef.get());
                }
            }
        });

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the same 1-based color id used in setupColorButtons.
                int value = Integer.parseInt((String) view.getTag());
                selectColor(context, value);
            }
        };

        for(ImageButton colorButton : colorButtons) {
            colorButton.setOnClickListener(buttonListener);
        }
    }

    /**
     * Helper method to update the image in the photo button
     * @param context Context to handle string resource.
     */
    public final void updatePhotoImage(Context context) {
        PersonalizedPerson person = dataRef.get();
        if(person == null) {
            return;
        }

        //Get the LocalImage of our personalized person if available
        Bitmap photo;

        if(person.getPhoto(context) != null) {
            photo = person.getPhoto(context);
        } else {
            //If the person doesn't have a photo, display the person's initials.
            String initials = person.getNickname();
            // The initials image is 150dp wide, converted to pixels; at a density of 2.0 that is
            // 300px.
            int width = (int) UiUtil.convertDPtoPX(context, 150.0F);
            photo = UiUtil.getImageWithInitials(context, null, person.getColor(context), initials, width);
        }

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), photo);
        drawable.setCircular(true);
        photoImage.setImageDrawable(drawable);

    }

    /**
     * Method that sets the current selected color
     * @param context The application context
     */
    public final void updateSelectedColor(Context context) {
        PersonalizedPerson data = dataRef.get();
        // Requires the person to still be reachable. getColorIndex is 1-based here.
        int index = Session.getServer().getBranding().indexOfPersonColor(context, data.getColor(context));

        //Unselect all the colors
        for(ImageButton colorButton : colorButtons) {
            // Every button is cleared first so that only one checkmark is ever shown.
            colorButton.setSelected(false);
            colorButton.setImageDrawable(null);
        }

        //Change the color
        ImageButton selectedButton = colorButtons.get(index-1);
        selectedButton.setSelected(true);
        selectedButton.setImageDrawable(context.getDrawable(R.drawable.wp_checkmark));
    }

    /**
     * Method that is in charge of handling changes to the nicknameEdit values
     */
    public final void addNicknameWatcher() {
        nicknameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Called on every edit, so the person's nickname always matches the field.
                String newNickname =  sequence.toString();
                onNicknameChanged(newNickname);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        nicknameEdit.addTextChangedListener(nicknameWatcher);
    }

    /**
     * Method that applies the proper theme colors to all the views that need it.
     * @param context The application context
     */
    public final void applyThemeColors(Context context) {
        // Without an organization or theme, nothing here is recolored, including the expiration
        // text.
        if (ContextProvider.get().getContext() == null ||
                ContextProvider.get().getContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = ContextProvider.get().getContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        // The error color does not depend on the theme, but it is still applied only when a theme
        // exists.
        expirationText.setTextColor(context.getResources().getColor(R.color.wp_ErrorTextColor));

        photoButton.setTextColor(theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
        shortcutsButton.setTextColor(theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
    }

    /**
     * Method that handles the selection of a color from the color picker
     * @param context The application context
     * @param newIndex The buttons index for the selected color
     */
    public final void selectColor(Context context, int newIndex) {
        PersonalizedPerson data = dataRef.get();
        // The index is stored before refreshing, since both refresh calls read the color back from
        // the person.
        data.setColorIndex(newIndex);

        //Update the view
        updateSelectedColor(context);
        updatePhotoImage(context);

        //Show reset prompt
        if(listenerRef.get() != null)
            listenerRef.get().reset();
    }

    /**
     * Method to set the listener responsible of reseting the prompts when a change is made
     * @param listener The listener to notify of changes
     */
    public void setListener(PersonalizeListener listener) {
        // Held weakly so the holder does not keep the listener alive. Click and change handlers
        // check for null and do nothing once it is gone.
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Method that models whats the message looks like of linked accounts due to expire
     * @param context Context to handle string resource.
     * @param person The person for whom the expiration message will be written for
     * @return the String format of the expiration message or null if any condition fails.
     */
    public final String getExpirationMessage(Context context, IPEPerson person) {
        //First we dismiss any unqualified cases.
        if (!(person instanceof PatientAccess)) {
            return null;
        }

        PatientAccess patient = (PatientAccess) person;
        // Only access with status EXPIRING_SOON produces a message.
        if (patient.getStatus() != AccessStatus.EXPIRING_SOON) {
            return null;
        }

        //If the patient doesn't have a valid expiration date, we shouldn't display an expiration message
        if(StringUtils.isNullOrWhiteSpace(patient.getTillDateString(context))){
            return null;
        }

        //If we made it this far, we know the person has an expiring access
        return context.getString(R.string.wp_personalize_access_expiration_message, patient.getTillDateString(context));
    }

    /**
     * Event handler for nickname updates
     * @param newNickname The new nickname after it has been changed by the user
     */
    public final void onNicknameChanged(String newNickname) {
        PersonalizedPerson data = dataRef.get();
        // Throws if the person has been collected. The listener is notified only if it is still
        // reachable.
        data.setNickname(newNickname);
        if(listenerRef.get() != null) {
            listenerRef.get().reset();
        }
    }
}
