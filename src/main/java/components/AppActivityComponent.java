/*
 * Declares the activity-scoped injection surface: the interfaces an activity component must
 * satisfy and the abstract members an implementation supplies. Each injectX method performs
 * members injection on one activity type. The final inject overloads at the end satisfy methods
 * declared by the implemented interfaces by forwarding to the matching injectX, so both entry
 * points run the same injection. The two builder accessors create the child components for
 * fragments and views hosted by an activity.
 */
package components;

/**
 * Base of the generated Activity component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppActivityComponent implements
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint,
        parking.LevelParkingComponent,
        app.parking.SpotParkingComponent,
        app.debug.ui.DebugComponent,
        app.search.debug.SearchDebugComponent,
        routepreview.RoutePreviewComponent,
        providers.ProviderSearchComponent,
        attribute.PhysicianAttributeListComponent,
        physician.PhysicianDetailComponent,
        app.error.ErrorComponent,
        app.media.MediaComponent,
        app.norbevik.NorbeVikComponent,
        careinject.CareComponent,
        app.main.MainComponent,
        aboutinject.AboutComponent,
        aboutinject.ClientSettingsComponent,
        appointmentinject.AppointmentComponent,
        availabilityinject.AvailabilityComponent,
        detailinject.AvailabilityDetailComponent,
        webview.WebViewComponent,
        ehrinject.EhrLoginComponent,
        app.deeplink.StartupActivityInjector,
        app.deeplink.DeepLinkActivityInjector {

    /**
     * Through DefaultViewModelFactories.ActivityEntryPoint, Hilt's default ViewModel factory for
     * an activity obtains its internal factory from this accessor.
     */
    public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    /**
     * Dagger injects the members of the parameter's declared type, so a subclass passed here gets
     * only EHRLoginBaseActivity's injected members and those of its supertypes.
     */
    public abstract void injectEHRLoginBaseActivity(com.prinelio.client.ehr.EHRLoginBaseActivity activity);

    public abstract void injectErrorActivity(com.prinelio.client.ui.error.ErrorActivity activity);

    public abstract void injectAvailabilityDetailActivity(com.prinelio.client.ui.availability.details.AvailabilityDetailActivity activity);

    public abstract void injectNorbeVikActivity(com.prinelio.client.ui.nav.NorbeVikActivity activity);

    public abstract void injectSearchDebugActivity(com.prinelio.client.ui.debug.search.SearchDebugActivity activity);

    public abstract void injectMediaActivity(com.prinelio.client.ui.media.MediaActivity activity);

    public abstract void injectAvailabilityActivity(com.prinelio.client.ui.availability.network.AvailabilityActivity activity);

    public abstract void injectDebugActivity(com.prinelio.client.ui.debug.DebugActivity activity);

    public abstract void injectProviderSearchActivity(com.prinelio.client.ui.providers.ProviderSearchActivity activity);

    /**
     * The parameter type, not the method name, decides which members get injected. Each injectX
     * takes exactly one activity class.
     */
    public abstract void injectLevelParkingActivity(com.prinelio.client.ui.parking.level.LevelParkingActivity activity);

    public abstract void injectCareActivity(com.prinelio.client.ui.care.CareActivity activity);

    public abstract void injectAboutActivity(com.prinelio.client.ui.about.AboutActivity activity);

    public abstract void injectDeepLinkActivity(com.prinelio.client.ui.startup.DeepLinkActivity activity);

    public abstract void injectPhysicianAttributeListActivity(com.prinelio.client.ui.providers.detail.attribute.PhysicianAttributeListActivity activity);

    public abstract void injectPhysicianDetailActivity(com.prinelio.client.ui.providers.detail.PhysicianDetailActivity activity);

    public abstract void injectSpotParkingActivity(com.prinelio.client.ui.parking.spot.SpotParkingActivity activity);

    /**
     * Serves ViewComponentBuilderEntryPoint: views built in an activity with this component, such
     * as SearchToolbar, get their view component from this builder, so that component can see this
     * one's bindings.
     */
    public abstract dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder();

    public abstract void injectStartupActivity(com.prinelio.client.ui.startup.StartupActivity activity);

    public abstract void injectAppointmentActivity(com.prinelio.client.ui.appointment.AppointmentActivity activity);

    public abstract void injectClientSettingsActivity(com.prinelio.client.ui.about.ClientSettingsActivity activity);

    public abstract void injectMainActivity(com.prinelio.client.ui.main.MainActivity activity);

    public abstract void injectRoutePreviewActivity(com.prinelio.client.ui.routepreview.RoutePreviewActivity activity);

    /**
     * Serves FragmentComponentBuilderEntryPoint. Each fragment component is built as a child of
     * this component, so activity bindings stay visible to fragments.
     */
    public abstract dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder();

    public abstract void injectWebViewActivity(com.prinelio.client.ui.webview.WebViewActivity activity);

    /**
     * These overloads are final, so an implementation cannot make inject(X) and injectX(X)
     * diverge. Java chooses among them at compile time by the argument's static type.
     */
    @Override
    public final void inject(com.prinelio.client.ui.care.CareActivity instance) {
        injectCareActivity(instance);
    }

    @Override
    public final void inject(com.prinelio.client.ui.about.AboutActivity instance) {
        injectAboutActivity(instance);
    }

    @Override
    public final void inject(com.prinelio.client.ui.about.ClientSettingsActivity instance) {
        injectClientSettingsActivity(instance);
    }

    @Override
    public final void inject(com.prinelio.client.ui.appointment.AppointmentActivity instance) {
        injectAppointmentActivity(instance);
    }

    @Override
    public final void inject(com.prinelio.client.ui.availability.network.AvailabilityActivity instance) {
        injectAvailabilityActivity(instance);
    }

    @Override
    public final void inject(com.prinelio.client.ui.availability.details.AvailabilityDetailActivity instance) {
        injectAvailabilityDetailActivity(instance);
    }

    /**
     * An EHRLoginBaseActivity subclass that is passed by its own type resolves to this overload
     * when no more specific one exists.
     */
    @Override
    public final void inject(com.prinelio.client.ehr.EHRLoginBaseActivity instance) {
        injectEHRLoginBaseActivity(instance);
    }
}
