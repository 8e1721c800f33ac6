/*
 * Host fragment for the change details screen: it reads the change and viewed flag from its own
 * argument keys and embeds a ChangeDetailFragment as a child that receives them. While it is
 * started, the activity title is the changes title; onStop restores the to-do title and re-enables
 * content in the to-do host fragment. The root background uses the patient's organization theme
 * when one is present.
 */
package com.brivitra.patientengagement.todo.changes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ChangeRecord;

public class ChangeDetailHostFragment extends Fragment {

    private ChangeRecord change;
    private boolean viewedByUser;

    private ChangeDetailFragment detailFragment;

    private PatientContext getPatientContext() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("ToDo_PatientContext")) {
            return (PatientContext) args.getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    /**
     * Provides a new instance of ChangeDetailHostFragment with the required argument to provide context of which change to display.
     *
     * @return Fragment
     */
    public static Fragment newInstance(PatientContext patientContext, ChangeRecord change, boolean viewedByUser){
        Fragment fragment = new ChangeDetailHostFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo.changes.ToDoChangeDetailHostFragment.ToDoChange", change);
        args.putParcelable("ToDo_PatientContext", patientContext);
        args.putBoolean("ToDo.changes.ToDoChangeDetailHostFragment.ViewedByUser", viewedByUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(getResources().getString(R.string.wp_todo_changes_activity));
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getResources().getString(R.string.wp_todo_changes_activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The change is only read from arguments when not already set, so an existing value is
        // kept.
        if (this.change == null) {
            Bundle args = getArguments();
            if (args != null) {
                this.change = args.getParcelable("ToDo.changes.ToDoChangeDetailHostFragment.ToDoChange");
                this.viewedByUser = args.getBoolean("ToDo.changes.ToDoChangeDetailHostFragment.ViewedByUser");
            }
        }
        // The child fragment is attached in onCreate, before this fragment's view exists.
        attachDetailFragment();
    }

    private void attachDetailFragment(){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking up the child by tag first avoids adding a second detail fragment when the child
        // fragment manager already holds one, for example after recreation.
        detailFragment = (ChangeDetailFragment) fragmentManager.findFragmentByTag("ToDo.changes.ToDoChangeDetailFragment");
        if (detailFragment == null) {
            // The host's own patient context, change and flag are passed on, and the child stores
            // them under its own keys.
            detailFragment = ChangeDetailFragment.newInstance(getPatientContext(), this.change, this.viewedByUser);
        }
        if(!detailFragment.isAdded()) {
            transaction.add(R.id.wp_todo_change_details_fragment_layout, detailFragment, "ToDo.changes.ToDoChangeDetailFragment");
        }
        // A commit happens only when the child was actually added; executePendingTransactions
        // applies it at once instead of later.
        if (!transaction.isEmpty()) {
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wp_todo_change_details_fragment,container,false);
        // Each link of the context, organization and theme chain is checked, so a missing one
        // leaves the layout's background.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null && getPatientContext().getOrganization().getTheme() != null) {
            View rootView = root.findViewById(R.id.wp_root);
            rootView.setBackgroundColor(getPatientContext().getOrganization().getTheme()
                    .getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setTitle(TodoHelper.getTodoTitle(getContext()));
        Fragment toDoHostFragment = getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
        if (toDoHostFragment != null) {
            if (toDoHostFragment instanceof ToDoComponentHostFragment) {
                ((ToDoComponentHostFragment)toDoHostFragment).setContentAccessible(true);
            }
        }
    }
}
