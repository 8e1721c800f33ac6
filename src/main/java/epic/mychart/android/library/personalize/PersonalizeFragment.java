/*
 * Shows each person of the user context in a grid, lets the user take, pick, crop or delete a
 * photo for each one, and saves the changed persons through PersonalPreferencesService. The
 * adapter binds personalizedPersons and routes item actions through listener, whose removePerson
 * opens the photo options dialog. A chosen option records selectedPerson and asks FileUtil for a
 * chooser type. onUserChoseType then starts the gallery (request 1) or camera (request 2), both
 * lead into launchCrop (request 3), and handlePhotoResult applies the bitmap to selectedPerson.
 * selectedPerson and temporaryFile link these steps and are carried across recreation in the saved
 * state. A successful save commits each changed person, broadcasts "personalPreferencesUpdated"
 * and finishes the activity.
 */
package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.LoadingDialog;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.AttachmentInfo;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Fragment that lets the user edit the personal preferences, such as the photo, of each person
 * and save the changes.
 */
public class PersonalizeFragment extends Fragment implements IComponentFragment, FileUtil.FileChooserTypeSelectionListener {

    /**
     * Assigned in onCreateView; setupRecyclerView and setColumnsForOrientation act on it, so they
     * need the view to exist.
     */
    public RecyclerView recyclerView;
    /**
     * Filled in the order of the user context's person list, so adapter positions equal indexes
     * here, and the saved index of selectedPerson refers into this order.
     */
    public ArrayList<PersonalizedPerson> personalizedPersons = new ArrayList<>();
    /**
     * Person whose photo is being replaced. It is set when take or select is chosen and read by
     * handlePhotoResult after the external activities return.
     */
    public PersonalizedPerson selectedPerson;
    /**
     * Holds the camera output or the local copy of a gallery image; launchCrop reads its photo
     * from here.
     */
    public ExternalFile temporaryFile;
    /**
     * Kept per fragment instance and not put in the saved state, so the disclaimer can appear
     * again after recreation.
     */
    public boolean disclaimerShown;

    public IComponentHost componentHost;

    public RecyclerView.Adapter<PersonalizeViewHolder> adapter = new RecyclerView.Adapter<PersonalizeViewHolder>() {

        @Override
        public PersonalizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item view gets no layout params from the
            // RecyclerView at inflation time.
            View view = View.inflate(getContext(), R.layout.wp_personal_preferences_item, null);
            return new PersonalizeViewHolder(getContext(), view);
        }

        @Override
        public void onBindViewHolder(PersonalizeViewHolder holder, int position) {
            // Binding needs a Context, so nothing is bound while the fragment is detached.
            if(getContext() == null) { return; }
            PersonalizedPerson person = personalizedPersons.get(position);
            holder.bind(getContext(), person, getUserContext());
            holder.setListener(listener);
        }

        @Override
        public int getItemCount() {
            return personalizedPersons.size();
        }
    };

    /**
     * reset refreshes the options menu so onPrepareOptionsMenu recomputes whether save is enabled;
     * addPerson opens the change-shortcuts deep link for the person; removePerson opens the photo
     * options.
     */
    public PersonalizeListener listener = new PersonalizeListener() {

        @Override
        public void reset() {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }

        @Override
        public void addPerson(PersonalizedPerson addedPerson) {
            IPEPerson person = addedPerson.getPerson();
            if(person != null) {
                DeepLinkManager.launchDeepLinkForPerson(getContext(), person, "epichttp://menu/changeshortcuts", null);
            }
        }

        @Override
        public void removePerson(final PersonalizedPerson person) {
            if(person == null) { return; }
            openPhotoOptions(person);
        }
    };

    /**
     * Each constant holds the string resource used as its label in the photo options dialog.
     */
    public enum EditPhotoPromptItem {
        TAKE_NEW_PHOTO(R.string.wp_personalize_take_photo_button),
        SELECT_EXISTING_PHOTO(R.string.wp_personalize_select_photo_button),
        DELETE_PHOTO(R.string.wp_personalize_delete_photo_button);

        public int _stringResourceId;
        EditPhotoPromptItem(int value){
            _stringResourceId = value;
        }

        public String getString(Context context) {
            return context.getString(_stringResourceId);
        }
    }

    /**
     * Creates and returns a new instance of this fragment with the specified user context.
     * @param userContext The user context. This must not be null.
     * @return The new instance of this fragment with the specified user context.
     */
    public static PersonalizeFragment newInstance(UserContext userContext) {
        // The user context is stored under "userContext", the key getUserContext reads back.
        PersonalizeFragment fragment = new PersonalizeFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        fragment.setArguments(args);
        return fragment;
    }

    // Returns the UserContext stored in the arguments, or null if there is none.
    public final UserContext getUserContext() {
        if(getArguments() != null && getArguments().containsKey("userContext")) {
            return getArguments().getParcelable("userContext");
        } else {
            return null;
        }
    }

    // Sets the correct number of columns for the recycler view based on orientation
    public final void setColumnsForOrientation(int orientation) {
        // Portrait gives one column; any other orientation gives two.
        int numColumns = ((orientation == Configuration.ORIENTATION_PORTRAIT) ? 1 : 2);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wp_personalize, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Enable the save menu item only when there are unsaved changes.
        MenuItem revertMenuItem = menu.findItem(R.id.wp_menu_personalize_save);
        revertMenuItem.setEnabled(hasUnsavedChanges());

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.wp_menu_personalize_save) {
            // Only persons whose hasChanges reports true are sent.
            savePersonalizations(getChangedPersons());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /* Lifecycle */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // With no user context or person list, the list stays empty and the grid shows nothing.
        if(getUserContext() != null && getUserContext().getPersonList() != null) {
            for (IPEPerson person : getUserContext().getPersonList()){
                PersonalizedPerson peeps = new PersonalizedPerson(getContext(), person);
                personalizedPersons.add(peeps);
            }
        }

        if (savedInstanceState != null) {
            // -1 means no person was in the middle of a photo update; otherwise the index written
            // by onSaveInstanceState is mapped onto the freshly rebuilt list.
            int selectedPersonIndex = savedInstanceState.getInt("personalPreferencesIndexUndergoingPhotoUpdate", -1);
            if (selectedPersonIndex != -1) {
                selectedPerson = personalizedPersons.get(selectedPersonIndex);
            }

            // Restoring the file lets a camera or crop result that arrives after recreation still
            // find the photo.
            temporaryFile = savedInstanceState.getParcelable("temporaryPhotoFile");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when the context implements IComponentHost; without it setTitle,
        // openPhotoOptions and confirmLeave show nothing.
        if (context instanceof IComponentHost){
            componentHost = (IComponentHost) context;
       }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wp_personalize_fragment, container, false);
        recyclerView = (RecyclerView)root.findViewById(R.id.wp_recycler_view);

        // recyclerView is assigned above, before setupRecyclerView uses it.
        setTitle();
        applyBranding(root);
        setupRecyclerView();

        return root;
    }

    public final void setTitle() {
        if(componentHost != null) {
            componentHost.setComponentTitle(getString(R.string.wp_personalize_title));
        }
    }
    
    public final void applyBranding(View view) {
        // Without an organization or theme, the view keeps the layout's own background.
        if(getUserContext() == null || getUserContext().getOrganization() == null) { return; }
        IPETheme theme = getUserContext().getOrganization().getTheme();
        if(theme == null) { return; }
        view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
    }

    public final void setupRecyclerView() {
        recyclerView.setAdapter(adapter);

        final int horizontalMargin = (int) UiUtil.convertDPtoPX(getContext(), 10);
        final int verticalMargin = (int) UiUtil.convertDPtoPX(getContext(), 20);
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each side gets half the margin, so two neighbouring items add up to the full
                // gap: 5dp plus 5dp gives 10dp between columns, and 10dp plus 10dp gives 20dp
                // between rows.
                outRect.right = outRect.left = (horizontalMargin / 2);
                outRect.top = outRect.bottom = (verticalMargin / 2);

            }
        };
        recyclerView.addItemDecoration(decoration);
        if(getContext() != null) {
            setColumnsForOrientation(getContext().getResources().getConfiguration().orientation);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (selectedPerson != null) {
            // Stored as a position so onCreate can find the same person in the list it rebuilds.
            outState.putInt("personalPreferencesIndexUndergoingPhotoUpdate", personalizedPersons.indexOf(selectedPerson));
        }

        if (temporaryFile != null) {
            outState.putParcelable("temporaryPhotoFile", temporaryFile);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumnsForOrientation(newConfig.orientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (getUserContext() != null) {
            // Permission results are passed on to FileUtil only when a user context exists.
            FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, getUserContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving selectedPerson and temporaryFile as
        // they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request codes: 1 comes from launchImageChooser, 2 from launchImageTaker and 3 from
        // launchCrop.
        switch (requestCode) {
            case 1:
                onImageChosen(data.getData());
                break;
            case 2:
                onPhotoTaken();
                break;
            case 3:
                Bitmap bitmap = null;
                if(data.getExtras() != null) {
                    // The crop activity may return the bitmap in the "data" extra; when it does
                    // not, handlePhotoResult decodes the returned URI instead.
                    bitmap = data.getExtras().getParcelable("data");
                }
                handlePhotoResult(bitmap, data.getData());
                break;
            default:
                // no-op
                break;
        }
    }
    // A photo was just taken with the camera. Crop it.
    public final void onPhotoTaken() {
        launchCrop();
    }

    // Starts cropping the photo in temporaryFile. The result arrives in onActivityResult with request code 3;
    // if cropping is not available, the photo is used as it is.
    public final void launchCrop() {
        if(getContext() == null) { return; }
        AttachmentInfo info = new AttachmentInfo(getContext(), temporaryFile);
        info.setAttachmentType(Attachment.AttachmentType.IMAGE);
        // Asks for a 1024 by 1024 crop of temporaryFile.
        Intent intent = IntentUtil2.createCropIntent(getContext(), info, 1024, 1024, null, true);

        // With no crop intent, the uncropped photo is used through its content URI.
        if (intent == null) {
            handlePhotoResult(null, temporaryFile.getContentUri(getContext()));
            return;
        }

        try {
            AccessibilityUtil.announceWithTalkBack(getContext(), R.string.wp_personalize_crop_photo_accessibility_text);
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException ex) {
            handlePhotoResult(null, temporaryFile.getContentUri(getContext()));
        }
    }

    // A photo was just taken and cropped. Shows the disclaimer once and sets the photo on the selected person.
    public final void handlePhotoResult(Bitmap croppedPhoto, Uri uri) {
        if(getContext() == null) { return; }
        Bitmap finalPhoto = croppedPhoto;
        // With no bitmap, the photo is decoded from the URI. Decode failures are swallowed, and
        // finalPhoto then stays null and is still passed to setPhoto.
        if(croppedPhoto == null) {
            try {
                finalPhoto = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
            } catch (Exception ignored) {
            }
        }

        String disclaimer = CustomStrings.getString(getContext(), CustomStrings.StringType.PERSONALIZE_PHOTO_DISCLAIMER);
        // The disclaimer appears once per instance and only when its custom string is non-empty.
        // The photo is applied right away without waiting for OK.
        if(!disclaimerShown && !TextFormatter.isNullOrEmpty(disclaimer)) {
            AlertUtil.AlertDialogFragment dialog = AlertUtil.makeAlertFragment(getContext(), ContextProvider.getThemeForCurrentOrganization(),
                    null, disclaimer, true);
            dialog.addOKButton(getContext(), null);
            dialog.show(getChildFragmentManager(), null);
            disclaimerShown = true;
        }

        // Needs selectedPerson, which is set in onEditPhotoItemSelected or restored in onCreate.
        selectedPerson.setPhoto(finalPhoto);
        int itemPosition = personalizedPersons.indexOf(selectedPerson);
        // Only that person's item is redrawn, then the menu is refreshed so save becomes enabled.
        adapter.notifyItemChanged(itemPosition);
        listener.reset();
    }

    public final void launchImageTaker() {
        if (getContext() == null) { return; }
        // A new temporary file replaces any earlier one each time the camera is launched.
        temporaryFile = new ExternalFile(getContext(), ExternalFile.FileType.TEMPORARY, "jpg");

        // We haven't received access to the SD card. Let the user know we're not able to take any pictures.
        if (!temporaryFile.hasFile()) {
            ToastUtil.makeErrorText(getContext(), getString(R.string.wp_generic_toast_extstoragenotavailable), Toast.LENGTH_LONG).show();
            return;
        }

        // We have external storage access; let the user take a picture using the phone camera app.
        Uri photoUri = temporaryFile.getContentUri(getContext());

        Intent intent = FileUtil.getImageTakerIntent(getContext(), photoUri);

        // Failures such as a missing camera app are reported, and the user stays on the list.
        try {
            startActivityForResult(intent, 2);
        }
        catch (Exception e) {
            // The intent will fail if there's not a camera app installed or available to use, so this is kept as a catch all.
            ToastUtil.makeErrorText(getContext(), getString(R.string.wp_main_toast_couldntretrieveimage), Toast.LENGTH_LONG).show();
        }
    }

    // A photo has just been selected from the gallery of the phone. Copy that file to temporaryFile, so
    // it can be cropped.
    public final void onImageChosen(Uri selectedImageUri) {
        if (getContext() == null || selectedImageUri == null)
        {
            return;
        }
        // The gallery image is copied into a PERMANENT-type file so cropping works on a local file
        // rather than the gallery URI.
        temporaryFile = ExternalFile.copyFromUri(getContext(), ExternalFile.FileType.PERMANENT, selectedImageUri);
        launchCrop();
    }

    public final void launchImageChooser() {
        Intent intent = FileUtil.getImageChooserIntent(new String[0]);
        // The result arrives in onActivityResult as request 1 and goes to onImageChosen.
        startActivityForResult(intent, 1);
    }

    public final void openPhotoOptions(final PersonalizedPerson person) {
        if(getContext() == null) { return; }
        final RetainedDialogFragment dialog = RetainedDialogFragment.newInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        dialog.setDialogBuilder(builder);
        final List<EditPhotoPromptItem> options = new ArrayList<>();

        // Taking a photo needs a rear camera and writable external storage, selecting needs
        // writable storage, and deleting is offered only when the status is PHOTO_SET. If none
        // apply, the dialog shows only cancel.
        if (DeviceUtil.hasRearCamera(getContext()) && DeviceUtil.isExternalStorageWritable()) {
            options.add(EditPhotoPromptItem.TAKE_NEW_PHOTO);
        }
        if (DeviceUtil.isExternalStorageWritable()) {
            options.add(EditPhotoPromptItem.SELECT_EXISTING_PHOTO);
        }
        if (person.getPhotoStatus() == PersonalPhotoStatus.PHOTO_SET) {
            options.add(EditPhotoPromptItem.DELETE_PHOTO);
        }

        builder.setNegativeButton(getString(R.string.wp_generic_cancel), null);
        DialogInterface.OnClickListener itemSelectedListener = (new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same options list is captured here so that which indexes the entries exactly
                // as shown.
                onEditPhotoItemSelected(options, person, dialog, which);
            }
        });

        // Turn the options from the previous section into a String array to use as "dialog items".
        CharSequence[] dialogItems = new CharSequence[options.size()];
        for(int i = 0; i < dialogItems.length; i++)
        {
            dialogItems[i] = options.get(i).getString(getContext());
        }

        // Set builder dialog items
        builder.setItems(dialogItems, itemSelectedListener);

        if(componentHost != null) {
            // The dialog is shown through the host as an alert; with no host, nothing appears.
            componentHost.launchComponentFragment(dialog, NavigationType.ALERT);
        }
    }

    private void onEditPhotoItemSelected(List<EditPhotoPromptItem> photoItems, final PersonalizedPerson person, DialogInterface dialog, int selectedItemIndex) {
        // selectedPerson is set before the chooser starts so the later photo result knows whom it
        // belongs to; deleting acts on person directly and leaves selectedPerson alone.
        switch (photoItems.get(selectedItemIndex))
        {
            case DELETE_PHOTO:
                deletePhoto(person);
                break;
            case SELECT_EXISTING_PHOTO:
                selectedPerson = person;
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageChooser));
                break;
            case TAKE_NEW_PHOTO:
                selectedPerson = person;
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageTaker));
                break;
        }
    }

    // Removes the photo for person and refreshes its item.
    public final void deletePhoto(PersonalizedPerson person)
    {
        // The item is redrawn, the deletion is announced for TalkBack, and the menu is refreshed
        // so save reflects the change.
        person.deletePhoto();
        int itemPosition = personalizedPersons.indexOf(person);
        adapter.notifyItemChanged(itemPosition);
        AccessibilityUtil.announceWithTalkBack(getContext(), R.string.wp_personalize_delete_photo_accessibility_text);
        listener.reset();
    }

    public final List<PersonalizedPerson> getChangedPersons() {
        // Returns null rather than an empty list when detached; callers treat null as "nothing to
        // report".
        if (getContext() == null) {
            return null;
        }
        List<PersonalizedPerson> changedPersons = new ArrayList<>();
        for (PersonalizedPerson person : personalizedPersons) {
            if (person.hasChanges(getContext())) {
                changedPersons.add(person);
            }
        }

        return changedPersons;
    }

    public final boolean hasUnsavedChanges() {
        // Null (detached) counts as no unsaved changes.
        List<PersonalizedPerson> changedPersons = getChangedPersons();
        if (changedPersons == null) {
            return false;
        }
        return getChangedPersons().size() > 0;
    }

    public final void confirmLeave() {
        String title = getString(R.string.wp_personalize_unsaved_updates_title);
        String message = getString(R.string.wp_personalize_unsaved_updates_message);
        // Save runs the same save path as the menu item; discard finishes the activity without
        // saving anything.
        AlertUtil.AlertDialogFragment dialog = AlertUtil.makeAlertFragment(getContext(), getUserContext(), title, message, true);
        
        dialog.addPositiveButton(getString(R.string.wp_personalize_unsaved_updates_save_button), (d, which ) -> onSaveChanges(d, which));
        dialog.addNegativeButton(getString(R.string.wp_personalize_unsaved_updates_discard_button), (d, which) -> onDiscardChanges(d, which));

        if(componentHost != null) {
            componentHost.launchComponentFragment(dialog, NavigationType.ALERT);
        }
    }



    private void onSaveChanges(DialogInterface dialog, int button) {
        List<PersonalizedPerson> changedPersons = getChangedPersons();
        savePersonalizations(changedPersons);
    }

    private void onDiscardChanges(DialogInterface dialog, int button) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The loading indicator is shown after the request starts; showSaveError and onSaveSucceeded
     * dismiss it.
     */
    public final void savePersonalizations(List<PersonalizedPerson> personsToUpdate) {
        PersonalPreferencesService.PersonalPreferencesSaver.savePreferences(personsToUpdate, new PersonalPreferencesService.SaveCallback() {
            @Override
            public void onFailure() {
                PersonalizeFragment.this.showSaveError();
            }

            @Override
            public void onSuccess() {
                PersonalizeFragment.this.onSaveSucceeded();
            }
        });
        LoadingDialog.showLoadingIndicator(this);
    }

    public final void showSaveError() {
        LoadingDialog.dismissLoadingIndicator(this);
        String errorText = getString(R.string.wp_personalize_error_failed_save);
        // On failure the screen stays open with the edits intact, so the user can try again.
        ToastUtil.makeErrorText(getContext(), errorText, Toast.LENGTH_LONG).show();
    }

    public final void onSaveSucceeded() {
        LoadingDialog.dismissLoadingIndicator(this);
        // The changed list is recomputed after the save and each person commits its changes.
        List<PersonalizedPerson> changedPersons = getChangedPersons();
        if (changedPersons != null) {
            for (PersonalizedPerson person : changedPersons) {
                person.saveChanges();
            }
        }
        {
            if (getContext() != null) {
                // Listeners for "personalPreferencesUpdated" are told about the save before the
                // activity finishes.
                androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext());
                Intent intent = new Intent();
                intent.setAction("personalPreferencesUpdated");
                broadcastManager.sendBroadcast(intent);
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    //handle back button
    @Override
    public boolean handleBackNavigation(){
        // Returns true to consume back navigation while edits are pending and shows the save or
        // discard prompt instead.
        if(hasUnsavedChanges()) {
            confirmLeave();
            return true;
        }
        return false;
    }
    /* On User Selection */
    @Override
    public void onUserChoseType(FileChooserType type){
        // ImageChooser opens the gallery and ImageTaker the camera; the selected person was
        // already recorded in onEditPhotoItemSelected.
        switch (type) {
            case ImageChooser:
                launchImageChooser();
                break;
            case ImageTaker:
                launchImageTaker();
                break;
        }
    }

    @Override
    public void onUserCanceledTypeSelection() {}

    @Override
    public void onRetainedConfigurationChange() {}
}
