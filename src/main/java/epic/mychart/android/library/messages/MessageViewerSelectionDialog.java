package epic.mychart.android.library.messages;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;

import java.util.ArrayList;

/**
 * Multi-choice dialog for picking message viewers. The host activity must implement
 * ViewerSelectionListener, because onAttach enforces it and the OK button casts the activity to
 * it. The selection is kept as flags at the same indices as mDisplayableViewers.
 */
public class MessageViewerSelectionDialog extends DialogFragment {
    public interface ViewerSelectionListener {
        void onViewersConfirmed(ArrayList<MessageViewer> confirmedViewers);
    }

    public boolean[] mSelectedViewerFlags;
    public CharSequence[] mViewerNames;
    public ArrayList<MessageViewer> mDisplayableViewers;
    public GetMessageViewersResponse.ConfidentialitySetting mConfidentialitySetting;

    /**
     * Creates a new instance of MessageViewerSelectionDialog with the given params.
     * @param viewers The viewers to display
     * @param selectedViewers The viewers that were previously selected
     * @param confidentialitySetting Whether the viewers can be selected
     * @return Newly created MessageViewerSelectionDialog
     */
    public static MessageViewerSelectionDialog newInstance(ArrayList<MessageViewer> viewers,
                                                           ArrayList<MessageViewer> selectedViewers,
                                                           GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting) {
        MessageViewerSelectionDialog fragment = new MessageViewerSelectionDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("displayableViewers", viewers);
        args.putParcelableArrayList("selectedViewers", selectedViewers);
        // The enum travels as its int type and is read back with toConfidentialitySetting in
        // onCreateDialog.
        args.putInt("confidentialitySetting", confidentialitySetting.getType());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Verifies whether or not the parent activity has implemented our ViewerSelectionListener.
     */
    @Override
    public void onAttach(Context context) {
        if (!(context instanceof ViewerSelectionListener)) {
            throw new ClassCastException(context.toString()
                    + " must implement " + ViewerSelectionListener.class.getName());
        }
        ViewerSelectionListener listener = (ViewerSelectionListener) context;
        super.onAttach(context);
    }

    /**
     * Build the dialog itself
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // State is rebuilt from the arguments each time the dialog is created. The flags come from
        // the saved state when present, else from the "selectedViewers" argument.
        mDisplayableViewers = getArguments().getParcelableArrayList("displayableViewers");
        mConfidentialitySetting = GetMessageViewersResponse.ConfidentialitySetting.toConfidentialitySetting(getArguments().getInt("confidentialitySetting"));
        boolean[] savedFlags = savedInstanceState != null ? savedInstanceState.getBooleanArray("selectedViewerFlags") : null;
        mSelectedViewerFlags = savedFlags != null ? savedFlags : buildSelectionFlags(getArguments().<MessageViewer>getParcelableArrayList("selectedViewers"), mDisplayableViewers);
        mViewerNames = MessageUtils.toCharSequences(mDisplayableViewers);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // When viewers can't be selected, the rows are plain items with no click listener. OK then
        // returns the preselected viewers unchanged.
        if (mConfidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.NO) {
            builder.setTitle(getString(R.string.wp_messages_viewers_title_non_selectable));
            builder.setItems(mViewerNames, null);
        } else {
            builder.setTitle(getString(R.string.wp_message_viewers_alert_title));
            ListView listView = new ListView(getActivity());

            final ArrayAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_multiple_choice, mViewerNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    CheckedTextView textView;
                    if (convertView == null) {
                        View defaultView = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, null);
                        textView = (CheckedTextView) defaultView.findViewById(android.R.id.text1);
                    } else {
                        textView = (CheckedTextView) convertView;
                    }
                    // Row 0 is drawn disabled, and toggleViewer ignores position 0, so its flag
                    // stays as built from the arguments.
                    if (position == 0) {
                        textView.setEnabled(false);
                    } else {
                        textView.setEnabled(true);
                    }
                    textView.setText(mViewerNames[position]);
                    // The check mark is drawn from mSelectedViewerFlags, not from ListView choice
                    // mode, so a recycled row always shows its own position's state.
                    textView.setChecked(mSelectedViewerFlags[position]);
                    return textView;
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((adapterView, textView, pos, itemId) -> toggleViewer(adapter, adapterView, textView, pos, itemId));
            builder.setView(listView);
        }
        // OK reports the current flags in both modes, then closes the dialog.
        builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((ViewerSelectionListener)getActivity()).onViewersConfirmed(getSelectedViewers());
                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBooleanArray("selectedViewerFlags", mSelectedViewerFlags);
    }

    /**
     * Build the flags that say which of the displayed viewers are selected.
     * @param selectedViewers The viewers that are selected
     * @param viewers The displayed viewers
     * @return The boolean array of selection flags, one per displayed viewer
     */
    public final boolean[] buildSelectionFlags(ArrayList<MessageViewer> selectedViewers,
                                               ArrayList<MessageViewer> viewers) {
        // One flag per displayed viewer, matched with MessageViewer.equals. For example, viewers
        // [A, B, C] with selected [C, D] give [false, false, true]. Selected viewers that are not
        // displayed are dropped, and an empty selection gives all false.
        boolean[] result = new boolean[viewers.size()];
        for (int i = 0; i < viewers.size(); i++) {
            result[i] = selectedViewers.contains(viewers.get(i));
        }
        return result;
    }

    /**
     * Toggle the selection flag of the viewer at the given position. The first entry can't be toggled.
     */
    private void toggleViewer(ArrayAdapter adapter, AdapterView adapterView, View textView,
                              int pos, long itemId) {
        if (pos == 0) { return; }
        // Flip the flag, then notifyDataSetChanged so getView redraws every row from the flags.
        textView.setSelected(!mSelectedViewerFlags[pos]);
        mSelectedViewerFlags[pos] = !mSelectedViewerFlags[pos];
        adapter.notifyDataSetChanged();
    }

    /**
     * Get the selected viewers.
     * @return an ArrayList of the selected viewers.
     */
    public final ArrayList<MessageViewer> getSelectedViewers() {
        // Results keep the display order of mDisplayableViewers.
        ArrayList<MessageViewer> viewers = new ArrayList<>();
        for (int i = 0; i < mDisplayableViewers.size(); i++) {
            if (mSelectedViewerFlags[i]) {
                viewers.add(mDisplayableViewers.get(i));
            }
        }
        return viewers;
    }
}
