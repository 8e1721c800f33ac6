package hilt.viewmodel;

import android.app.Application;

import components.ViewModelComponentBuilder;
import inject.Factory;

import java.util.Set;

/**
 * Creates HiltFactories.FactoryBuilder instances.
 */
@SuppressWarnings({"rawtypes"})
public final class FactoryBuilderModule implements Factory {
    /**
     * Creates a HiltFactory builder
     * @param application The application.
     * @param viewModelKeys Keys for creating viewmodels.
     * @param delegateFactory The hilt delegate factory.
     * @return a new FactoryBuilder with the given arguments.
     */
    public static HiltFactories.FactoryBuilder provideBuilder(Application application,
                                                              Set<String> viewModelKeys,
                                                              ViewModelComponentBuilder delegateFactory) {
        // Every call builds a new FactoryBuilder. The arguments are stored as given, with no
        // checks.
        return new HiltFactories.FactoryBuilder(application, viewModelKeys, delegateFactory);
    }
}
