/*
 * Declares the application-wide injection surface. Abstract accessors expose singleton bindings
 * such as repositories, the theme colour applier and the token manager. Final getters adapt the
 * method names that the provider interfaces expect to those accessors, so both routes return the
 * same binding. The retained and service builders start the child components, which in turn build
 * activity components and then fragment components.
 */
package components;

/**
 * Base of the generated Singleton component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppSingletonComponent implements
        dagger.hilt.components.SingletonComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        app.data.ActionHandlerProvider,
        app.data.ColorManagerProvider,
        app.data.SharedPrefsProvider,
        app.network2.AuthInterceptor.TokenStoreProvider,
        app.network2.BaseApiInterceptor.RepositoryProvider,
        app.dashboard2.EhrCardViewHolder.EhrManagerProvider,
        app.dashboard3.ExpandableCardViewHolder.DashboardRepositoryProvider,
        app.pcap.ui.PcapListAdapter.PcapRepositoryProvider,
        appinject.GZApplicationComponent {

    public abstract api.TokenManager tokenManager();

    public abstract com.prinelio.client.data.repository.PcapRepository pcapRepository();

    public abstract com.prinelio.client.data.repository.SharedPreferencesStash sharedPreferencesStash();

    /**
     * Serves ServiceComponentBuilderEntryPoint, which Hilt uses to build each service's component
     * as a child of this one.
     */
    public abstract dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder();

    public abstract com.prinelio.client.data.repository.DashboardRepository dashboardRepository();

    public abstract app.map.MarkerIconFactory markerIconFactory();

    public abstract com.prinelio.client.data.repository.LocationRepository locationRepository();

    public abstract com.prinelio.client.data.repository.ConfigRepository configRepository();

    public abstract com.prinelio.client.data.repository.EnvironmentDataStash environmentDataStash();

    public abstract app.theme2.ThemeColorApplier themeColorApplier();

    public abstract action.DeepLinkRouter actionHandler();

    /**
     * Read through FragmentGetContextFixEntryPoint; Hilt accepts at most one value in this set,
     * and an empty set leaves its default in place.
     */
    public abstract java.util.Set<Boolean> getDisableFragmentGetContextFix();

    public abstract com.prinelio.client.ehr.EHRManager ehrManager();

    /**
     * Members-injects the application object itself.
     */
    public abstract void injectGZApplication(com.prinelio.client.app.GZApplication application);

    public abstract com.prinelio.client.data.repository.PlacesRepository placesRepository();

    public abstract app.polling.WaitTimesRepository waitTimesRepository();

    /**
     * This is the parent link of the chain Singleton → ActivityRetained → Activity → Fragment; the
     * retained component's activityComponentBuilder continues it.
     */
    public abstract dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder();

    /**
     * The interface getter's name differs from the binding's type; callers asking for an action
     * handler receive the DeepLinkRouter.
     */
    @Override
    public final action.DeepLinkRouter getActionHandler() {
        return actionHandler();
    }

    /**
     * Returns the same ThemeColorApplier type that view fields such as SearchField's colorManager
     * are injected with.
     */
    @Override
    public final app.theme2.ThemeColorApplier getColorManager() {
        return themeColorApplier();
    }

    @Override
    public final com.prinelio.client.data.repository.SharedPreferencesStash getSharedPrefsStash() {
        return sharedPreferencesStash();
    }

    /**
     * A getter named for a token store hands out the TokenManager binding.
     */
    @Override
    public final api.TokenManager getTokenStore() {
        return tokenManager();
    }

    /**
     * getRepository returns the EnvironmentDataStash, not any repository class.
     */
    @Override
    public final com.prinelio.client.data.repository.EnvironmentDataStash getRepository() {
        return environmentDataStash();
    }

    /**
     * The provide-prefixed name comes from the implemented interface; it returns the same
     * EHRManager that ehrManager() exposes.
     */
    @Override
    public final com.prinelio.client.ehr.EHRManager provideEhrManager() {
        return ehrManager();
    }
}
