/*
 * Builds a list dialog of attachment choices from four boolean arguments stored by newInstance,
 * and records in options which AttachmentOption each visible row stands for. The hosting context
 * must implement AttachmentPermissionProvider, and onAttach enforces that. When a row is tapped,
 * the fragment asks PermissionUtil for the camera and/or storage permissions that choice needs,
 * passing the callback the provider supplies for it. Cancelling the dialog notifies the provider,
 * and onDetach drops the reference. onCreateDialog reads its flags from the arguments bundle, so
 * instances must be created through newInstance.
 */
package epic.mychart.android.library.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.utilities.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple dialog to select options for attaching files.
 *
 * <p><strong>Note:</strong></p>
 * <strong>Attachment types to include:</strong>
 * <p>You will include the following optional booleans in the {@link #newInstance} method, these indicate
 * what types of attachments you will allow through this choice dialog.</p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class AttachmentDialogFragment extends DialogFragment
{
    /**
     * Each shown row maps to one of the first five values; None marks slots in options that have
     * no row.
     */
    public enum AttachmentOption
    {
        ImagePick,
        ImageTake,
        VideoPick,
        VideoTake,
        FilePick,
        None
    }
    /**
     * Holds the host context cast to the provider in onAttach; it is cleared again in onDetach.
     */
    public AttachmentPermissionProvider listener;
    /**
     * Has one slot per possible row, five in all, filled in row order by onCreateDialog, so the
     * slot index equals the list position passed to the click handler; slots past the last row
     * stay None.
     */
    public final AttachmentOption[] options = {AttachmentOption.None, AttachmentOption.None,
            AttachmentOption.None, AttachmentOption.None, AttachmentOption.None};

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Fails at attach time when the host cannot supply the permission callbacks, rather than
        // later when a row is tapped.
        if(context instanceof AttachmentPermissionProvider)
        {
            this.listener = (AttachmentPermissionProvider) context;
        }
        else
        {
            throw new ClassCastException(context.toString() + " must implement " + AttachmentPermissionProvider.class.getName());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Lets the provider react when the user backs out without choosing anything.
        this.listener.onSelectionCancelled();
    }

    @Override
    @SuppressWarnings("SpellCheckingInspection")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A missing key reads as false, so a bundle with no flags produces a dialog with an empty
        // list.
        boolean canCapture = getArguments().getBoolean("canCapture", false);
        boolean allowImage = getArguments().getBoolean("allowImage", false);
        boolean allowVideo = getArguments().getBoolean("allowVideo", false);
        boolean allowFile = getArguments().getBoolean("allowFile", false);

        // i is the next free slot in options and always equals the number of rows added so far.
        int i = 0;
        List<CharSequence> items = new ArrayList<>();

        // Example: with canCapture, allowImage and allowFile true and allowVideo false, the rows
        // are take photo (0), choose photo (1) and choose document (2), so options becomes
        // ImageTake, ImagePick, FilePick, None, None.
        if (canCapture && allowImage)
        {
            items.add(getString(R.string.wp_attach_addmenuphoto));
            options[i] = AttachmentOption.ImageTake;
            i++;
        }
        if (allowImage)
        {
            items.add(getString(R.string.wp_attach_addmenuchoosephoto));
            options[i] = AttachmentOption.ImagePick;
            i++;
        }
        if (canCapture && allowVideo)
        {
            items.add(getString(R.string.wp_attach_addmenuvideo));
            options[i] = AttachmentOption.VideoTake;
            i++;
        }
        if (allowVideo)
        {
            items.add(getString(R.string.wp_attach_addmenuchoosevideo));
            options[i] = AttachmentOption.VideoPick;
            i++;
        }
        if (allowFile)
        {
            items.add(getString(R.string.wp_attach_addmenuchooserdocument));
            // There is no increment here because no row can follow this one; at most five rows
            // fill the five slots.
            options[i] = AttachmentOption.FilePick;
        }
        CharSequence[] itemsArray = items.toArray(new CharSequence[items.size()]);

        //Create the AlertDialog with a list of choices.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.wp_attach_addmenutitle);
        builder.setItems(itemsArray, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {                
                // which is the tapped row's index, and options turns it back into the choice; a
                // shown row never maps to None, so no other case is needed.
                switch(options[which])
                {
                    case ImageTake:
                        // Capturing needs both camera and storage write permission; the result
                        // goes to the provider's matching callback, and the cast requires the host
                        // activity to be a MyChartActivity.
                        PermissionUtil.requestPermissionsSimple((MyChartActivity) getActivity(), new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                                R.string.wp_permissions_photo_error_title,
                                R.string.wp_permissions_photo_take_error_message,
                                listener.getImageTakePermissions());
                        break;
                    case ImagePick:
                        // Picking an existing image asks only for storage write permission.
                        PermissionUtil.requestPermissionsSimple((MyChartActivity) getActivity(), new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                                R.string.wp_permissions_photo_select_error_title,
                                R.string.wp_permissions_photo_select_error_message,
                                listener.getImagePickPermissions());
                        break;
                    case VideoTake:
                        // Recording video asks for the same permissions as taking a photo, but
                        // uses the video error texts.
                        PermissionUtil.requestPermissionsSimple((MyChartActivity) getActivity(), new String[] {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                                R.string.wp_permissions_video_error_title,
                                R.string.wp_permissions_video_error_message,
                                listener.getVideoTakePermissions());
                        break;
                    case VideoPick:
                        // Picking an existing video, like picking an image, asks only for storage
                        // write permission.
                        PermissionUtil.requestPermissionsSimple((MyChartActivity) getActivity(), new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                                R.string.wp_permissions_video_select_error_title,
                                R.string.wp_permissions_video_select_error_message,
                                listener.getVideoPickPermissions());
                        break;
                    case FilePick:
                        // Choosing a document also asks only for storage write permission.
                        PermissionUtil.requestPermissionsSimple((MyChartActivity) getActivity(), new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                                R.string.wp_permissions_file_select_error_title,
                                R.string.wp_permissions_file_select_error_message,
                                listener.getFilePickPermissions());
                        break;
                }
            }
        });

        return builder.create();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (listener != null)
        {
            // Releasing the reference keeps the fragment from holding on to the host after it
            // detaches.
            listener = null;
        }
    }

    /**
     * You use the newInstance static factory method instead of the constructor to indicate
     * what types of attachments you can collect through this choice dialog.
     *
     * @param canCapture True if you want to include options that capture an image or video on the device.
     * @param allowImage True if you want to include options that relate to images.
     * @param allowVideo True if you want to include options that relate to videos.
     * @param allowFile True if you want to include options that relate to general files.
     *
     * @return An AttachmentDialogFragment object
     */
    public static AttachmentDialogFragment newInstance (boolean canCapture, boolean allowImage, boolean allowVideo,
                                                       boolean allowFile)
    {
        AttachmentDialogFragment fragment = new AttachmentDialogFragment();

        // The flags go into the arguments bundle so they survive when the framework recreates the
        // fragment; plain fields would be lost.
        Bundle args = new Bundle();
        args.putBoolean("canCapture", canCapture);
        args.putBoolean("allowImage", allowImage);
        args.putBoolean("allowVideo", allowVideo);
        args.putBoolean("allowFile", allowFile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host implements this; each getter supplies the callback handed to PermissionUtil for the
     * matching choice.
     */
    public interface AttachmentPermissionProvider
    {
        void onSelectionCancelled();
        PermissionUtil.PermissionCallback getImageTakePermissions();
        PermissionUtil.PermissionCallback getImagePickPermissions();
        PermissionUtil.PermissionCallback getVideoTakePermissions();
        PermissionUtil.PermissionCallback getVideoPickPermissions();
        PermissionUtil.PermissionCallback getFilePickPermissions();
    }

}
