package hilt.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import components.ViewModelComponentBuilder;
import entrypoints.EntryPoints;
import inject.Factory;

import java.util.Map;
import java.util.Set;

/**
 * A factory that creates ViewModels annotated with @HiltViewModel through the multi-binding of
 * viewmodel factories, and hands all other ViewModels to a delegate factory.
 */
@SuppressWarnings({"rawtypes", "TypeParameterUnusedInFormals"})
public final class HiltViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Hilt's viewmodel factory map.
     */
    public interface ViewModelFactoryMap {

        /**
         * Keys are fully qualified class names, because create looks entries up with
         * modelClass.getName().
         */
        Map<String, Factory<ViewModel>> getViewModelFactories();
    }

    // Class names routed through Hilt; any other class goes to delegateFactory.
    public final Set<String> viewModelKeys;
    public final ViewModelProvider.Factory delegateFactory;
    public final AbstractSavedStateViewModelFactory savedStateFactory;

    /**
     * Constructor.
     * @param owner The owner of the HiltViewModelFactory.
     * @param defaultArgs The defaultArgs for the HiltViewModelFactory.
     * @param viewModelKeys Keys for creating viewmodels.
     * @param delegateFactory The hilt delegateFactory.
     * @param componentBuilder The hilt componentBuilder.
     */
    public HiltViewModelFactory(@NonNull SavedStateRegistryOwner owner,
                                @Nullable Bundle defaultArgs,
                                @NonNull Set<String> viewModelKeys,
                                @NonNull ViewModelProvider.Factory delegateFactory,
                                @NonNull ViewModelComponentBuilder componentBuilder) {
        this.viewModelKeys = viewModelKeys;
        this.delegateFactory = delegateFactory;
        // The saved-state base class supplies a SavedStateHandle tied to owner and defaultArgs. A
        // fresh component is built from that handle for each viewmodel, so the handle can be
        // injected.
        this.savedStateFactory = new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            @SuppressWarnings("unchecked")
            @Override
            @NonNull
            public <T extends ViewModel> T create(
                    @NonNull String key,
                    @NonNull Class<T> modelClass,
                    @NonNull SavedStateHandle handle) {
                Factory<ViewModel> factory =
                        EntryPoints.get(componentBuilder
                                        .savedStateHandle(handle)
                                        .build(),
                                ViewModelFactoryMap.class)
                                .getViewModelFactories()
                                .get(modelClass.getName());
                // A class listed in viewModelKeys but absent from the map is a setup error, so
                // this throws instead of falling back to the delegate.
                if (factory == null) {
                    throw new IllegalStateException(
                            "Expected the @HiltViewModel-annotated class '"
                                    + modelClass.getName()
                                    + "' to be available in the multi-binding of "
                                    + "@HiltViewModelMap but none was found.");
                }
                // The unchecked cast relies on the map entry for modelClass's name producing that
                // class.
                return (T) factory.get();
            }
        };
    }

    /**
     * Creates the viewmodel through Hilt when its class name is one of the viewmodel keys,
     * otherwise through the delegate factory.
     * @param modelClass the model class of the viewmodel.
     * @return the viewmodel we've created
     * @param <T> The viewmodel type.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Routing is decided only by class name. Hilt viewmodels go through savedStateFactory so a
        // SavedStateHandle exists before their component is built.
        return viewModelKeys.contains(modelClass.getName())
                ? savedStateFactory.create(modelClass)
                : delegateFactory.create(modelClass);
    }
}
