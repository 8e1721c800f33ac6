/*
 * Shows one card per accessible patient in which the user can edit a nickname, set, replace or
 * delete a photo, and pick a color swatch. Edits stay local until saved: per-index arrays hold
 * pending image URIs, nickname view IDs and color positions, and three sets record which patient
 * indexes changed. Saving starts one asynchronous PersonalizeTasks request per changed index and
 * kind, counts the callbacks, and then either notifies the host SaveListener and finishes the
 * activity or shows an error. A photo goes from the options dialog through a file chooser type, a
 * camera or gallery activity and a crop activity to applyNewImage, using request codes 1, 2 and 3,
 * with URIs passed between steps through PreferenceStore. Card lookups use the patient index as
 * the card's child position in patientContainer, and edit state is written to and read back from
 * the instance Bundle.
 */
package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import app.callbacks.LoadCallback;
import app.dialogs.LoadingDialog2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.AttachmentInfo;
import epic.mychart.android.library.customobjects.AvatarDrawable;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lets the user personalize the nickname, photo and color of each patient they can access.
 */
public class PersonalizeFragment2 extends MyChartFragment implements View.OnClickListener, DialogInterface.OnClickListener, FileUtil.FileChooserTypeSelectionListener {
    /**
     * Host callback, set in onAttach and cleared in onDetach; after a fully successful save it
     * receives the union of the three changed-index sets.
     */
    public SaveListener listener;

    /**
     * Patient indexes whose nickname text was edited; as a set, repeated edits to one patient
     * still produce one request. The three sets together give pendingSaves and drive
     * hasUnsavedChanges.
     */
    public final Set<Integer> nicknameChangedIds = new HashSet<>(SessionManager.getPatientAccessCount());
    /**
     * Patient indexes with a new or deleted photo; the URI to upload for each is in newImages at
     * the same index.
     */
    public final Set<Integer> imageChangedIds = new HashSet<>(SessionManager.getPatientAccessCount());
    /**
     * Patient indexes whose swatch selection changed; the chosen position for each is in
     * colorIndices.
     */
    public final Set<Integer> colorChangedIds = new HashSet<>(SessionManager.getPatientAccessCount());

    /**
     * Holds one CardView per patient, added in patientAccesses order, so child position N is
     * looked up as the card for patient index N.
     */
    public LinearLayout patientContainer;
    /**
     * Photo options dialog; retained so it can be found by tag again in restoreState and re-shown
     * in onStart.
     */
    public RetainedDialogFragment dialogFragment;
    /**
     * Non-cancelable loading dialog shown while saves run; created lazily in showProgressDialog
     * and reused afterwards.
     */
    public RetainedDialogFragment progressFragment;
    /**
     * Patient whose add or edit photo button was tapped last; applyNewImage writes to this
     * patient's card and slot, and it is kept in the saved Bundle.
     */
    public PatientAccess selectedPatient;
    /**
     * Set in showPhotoOptions; together with canTakePhoto it decides which entries getPhotoOptions
     * returns.
     */
    public boolean hasCurrentPhoto;
    public boolean canTakePhoto;

    /**
     * Option labels are also the keys for telling which option was tapped, since onClick compares
     * the tapped entry's text against them.
     */
    public String takePhotoLabel;
    public String choosePhotoLabel;
    public String deletePhotoLabel;

    /**
     * Restored flags saying a dialog was showing when state was saved; onStart uses them to show
     * the dialog again.
     */
    public boolean dialogShowPending = false;
    public boolean progressShowPending = false;
    /**
     * Set when the user picks save in the leave dialog; persisted across recreation.
     */
    public boolean finishAfterSave = false;

    /**
     * Patients the cards are built from, in display order.
     */
    public ArrayList<PatientAccess> patientAccesses;
    /**
     * Pending photo per patient index: null means unchanged, Uri.EMPTY is stored when the user
     * deletes a photo, anything else is the chosen or cropped image.
     */
    public Uri[] newImages;
    /**
     * View ID given to each patient's nickname field; 0 means none assigned yet. All cards inflate
     * the same layout, so distinct IDs let view-state saving, which keys on view ID, tell the
     * fields apart.
     */
    public int[] nicknameIds;
    /**
     * Selected position in the proxy color list per patient index, used both to draw the avatar
     * and to pick which swatch starts selected.
     */
    public int[] colorIndices;

    /**
     * Set by any failed callback and checked once the last callback arrives.
     */
    public boolean saveFailed = false;
    /**
     * Number of requests started by the current save, the sum of the three set sizes.
     */
    public int pendingSaves;
    /**
     * Maps a content URI string to its ExternalFile for camera output and copied gallery picks, so
     * the result handler can find the file from a URI string; it is saved in the Bundle as a
     * Serializable.
     */
    public HashMap<String, ExternalFile> uriExternalFiles = new HashMap<>();
    /**
     * Counts finished callbacks; the atomic increment lets exactly one callback see the count
     * reach pendingSaves.
     */
    public final AtomicInteger completedSaves = new AtomicInteger();

    /**
     * DO NOT CALL - ONLY USED BY ANDROID
     * Default constructor required by Android OS
     */
    public PersonalizeFragment2() {
    }

    /**
     * Creates a new instance of the fragment.
     *
     * @return the fragment instance.
     */
    public static PersonalizeFragment2 newInstance() {
        // Retaining the instance keeps this object and its edit state across configuration
        // changes; restoreState still covers recreation from the Bundle.
        Bundle args = new Bundle();
        PersonalizeFragment2 fragment = new PersonalizeFragment2();
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }


    /**
     * Holds the views of a single patient preference card.
     */
    public static class ItemViewHolder {
        /**
         * Caches the holder in the view's tag so each card's subviews are looked up only once, on
         * first access.
         */
        public static ItemViewHolder getHolder(@NonNull View itemView) {
            ItemViewHolder holder = (ItemViewHolder) itemView.getTag(R.id.wp_key_tag_viewholder);
            if (holder == null) {
                holder = new ItemViewHolder(itemView);
                itemView.setTag(R.id.wp_key_tag_viewholder, holder);
            }
            return holder;
        }

        public static Button getEditButton(@NonNull ItemViewHolder holder) {
            return holder.editButton;
        }

        public static View getAddButton(@NonNull ItemViewHolder holder) {
            return holder.addButton;
        }

        public static TextView getExpiresText(@NonNull ItemViewHolder holder) {
            return holder.expiresText;
        }

        public static RelativeLayout getWarningLayout(@NonNull ItemViewHolder holder) {
            return holder.warningLayout;
        }

        public static SmartGridLayout getColorGrid(@NonNull ItemViewHolder holder) {
            return holder.colorGrid;
        }

        /**
         * Same as getHolder; either can be used to reach a card's holder.
         */
        public static ItemViewHolder holderOf(@NonNull View itemView) {
            return getHolder(itemView);
        }

        public static ImageView getPhotoView(@NonNull ItemViewHolder holder) {
            return holder.photo;
        }

        public static TextView getNicknameView(@NonNull ItemViewHolder holder) {
            return holder.nicknameView;
        }

        public static TextView getSelfProxyView(@NonNull ItemViewHolder holder) {
            return holder.selfProxyView;
        }

        public static TextView getPatientNameView(@NonNull ItemViewHolder holder) {
            return holder.patientNameView;
        }

        public static TextView getColorLabel(@NonNull ItemViewHolder holder) {
            return holder.colorLabel;
        }

        public final View addButton;
        public final ImageView photo;
        public final Button editButton;
        public final SmartGridLayout colorGrid;
        public final TextView colorLabel;
        public final TextView nicknameView;
        public final TextView selfProxyView;
        public final TextView patientNameView;
        public final RelativeLayout warningLayout;
        public final TextView expiresText;

        /**
         * Finds every subview of one card; the warning layout and expiry text sit in the
         * access-warning part of the card layout.
         */
        public ItemViewHolder(View itemView) {
            photo = (ImageView) itemView.findViewById(R.id.wp_fragment_personalize_item_ptphoto);
            addButton = itemView.findViewById(R.id.wp_fragment_personalize_item_btnadd);
            editButton = (Button) itemView.findViewById(R.id.wp_fragment_personalize_item_btnedit);
            nicknameView = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_nickname);
            patientNameView = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_patientname);
            selfProxyView = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_selfproxymessage);
            colorGrid = (SmartGridLayout) itemView.findViewById(R.id.wp_fragment_personalize_item_colors);
            colorLabel = (TextView) itemView.findViewById(R.id.wp_fragment_personalize_item_colorlabel);
            warningLayout = (RelativeLayout) itemView.findViewById(R.id.wp_patient_access_warning);
            expiresText = (TextView) itemView.findViewById(R.id.wp_patient_access_expires_text);
        }
    }

    /**
     * Interface for the context that hosts PersonalizeFragment2
     */
    public interface SaveListener {

        /**
         * Called when a save successfully completed
         *
         * @param patIndexes The updated patient indexes
         */
        void onPatientsUpdated(HashSet<Integer> patIndexes);
    }

    /**
     * @return The current Photo of the selected patient.
     */
    public final Bitmap getPatientPhoto(@NonNull PatientAccess patient) {
        // A pending URI in newImages, including the empty one stored on delete, is decoded in
        // preference to the stored photo, so the dialog and avatar reflect unsaved edits.
        Bitmap photo = null;
        int patientIndex = patient.getPatientIndex();
        if (newImages[patientIndex] == null) {
            photo = patient.getPhoto(getContext(), false);
        }

        else {
            photo = ViewUtils.decodeBitmapFromUri(getContext(), newImages[patientIndex]);
        }

        return photo;
    }

    /**
     * @param patientIndex the patient index of the current nickname to retrieve
     * @return The current Name or nickname of the selected patient.
     */
    public final String getNicknameText(int patientIndex) {
        // Reads the nickname field of the card at child position patientIndex, trimmed, so this
        // must run while the cards exist.
        String nickname = ItemViewHolder.getNicknameView(ItemViewHolder.holderOf(patientContainer.getChildAt(patientIndex))).getText().toString().trim();
        // An empty nickname falls back to the patient's full name, cut to 20 characters to match
        // the field's LengthFilter. For a 26-character name, the first 20 characters are kept and
        // then trimmed, so a cut just after a space yields 19.
        if (nickname.isEmpty()) {
            nickname = ItemViewHolder.getPatientNameView(ItemViewHolder.holderOf(patientContainer.getChildAt(patientIndex))).getText().toString().trim();
            if (nickname.length() > 20) {
                nickname = nickname.substring(0, 20).trim();
            }
        }
        return nickname;
    }

    /**
     * Applies a new image to the selected patient.
     *
     * @param imageUri The filepath of the new image to apply.
     */
    public final void applyNewImage(Uri imageUri) {
        // Decodes the image, redraws the selected patient's avatar with the current color, updates
        // the add and edit buttons, and records the change.
        Bitmap photo = ViewUtils.decodeBitmapFromUri(getContext(), imageUri);
        ItemViewHolder holder = ItemViewHolder.holderOf((CardView) patientContainer.getChildAt(selectedPatient.getPatientIndex()));
        ImageView photoView = ItemViewHolder.getPhotoView(holder);

        // Uses the color held in colorIndices, so a color picked earlier but not yet saved is kept
        // on the new avatar.
        int color = UiStyleUtil.getProxyColor(getContext(), colorIndices[selectedPatient.getPatientIndex()]);
        //update circle view
        photoView.setImageDrawable(UiStyleUtil.createAvatar(getContext(), photo, color, selectedPatient.getNickname()));

        updateItemVisibility(holder, photo);

        // Add this index to our list of indexes with updated images (to be sent to server when saving)
        if (!imageChangedIds.contains(selectedPatient.getPatientIndex())) {
            imageChangedIds.add(selectedPatient.getPatientIndex());
        }

        // Stored so that saving, later avatar redraws and rebuilt cards all use this image.
        newImages[selectedPatient.getPatientIndex()] = imageUri;
    }

    /**
     * Called from onCreate before the view exists. With a Bundle it reads back every key that
     * onSaveInstanceState writes; without one it starts clean from the session's patient list. In
     * both cases it then sets the device-dependent camera flag, the option labels, and looks up
     * retained dialog fragments.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final void restoreState(Bundle savedInstanceState) {
        // Restore state
        if (savedInstanceState != null) {
            dialogShowPending = savedInstanceState.getBoolean(".springboard.LegacyPersonalizeFragment#_isDialogAdded");
            progressShowPending = savedInstanceState.getBoolean(".springboard.LegacyPersonalizeFragment#_isProgressAdded");
            selectedPatient = savedInstanceState.getParcelable(".springboard.LegacyPersonalizeFragment#_selectedPt");
            // Cleared first because a retained instance still holds its old sets, and merging
            // would keep stale indexes.
            colorChangedIds.clear();
            imageChangedIds.clear();
            nicknameChangedIds.clear();
            // Expects all three lists to be present, as onSaveInstanceState always writes them.
            colorChangedIds.addAll(savedInstanceState.getIntegerArrayList(".springboard.LegacyPersonalizeFragment#_ptNdxChangedColor"));
            nicknameChangedIds.addAll(savedInstanceState.getIntegerArrayList(".springboard.LegacyPersonalizeFragment#_ptNdxChangedNickname"));
            imageChangedIds.addAll(savedInstanceState.getIntegerArrayList(".springboard.LegacyPersonalizeFragment#_ptNdxChangedImage"));
            patientAccesses = savedInstanceState.getParcelableArrayList(".springboard.LegacyPersonalizeFragment#_patientAccessList");
            // The array is read back as Parcelable[], so its elements are copied one by one into a
            // Uri[] regardless of the runtime array type.
            Parcelable[] parcelables = savedInstanceState.getParcelableArray(".springboard.LegacyPersonalizeFragment#_newImages");
            if (parcelables != null) {
                newImages = new Uri[parcelables.length];
                System.arraycopy(parcelables, 0, newImages, 0, parcelables.length);
            }
            else {
                // One empty slot per patient, meaning no pending images.
                newImages = new Uri[SessionManager.getPatientAccessCount()];
            }
            nicknameIds = savedInstanceState.getIntArray(".springboard.LegacyPersonalizeFragment#_nicknameIds");
            colorIndices = savedInstanceState.getIntArray(".springboard.LegacyPersonalizeFragment#_colorIndices");
            finishAfterSave = savedInstanceState.getBoolean(".springboard.LegacyPersonalizeFragment#_isFinishAfterSave");
            uriExternalFiles = (HashMap<String, ExternalFile>) savedInstanceState.getSerializable(".springboard.LegacyPersonalizeFragment#_uriExternalFileMap");
        }
        else {
            // A separate ArrayList, so the card list stays as it was when the screen opened.
            patientAccesses = new ArrayList<>(SessionManager.getPatientAccessList());
            newImages = new Uri[SessionManager.getPatientAccessCount()];
            nicknameIds = new int[SessionManager.getPatientAccessCount()];
            Arrays.fill(nicknameIds, 0);
            colorIndices = new int[SessionManager.getPatientAccessCount()];
            // Maps each patient's current color, resolved from its account ID, to a position in
            // the proxy color list, so the matching swatch starts selected.
            for (PatientAccess access : SessionManager.getPatientAccessList()) {
                int color = UiStyleUtil.resolveColor(getContext(), access.getAccountId());
                colorIndices[access.getPatientIndex()] = UiStyleUtil.findColorIndex(getContext(), color);
            }
            uriExternalFiles = new HashMap<>();
        }

        // The take-photo option is offered only with a rear camera and writable external storage.
        canTakePhoto = DeviceUtil.hasRearCamera(getContext()) && DeviceUtil.isExternalStorageWritable();
        takePhotoLabel = getString(R.string.wp_titledmychartactivity_iconmenuphoto);
        choosePhotoLabel = getString(R.string.wp_titledmychartactivity_iconmenuchoose);
        deletePhotoLabel = getString(R.string.wp_fragment_patientinfo_deletephoto);
        // Retained dialogs are looked up by tag; when none is found the field stays null and
        // onStart shows nothing.
        dialogFragment = (RetainedDialogFragment) getChildFragmentManager().findFragmentByTag(".springboard.LegacyPersonalizeFragment#_dialogFragment");
        progressFragment = (RetainedDialogFragment) getChildFragmentManager().findFragmentByTag(".springboard.LegacyPersonalizeFragment#_progressFragment");
    }

    /**
     * Deselects the color swatch for the given image view.
     *
     * @param swatch The swatch image view to deselect.
     * @param color  The new color to apply to the swatch.
     */
    public final void deselectColorSwatch(@NonNull ImageView swatch, @ColorInt int color) {
        // Swaps in the unselected drawable tinted with the swatch's color and shrinks it;
        // fill-after keeps the swatch at the animation's end size instead of snapping back.
        Drawable d = getContext().getDrawable(R.drawable.wp_legacy_personalize_item_color_unselected);
        Drawable tinted = UiStyleUtil.tintDrawable(d, color);

        swatch.setSelected(false);
        swatch.setImageDrawable(tinted);
        Animation contract = AnimationUtils.loadAnimation(getContext(), R.anim.wp_contract);
        contract.setFillEnabled(true);
        contract.setFillAfter(true);
        swatch.setAnimation(contract);
    }

    /**
     * Selects the color swatch for the given image view.
     *
     * @param swatch The swatch image view to select.
     * @param color  The new color to apply to the swatch.
     */
    public final void selectColorSwatch(@NonNull ImageView swatch, @ColorInt int color) {
        // Swaps in the selected drawable and grows it; the overshoot interpolator with tension 4
        // makes the swatch bounce past its end size before settling.
        Drawable d = getContext().getDrawable(R.drawable.wp_legacy_personalize_item_color_selected);
        Drawable tinted = UiStyleUtil.tintDrawable(d, color);

        swatch.setSelected(true);
        swatch.setImageDrawable(tinted);
        Animation expand = AnimationUtils.loadAnimation(getContext(), R.anim.wp_expand);
        expand.setFillEnabled(true);
        expand.setFillAfter(true);
        expand.setInterpolator(new OvershootInterpolator(4f));
        swatch.startAnimation(expand);
    }

    /**
     * Builds one patient card and appends it to parentView. Nickname ID, photo, color, buttons and
     * warning all come from the pending edit state, so a card rebuilt after recreation shows
     * unsaved changes.
     */
    public final void addPatientItem(@NonNull LinearLayout parentView, @NonNull LayoutInflater inflater, @NonNull final PatientAccess access) {
        CardView itemView = (CardView) inflater.inflate(R.layout.wp_legacy_patient_preference_item, parentView, false);
        ItemViewHolder holder = ItemViewHolder.holderOf(itemView);

        // Reuses the ID assigned in an earlier view creation so a recreated field keeps the same
        // ID; 0 means this patient has none yet.
        int nicknameId = nicknameIds[access.getPatientIndex()];
        if (nicknameId == 0) {
            nicknameId = ViewUtil.createViewId(getActivity());
        }

        ItemViewHolder.getNicknameView(holder).setId(nicknameId);
        nicknameIds[access.getPatientIndex()] = nicknameId;

        // Limits input to the allowed character set and 20 characters, the same cap
        // getNicknameText applies to the name fallback.
        InputFilter[] filters = new InputFilter[]{new CharacterSetInputFilter(getContext()), new InputFilter.LengthFilter(20)};
        ItemViewHolder.getNicknameView(holder).setFilters(filters);

        if (PersonalizeTasks.hasPreferencesEditFeature()) {
            ItemViewHolder.getNicknameView(holder).setVisibility(View.VISIBLE);
            // Text is set before the watcher is added, so filling in the stored nickname does not
            // mark the patient as changed.
            ItemViewHolder.getNicknameView(holder).setText(access.getNickname());
            ItemViewHolder.getNicknameView(holder).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, even one that restores the original text, so the patient
                    // then counts as changed until a save succeeds.
                    nicknameChangedIds.add(access.getPatientIndex());
                }
            });
        }
        else {
            ItemViewHolder.getNicknameView(holder).setVisibility(View.GONE);
        }

        ItemViewHolder.getPatientNameView(holder).setText(access.getName());

        // The refusal line is shown only when getRefusalMessage returns non-blank text.
        String refusalMessage = getRefusalMessage(access);
        if (!StringUtils.isNullOrWhiteSpace(refusalMessage)) {
            ItemViewHolder.getSelfProxyView(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getSelfProxyView(holder).setText(refusalMessage);
        }
        else {
            ItemViewHolder.getSelfProxyView(holder).setVisibility(View.GONE);
        }

        // Tint the edit button with the organization's branded color
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            ItemViewHolder.getEditButton(holder).setTextColor(tintColor);
        }

        Bitmap photo;
        // A pending image wins over the session's photo, as in getPatientPhoto.
        if (newImages[access.getPatientIndex()] != null) {
            Uri imageUri = newImages[access.getPatientIndex()];
            photo = ViewUtils.decodeBitmapFromUri(getContext(), imageUri);
        }
        else {
            photo = Session.getPatientPhoto(getContext(), access.getPatientIndex());
        }

        int color = UiStyleUtil.getProxyColor(getContext(), colorIndices[access.getPatientIndex()]);
        AvatarDrawable avatar = UiStyleUtil.createAvatar(getContext(), photo, color, access.getNickname());
        ItemViewHolder.getPhotoView(holder).setImageDrawable(avatar);

        // Passing the avatar's source bitmap lets a card without a photo show the add button and a
        // card with one show the edit button.
        updateItemVisibility(holder, avatar.getSourceBitmap());

        ItemViewHolder.getAddButton(holder).setOnClickListener(this);
        ItemViewHolder.getEditButton(holder).setOnClickListener(this);
        ItemViewHolder.getNicknameView(holder).clearFocus();

        // Tagging both buttons with the patient lets showPhotoOptions know which card was tapped.
        ItemViewHolder.getAddButton(holder).setTag(R.id.wp_key_tag_patient, access);
        ItemViewHolder.getEditButton(holder).setTag(R.id.wp_key_tag_patient, access);

        addColorPickers(holder, inflater, access);

        // Only accesses in EXPIRING_SOON status show the warning, filled with their till date.
        if (access.getStatus() == AccessStatus.EXPIRING_SOON) {
            ItemViewHolder.getWarningLayout(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getExpiresText(holder).setText(getContext().getString(R.string.wp_personalize_access_expiration_message, access.getTillDateString(getContext())));
        }
        else {
            ItemViewHolder.getWarningLayout(holder).setVisibility(View.GONE);
        }

        // Added last, so the card's child position follows the order of the calls.
        parentView.addView(itemView);
    }

    /**
     * Launches a crop to a square whose side comes from an integer resource, using request code 3.
     * The crop output URI is stored in PreferenceStore because the result handler reads it from
     * there, not from the result Intent.
     */
    public final void startCropActivity(@NonNull AttachmentInfo imageInfo) {
        boolean cropStarted = false;
        int patientPhotoSize = getContext().getResources().getInteger(R.integer.wp_croppedpatientside);
        Intent cropIntent = IntentUtil2.createCropIntent(getContext(), imageInfo, patientPhotoSize, patientPhotoSize, uriExternalFiles, false);
        if (cropIntent != null) {
            try {
                startActivityForResult(cropIntent, 3);
                PreferenceStore.saveString("croppedusericonlocation", cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
                cropStarted = true;
            }
            catch (Exception e) {
                cropStarted = false;
            }
        }

        // Without a crop activity, the image is applied as it is
        if (!cropStarted) {
            applyNewImage(imageInfo.getFileUri());
        }
    }

    /**
     * Updates the visibility of items in the card, and updates the alpha of the photo depending on
     * if the patient has a photo.
     *
     * @param holder   The ItemViewHolder for an individual ListItem in PersonalizeFragment
     * @param bitmap   The patient's current photo, if any
     */
    public final void updateItemVisibility(@NonNull ItemViewHolder holder, @Nullable Bitmap bitmap) {
        // Edit permission comes from the session's current patient access, so every card gets the
        // same answer: allowed with the photo upload key, or whenever provider photos are off.
        boolean allowedToEdit = SessionManager.hasAccessKey("PHOTOUPLOAD", SessionManager.getCurrentPatientAccess()) || !SessionManager.hasProviderPhotos();
        float buttonAlpha;
        int addVisibility;
        int editVisibility;

        // If there is no photo, set the photo alpha to 75% and only show the add button for patients
        // with available edit privileges
        if (bitmap == null) {
            buttonAlpha = 0.75f;
            addVisibility = allowedToEdit ? View.VISIBLE : View.GONE;
            editVisibility = View.GONE;
        }
        else {
            buttonAlpha = 1.0f;
            addVisibility = View.GONE;
            editVisibility = allowedToEdit ? View.VISIBLE : View.GONE;
        }

        ItemViewHolder.getPhotoView(holder).setAlpha(buttonAlpha);
        ItemViewHolder.getEditButton(holder).setVisibility(editVisibility);
        ItemViewHolder.getAddButton(holder).setVisibility(addVisibility);
    }

    /**
     * Shows the photo options dialog for setting photo.
     *
     * @param tapView The view tapped to open the dialog.
     */
    public final void showPhotoOptions(@NonNull View tapView) {
        // hasCurrentPhoto must be set before getPhotoOptions runs, since it decides whether delete
        // is offered.
        selectedPatient = (PatientAccess) tapView.getTag(R.id.wp_key_tag_patient);
        hasCurrentPhoto = (getPatientPhoto(selectedPatient) != null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // This fragment is the item listener, so a tap reaches onClick(DialogInterface, int) with
        // the item's position.
        builder.setItems(getPhotoOptions(), this);
        dialogFragment = RetainedDialogFragment.newInstance();
        dialogFragment.setDialogBuilder(builder);
        getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, ".springboard.LegacyPersonalizeFragment#_dialogFragment").commit();
    }

    public final void addColorPickers(@NonNull final ItemViewHolder holder, @NonNull LayoutInflater inflater, @NonNull PatientAccess access) {
        // With a single proxy color there is nothing to choose, so the grid and its label are
        // hidden. The TypedArray is recycled on both paths because it must be released after use.
        TypedArray colors = UiStyleUtil.getProxyColorArray(getContext());
        int possibleColorCount = colors.length();
        if (possibleColorCount == 1) {
            ItemViewHolder.getColorGrid(holder).setVisibility(View.GONE);
            ItemViewHolder.getColorLabel(holder).setVisibility(View.GONE);
            colors.recycle();
            return;
        }

        ItemViewHolder.getColorGrid(holder).setItemWidth(Math.round(getResources().getDimension(R.dimen.wp_personalize_button_size)));

        List<Integer> colorList = new ArrayList<>(possibleColorCount);
        for (int colorIndex = 0; colorIndex < possibleColorCount; colorIndex++) {
            @ColorInt int nextColor = colors.getColor(colorIndex, 0);
            // Entries that resolve to 0 are left out of the swatch list.
            if (nextColor != 0) {
                colorList.add(nextColor);
            }
        }
        colors.recycle();

        int index = 0;
        // The swatch whose position equals the stored color position starts selected; with a
        // stored position of 2 the third swatch is expanded and the rest contracted.
        int startingIndex = colorIndices[access.getPatientIndex()];
        for (@ColorInt int color : colorList) {
            ImageView colorImg = (ImageView) inflater.inflate(R.layout.wp_legacy_patient_preference_colorpicker, ItemViewHolder.getColorGrid(holder), false);
            colorImg.setTag(R.id.wp_key_tag_patient, access);
            // The position is kept on the view so onColorPicked can tell which swatch was tapped.
            colorImg.setTag(R.id.wp_key_tag_colorindex, index);
            colorImg.setOnClickListener(this);
            // Accessibility text is built from a 1-based position and the color count, such as 3
            // and 5.
            colorImg.setContentDescription(getContext().getString(R.string.wp_personalize_color_accessibility_label, String.valueOf(index + 1), String.valueOf(possibleColorCount)));
            if (index == startingIndex) {
                selectColorSwatch(colorImg, color);
            }
            else {
                deselectColorSwatch(colorImg, color);
            }

            ItemViewHolder.getColorGrid(holder).addView(colorImg);
            index++;
        }
    }

    /**
     * Called when the color view tapped in the UI.
     *
     * @param view The tapped view.
     */
    public final void onColorPicked(@NonNull View view) {
        // Tapping the already selected swatch does nothing. Otherwise it records the change,
        // stores the new position, expands the tapped swatch, contracts the old one and redraws
        // the avatar in the new color. For a current position of 1 and a tap on position 3,
        // colorIndices becomes 3 and grid child 1 is contracted.
        PatientAccess access = (PatientAccess) view.getTag(R.id.wp_key_tag_patient);
        int index = (int) view.getTag(R.id.wp_key_tag_colorindex);
        int currentIndex = colorIndices[access.getPatientIndex()];
        if (index != currentIndex) {
            @ColorInt int newColor = UiStyleUtil.getProxyColor(getContext(), index);
            @ColorInt int oldColor = UiStyleUtil.getProxyColor(getContext(), currentIndex);
            colorChangedIds.add(access.getPatientIndex());
            colorIndices[access.getPatientIndex()] = index;

            ItemViewHolder holder = ItemViewHolder.holderOf(patientContainer.getChildAt(access.getPatientIndex()));
            // The old swatch is found by its child position in the grid, which equals its color
            // position because swatches are added in list order.
            ImageView oldColorView = (ImageView) ItemViewHolder.getColorGrid(holder).getChildAt(currentIndex);

            selectColorSwatch((ImageView) view, newColor);
            deselectColorSwatch(oldColorView, oldColor);

            @ColorInt int color = UiStyleUtil.getProxyColor(getContext(), index);
            // The photo comes from getPatientPhoto, so a pending unsaved image is kept when the
            // color changes.
            Bitmap photo = getPatientPhoto(access);
            AvatarDrawable avatar = UiStyleUtil.createAvatar(getContext(), photo, color, access.getNickname());
            ItemViewHolder.getPhotoView(holder).setImageDrawable(avatar);
        }
    }

    /**
     * Gets the self proxy message, if necessary.
     *
     * @param access The patient access
     * @return The self proxy message
     */
    public final String getRefusalMessage(@Nullable PatientAccess access) {
        // Empty for a null access or one without allowed service areas; otherwise the refusal text
        // is formatted with the patient's secondary label.
        String selfProxyMessage = "";

        if (access != null) {
            if (access.hasAllowedServiceAreas()) {
                selfProxyMessage = getContext().getString(R.string.wp_personalize_refusal_message, ViewUtils.getSecondaryLabel(getContext(), access));
            }
        }

        return selfProxyMessage;
    }

    /**
     * The order here matters: onClick rebuilds this array to map a tapped position back to a
     * label, so both flags must be the same as when the dialog was built. Without a camera but
     * with a photo, the result is choose then delete, so position 1 means delete.
     */
    public final CharSequence[] getPhotoOptions() {
        if (canTakePhoto) {
            if (hasCurrentPhoto) {
                return new CharSequence[]{takePhotoLabel, choosePhotoLabel, deletePhotoLabel};
            }
            else {
                return new CharSequence[]{takePhotoLabel, choosePhotoLabel};
            }
        }
        else {
            if (hasCurrentPhoto) {
                return new CharSequence[]{choosePhotoLabel, deletePhotoLabel};
            }
            else {
                return new CharSequence[]{choosePhotoLabel};
            }
        }
    }

    /**
     * Each request callback calls this once; only the call that brings the counter to pendingSaves
     * acts. With two color changes and one nickname change, pendingSaves is 3 and the third
     * callback, in any order, decides the outcome.
     */
    public final void onSaveCompleted() {
        if (completedSaves.incrementAndGet() == pendingSaves) {
            if (!saveFailed) {
                Toast.makeText(getContext(), R.string.wp_fragment_personalize_changessaved, Toast.LENGTH_SHORT).show();
                if (progressFragment != null && progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }

                if (listener != null) {
                    final HashSet<Integer> changedPats = new HashSet<>();
                    // The union is passed so a patient changed in several ways appears once; the
                    // sets are cleared only after the listener is told.
                    changedPats.addAll(colorChangedIds);
                    changedPats.addAll(imageChangedIds);
                    changedPats.addAll(nicknameChangedIds);
                    listener.onPatientsUpdated(changedPats);
                    colorChangedIds.clear();
                    nicknameChangedIds.clear();
                    imageChangedIds.clear();
                }
                // The host activity is finished after every fully successful save.
                getActivity().finish();
            }
            else {
                // On any failure the sets are kept, so the next save sends every change again,
                // including those that succeeded.
                if (progressFragment != null && progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }
                displayOkAlertForFragment(R.string.wp_personalize_error_failed_save, 0, false);
            }
        }
    }

    /**
     * Saves any pending updates by updating the patients colors, nicknames, and photos
     */
    @SuppressWarnings("ConstantConditions")
    public final void savePersonalization() {
        // The flag, total and counter are reset before any request starts, so an early callback
        // compares against the final total.
        saveFailed = false;
        pendingSaves = colorChangedIds.size() + nicknameChangedIds.size() + imageChangedIds.size();
        completedSaves.set(0);
        if (pendingSaves == 0) {
            getActivity().finish();
        }
        else {
            showProgressDialog();
            PersonalizeTasks.PersonalizeCallback photoCallBack = new PersonalizeTasks.PersonalizeCallback() {
                @Override
                public void onFailed() {
                    saveFailed = true;
                    onSaveCompleted();
                }

                @Override
                public void onSucceeded() {
                    onSaveCompleted();
                }
            };

            // Each image request uploads the pending URI stored for that index.
            for (int patIndex : imageChangedIds) {
                PatientAccess patient = SessionManager.getPatientAccess(patIndex);
                Uri index = newImages[patIndex];
                PersonalizeTasks.updatePatientPhoto(getContext(), patient, index, photoCallBack);
            }

            PersonalizeTasks.DisplayNameCallback nicknameCallback = new PersonalizeTasks.DisplayNameCallback() {
                @Override
                public void onFailed() {
                    saveFailed = true;
                    onSaveCompleted();
                }

                @Override
                public void onSucceeded() {
                    onSaveCompleted();
                }
            };

            for (int patIndex : nicknameChangedIds) {
                PatientAccess patient = SessionManager.getPatientAccess(patIndex);
                // The nickname is read from the card at save time, so a cleared field sends the
                // trimmed patient name.
                PersonalizeTasks.updatePatientDisplayName(patient, getNicknameText(patIndex), nicknameCallback);
            }

            PersonalizeTasks.PatientVisibilityCallback visibilityCallback = new PersonalizeTasks.PatientVisibilityCallback() {
                @Override
                public void onFailed() {
                    saveFailed = true;
                    onSaveCompleted();
                }

                @Override
                public void onSucceeded() {
                    onSaveCompleted();
                }
            };

            for (int patIndex : colorChangedIds) {
                PatientAccess patient = SessionManager.getPatientAccess(patIndex);
                // The request receives the resolved color value for the stored position, not the
                // position itself.
                @ColorInt int index = UiStyleUtil.getProxyColor(getContext(), colorIndices[patIndex]);
                PersonalizeTasks.updatePatientAccountState(patient, index, visibilityCallback);
            }
        }
    }

    public final void showProgressDialog() {
        // A fragment recovered in restoreState or left from an earlier save is reused; it is
        // non-cancelable so a back press cannot dismiss it while saves run.
        if (progressFragment == null) {
            progressFragment = RetainedDialogFragment.newInstance();
            AlertDialog.Builder builder = new LoadingDialog2(getContext());
            builder.setCancelable(false);
            progressFragment.setDialogBuilder(builder);
        }

        progressFragment.show(getActivity().getSupportFragmentManager(), ".springboard.LegacyPersonalizeFragment#_progressFragment");
    }

    /**
     * Returns true when nothing is pending, so the caller may leave. Otherwise it shows a save or
     * discard dialog, with this fragment as button listener, and returns false; that dialog then
     * saves or finishes the activity.
     */
    public boolean confirmLeave() {
        if (hasUnsavedChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.wp_personalize_unsaved_updates_message).setPositiveButton(R.string.wp_personalize_unsaved_updates_save_button, this).setNegativeButton(R.string.wp_personalize_unsaved_updates_discard_button, this);
            RetainedDialogFragment saveDialog = RetainedDialogFragment.newInstance();
            saveDialog.setDialogBuilder(builder);
            saveDialog.show(getActivity().getSupportFragmentManager(), ".springboard.LegacyPersonalizeFragment#saveDialog");
            return false;
        }

        return true;
    }

    /**
     * True when any of the three changed-index sets is non-empty.
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean hasUnsavedChanges() {
        if (!colorChangedIds.isEmpty() || !imageChangedIds.isEmpty() || !nicknameChangedIds.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The host must implement SaveListener; any other context throws here, so a wrong host fails
     * at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SaveListener) {
            listener = (SaveListener) context;
        }
        else {
            throw new IllegalArgumentException(context.toString() + " must implement " + SaveListener.class.getName());
        }
    }

    /**
     * Add and edit buttons open the photo options; a color swatch, which carries its own view ID
     * from its layout, changes the color.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wp_fragment_personalize_item_btnadd || v.getId() == R.id.wp_fragment_personalize_item_btnedit) {
            showPhotoOptions(v);
        }

        else if (v.getId() == R.id.wp_fragment_personalize_item_color) {
            onColorPicked(v);
        }
    }

    /**
     * restoreState runs here, before onCreateView, because building the cards reads the arrays it
     * fills. The dialog flag is reset first and may be set again from the Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        dialogShowPending = false;
        restoreState(savedInstanceState);
    }

    /**
     * Inflates the save menu and applies the organization theme to its items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wp_personalize, menu);
        IPETheme myTheme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, myTheme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the root, applies the themed background when a theme exists, and builds one card
     * per patient in list order.
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_legacy_personalize_fragment, container, false);
        patientContainer = (LinearLayout) rootView.findViewById(R.id.wp_fragment_personalize_container);

        IPETheme myTheme = ContextProvider.getThemeForCurrentOrganization();
        if (myTheme != null) {
            rootView.findViewById(R.id.wp_fragment_personalize_root).setBackgroundColor(myTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        for (PatientAccess access : patientAccesses) {
            addPatientItem(patientContainer, inflater, access);
        }

        return rootView;
    }

    /**
     * Drops the host reference; onSaveCompleted skips the listener call while it is null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Handles both dialogs. Positions 0 and up come from the photo options list; the negative
     * button constants come from the leave dialog.
     */
    @Override
    public void onClick(DialogInterface di, int item) {
        CharSequence[] actions = getPhotoOptions();
        if (item >= 0 && item < actions.length) {
            // The tapped entry is matched by its label text; take and choose go through FileUtil,
            // which reports back through onUserChoseType.
            String action = actions[item].toString();
            if (action.equals(takePhotoLabel)) {
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageTaker));
            }
            else if (action.equals(choosePhotoLabel)) {
                FileUtil.getFileChooserTypeSelectionForFragment(this, Collections.singleton(FileChooserType.ImageChooser));
            }
            else if (action.equals(deletePhotoLabel)) {
                // Delete stores Uri.EMPTY as the pending image and counts as an image change.
                applyNewImage(Uri.EMPTY);
            }
        }

        else if (item == DialogInterface.BUTTON_POSITIVE) {
            // Save from the leave dialog marks finishAfterSave and starts the save.
            finishAfterSave = true;
            savePersonalization();
        }
        else if (item == DialogInterface.BUTTON_NEGATIVE) {
            getActivity().finish();
        }

        // Every path dismisses the dialog that was tapped.
        di.dismiss();
    }

    /**
     * The save menu item starts a save; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_personalize_save) {
            savePersonalization();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only RESULT_OK is handled. Codes 1 and 2 are the camera and gallery requests started in
     * onUserChoseType, and code 3 is the crop from startCropActivity.
     */
    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        super.onPostLoginActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    // Camera and gallery results both need mounted external storage; without it a
                    // toast is shown and the result is dropped.
                    if (!DeviceUtil.isExternalStorageMounted()) {
                        Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ExternalFile externalFile = null;
                    if (requestCode == 2) {
                        // A gallery pick is copied into a permanent ExternalFile and registered
                        // under its content URI, like camera output.
                        Uri content = data.getData();
                        externalFile = ExternalFile.copyFromUri(getContext(), ExternalFile.FileType.PERMANENT, content);
                        if (externalFile != null && externalFile.hasFile()) {
                            uriExternalFiles.put(externalFile.getContentUri(getContext()).toString(), externalFile);
                        }
                    }
                    else {
                        // For the camera, the output URI stored in onUserChoseType finds the file;
                        // the preference is then removed so a later result cannot reuse it.
                        String uriString = PreferenceStore.getString("usericonlocation", "");
                        if (!TextFormatter.isNullOrEmpty(uriString)) {
                            externalFile = uriExternalFiles.get(uriString);
                            PreferenceStore.removePreference("usericonlocation");
                        }
                    }

                    if (externalFile != null && externalFile.hasFile()) {
                        AttachmentInfo attachmentInfo = new AttachmentInfo(getContext(), externalFile);
                        attachmentInfo.setAttachmentType(Attachment.AttachmentType.IMAGE);
                        // An attachment with no local path is prepared asynchronously before
                        // cropping; an error shows a toast and a cancel does nothing.
                        if (TextFormatter.isNullOrEmpty(attachmentInfo.getPath())) {
                            DeviceUtil.prepareExternalFileAsync(getActivity(), attachmentInfo, false, new LoadCallback() {
                                @Override
                                public void onSuccess(AttachmentInfo o) {
                                    startCropActivity(o);
                                }

                                @Override
                                public void onCancel(AttachmentInfo o) {
                                }

                                @Override
                                public void onError(IOException e) {
                                    Toast.makeText(PersonalizeFragment2.this.getContext(), R.string.wp_main_toast_couldntretrieveimage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else {
                            startCropActivity(attachmentInfo);
                        }
                    }
                    break;
                case 3:
                    // The crop output location stored in startCropActivity is applied as the new
                    // image, and the preference is then removed.
                    String croppedImageUriLoc = PreferenceStore.getString("croppedusericonlocation", "");
                    applyNewImage(Uri.parse(croppedImageUriLoc));
                    PreferenceStore.removePreference("croppedusericonlocation");
                    break;
            }
        }
    }

    /**
     * Permission results are passed to FileUtil only when a user context exists for the current
     * server and authentication; otherwise they are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        UserContext context = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
        if (context != null) {
            FileUtil.onRequestPermissionsResultForFragment(requestCode, permissions, grantResults, this, context);
        }
    }

    /**
     * Writes every key that restoreState reads; the two dialog flags record whether each dialog is
     * attached right now.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(".springboard.LegacyPersonalizeFragment#_isDialogAdded", dialogFragment != null && dialogFragment.isAdded());
        outState.putBoolean(".springboard.LegacyPersonalizeFragment#_isProgressAdded", progressFragment != null && progressFragment.isAdded());
        outState.putParcelable(".springboard.LegacyPersonalizeFragment#_selectedPt", selectedPatient);
        outState.putIntegerArrayList(".springboard.LegacyPersonalizeFragment#_ptNdxChangedColor", new ArrayList<>(colorChangedIds));
        outState.putIntegerArrayList(".springboard.LegacyPersonalizeFragment#_ptNdxChangedImage", new ArrayList<>(imageChangedIds));
        outState.putIntegerArrayList(".springboard.LegacyPersonalizeFragment#_ptNdxChangedNickname", new ArrayList<>(nicknameChangedIds));
        outState.putParcelableArrayList(".springboard.LegacyPersonalizeFragment#_patientAccessList", patientAccesses);
        outState.putParcelableArray(".springboard.LegacyPersonalizeFragment#_newImages", newImages);
        outState.putIntArray(".springboard.LegacyPersonalizeFragment#_nicknameIds", nicknameIds);
        outState.putIntArray(".springboard.LegacyPersonalizeFragment#_colorIndices", colorIndices);
        outState.putBoolean(".springboard.LegacyPersonalizeFragment#_isFinishAfterSave", finishAfterSave);
        outState.putSerializable(".springboard.LegacyPersonalizeFragment#_uriExternalFileMap", uriExternalFiles);
    }

    /**
     * Shows again any dialog that was showing when state was saved and is not yet attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dialogFragment != null && dialogShowPending && !dialogFragment.isAdded()) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), ".springboard.LegacyPersonalizeFragment#_dialogFragment");
        }
        if (progressFragment != null && progressShowPending && !progressFragment.isAdded()) {
            progressFragment.show(getActivity().getSupportFragmentManager(), ".springboard.LegacyPersonalizeFragment#_progressFragment");
        }
    }

    /**
     * Does nothing once detached. The camera path creates a permanent jpg file and records its
     * content URI in the map and in PreferenceStore, so the result handler can find it even after
     * recreation.
     */
    @Override
    public void onUserChoseType(FileChooserType fileChooserType) {
        if (getContext() == null) {
            return;
        }

        if (fileChooserType == FileChooserType.ImageTaker) {
            ExternalFile file = new ExternalFile(getContext(), ExternalFile.FileType.PERMANENT, "jpg");
            if (!file.hasFile()) {
                Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
                return;
            }

            Uri outputFileUri = file.getContentUri(getContext());
            uriExternalFiles.put(outputFileUri.toString(), file);
            PreferenceStore.saveString("usericonlocation", outputFileUri.toString());
            Intent intent = FileUtil.getImageTakerIntent(getContext(), outputFileUri);
            try {
                startActivityForResult(intent, 1);
            }
            catch (Exception e) {
                uriExternalFiles.remove(outputFileUri.toString());
                PreferenceStore.removePreference("usericonlocation");
                Toast.makeText(getContext(), R.string.wp_main_toast_couldntretrieveimage, Toast.LENGTH_SHORT).show();
            }
        }
        else if (fileChooserType == FileChooserType.ImageChooser) {
            // With an empty type list the gallery chooser is started with request code 2; a null
            // intent means nothing is launched.
            Intent chooseIntent = FileUtil.getImageChooserIntent(new String[0]);
            if (chooseIntent != null) {
                startActivityForResult(chooseIntent, 2);
            }
        }
    }

    /**
     * Cancelling the type selection needs no cleanup, since nothing was recorded yet.
     */
    @Override
    public void onUserCanceledTypeSelection() {

    }
}
