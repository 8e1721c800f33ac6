package hilt.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import components.ViewModelComponentBuilder;
import entrypoints.EntryPoints;

import java.util.Set;

/**
 * Provides methods for creating Hilt viewmodel factories that fall back to a default factory.
 */
@SuppressWarnings("rawtypes")
public final class HiltFactories {

    /**
     * Returns a Hilt viewmodel factory for the activity with the passed default factory.
     * @param activity The activity that uses the factory.
     * @param defaultFactory The default factory associated with the new factory.
     * @return The hilt viewmodel factory.
     */
    public static ViewModelProvider.Factory getActivityFactory(ComponentActivity activity,
                                                               ViewModelProvider.Factory defaultFactory) {
        // Looks up the activity's entry point and asks its FactoryBuilder for a factory. The
        // activity's intent extras become the default arguments.
        return EntryPoints.get(activity, ActivityEntryPoint.class).getComponent().createForActivity(activity, defaultFactory);
    }

    /**
     * Returns a Hilt viewmodel factory for the fragment with the passed default factory.
     * @param fragment The fragment that uses the factory.
     * @param defaultFactory The default factory associated with the new factory.
     * @return The hilt viewmodel factory.
     */
    public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment,
                                                               ViewModelProvider.Factory defaultFactory) {
        // Same as for activities, except that the fragment's arguments bundle supplies the default
        // arguments.
        return EntryPoints.get(fragment, FragmentEntryPoint.class).getComponent().createForFragment(fragment, defaultFactory);
    }

    /**
     * Hilt's Activity entry point.
     */
    public interface ActivityEntryPoint {
        /**
         * @return The hilt FactoryBuilder (for the Activity)
         */
        FactoryBuilder getComponent();
    }

    /**
     * Hilt's Fragment entry point
     */
    public interface FragmentEntryPoint {
        /**
         * @return The hilt FactoryBuilder (for the Fragment)
         */
        FactoryBuilder getComponent();
    }

    /**
     * Creates Hilt viewmodel factories with a delegateFactory.
     */
    public static final class FactoryBuilder {
        /**
         * Set once in the constructor and read on every createFactory call.
         */
        public final Application application;
        public final Set<String> viewModelKeys;
        public final ViewModelComponentBuilder delegateFactory;

        /**
         * Constructor.
         * @param application The application.
         * @param viewModelKeys Keys for creating viewmodels.
         * @param delegateFactory The hilt delegate factory.
         */
        public FactoryBuilder(Application application,
                              Set<String> viewModelKeys,
                              ViewModelComponentBuilder delegateFactory) {
            this.application = application;
            this.viewModelKeys = viewModelKeys;
            this.delegateFactory = delegateFactory;
        }

        /**
         * Returns a Hilt activity viewmodel factory with the passed default factory.
         * @param activity The activity that uses the factory.
         * @param defaultFactory The default factory associated with the new factory.
         * @return The hilt viewmodel factory.
         */
        public ViewModelProvider.Factory createForActivity(@NonNull ComponentActivity activity,
                                                           @Nullable ViewModelProvider.Factory defaultFactory) {
            // The intent is checked for null so an activity without one passes null default
            // arguments instead of failing.
            return createFactory(
                    activity,
                    activity.getIntent() != null ? activity.getIntent().getExtras() : null,
                    defaultFactory);
        }

        /**
         * Returns a Hilt fragment viewmodel factory with the passed default factory.
         * @param fragment The fragment that uses the factory.
         * @param defaultFactory The default factory associated with the new factory.
         * @return The hilt viewmodel factory.
         */
        public ViewModelProvider.Factory createForFragment(@NonNull Fragment fragment,
                                                           @Nullable ViewModelProvider.Factory defaultFactory) {
            // A fragment with no arguments passes null here, and the saved-state factories accept
            // that.
            return createFactory(fragment, fragment.getArguments(), defaultFactory);
        }

        /**
         * Creates the HiltViewModelFactory with the passed default factory.
         * @param owner the owner of the factory.
         * @param defaultArgs the arguments for the factory.
         * @param defaultFactory The default factory for the hilt viewmodel factory.
         * @return A HiltViewModelFactory with the passed default factory.
         */
        public final ViewModelProvider.Factory createFactory(@NonNull SavedStateRegistryOwner owner,
                                                             @Nullable Bundle defaultArgs,
                                                             @Nullable ViewModelProvider.Factory defaultFactory) {
            // Without this fallback there would be no factory for viewmodels outside
            // viewModelKeys. It is built on the same owner and arguments as the Hilt path, so both
            // kinds see the same default arguments.
            if (defaultFactory == null) {
                defaultFactory =
                        new SavedStateViewModelFactory(application, owner, defaultArgs);
            }
            // The returned factory picks Hilt or defaultFactory per viewmodel class, based on
            // viewModelKeys.
            return new HiltViewModelFactory(owner, defaultArgs, viewModelKeys, defaultFactory,
                    delegateFactory);
        }
    }
}
