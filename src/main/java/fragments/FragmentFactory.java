package fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;

/**
 * Prepares a component fragment for a host app's own screen. Component fragments look for their
 * IComponentHost in the parent fragment or the activity; a host app's activity is neither, so the
 * fragment is handed out inside a {@link HostFragment} that is its component host.
 */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    /**
     * @return a fragment that shows {@code fragment} and hosts the screens it opens.
     */
    public static Fragment create(Fragment fragment) {
        HostFragment host = new HostFragment();
        host.content = fragment;
        return host;
    }

    /**
     * Shows one component fragment as its child. Screens the component opens are shown in a
     * ComponentActivity, and alerts as dialogs.
     */
    public static class HostFragment extends Fragment implements IComponentHost {

        /**
         * The component fragment to show; after recreation the child fragment manager restores it.
         */
        Fragment content;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.wp_component_frame);
            return frame;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (content != null && getChildFragmentManager().findFragmentById(R.id.wp_component_frame) == null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.wp_component_frame, content)
                        .commit();
            }
        }

        @Override
        public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
            if (getContext() == null) {
                return;
            }
            if (navigationType == NavigationType.ALERT) {
                // Fragments that are not a DialogFragment are ignored for ALERT.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getChildFragmentManager(), null);
                }
            } else {
                startActivity(ComponentActivity.createDefaultFragmentIntent(getContext(), fragment));
            }
        }

        @Override
        public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View, String>... sharedElements) {
            launchComponentFragment(fragment, navigationType);
        }

        @Override
        public void closeComponentFragment(int resultCode) {
            // The host app owns the screen, so there is nothing to close here.
        }

        @Override
        public void setComponentTitle(String title) {
            // The host app owns the title.
        }

        @Override
        public boolean handleWebServiceTaskFailed(WebServiceFailedException exception) {
            return false;
        }

        @Override
        public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception) {
            return false;
        }

        @Override
        public boolean canCommitFragmentTransactions() {
            return isAdded() && !getChildFragmentManager().isStateSaved();
        }
    }
}
