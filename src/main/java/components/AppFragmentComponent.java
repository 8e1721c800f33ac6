/*
 * Declares the fragment-scoped injection surface: the interfaces a fragment component must satisfy
 * and the abstract members an implementation supplies. Each injectX method performs members
 * injection on one fragment or dialog class. A single final override forwards the injectFragment
 * interface method to injectDesignFragment. Views inflated inside a fragment get their component
 * from the builder declared here.
 */
package components;

/**
 * Base of the generated Fragment component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppFragmentComponent implements
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        app.quickstart.QuickStartFragmentInjector,
        app.ui.hilt.FragmentComponentInjector {

    /**
     * The parameter type decides what is injected. Dagger fills the members of that declared type
     * and its supertypes.
     */
    public abstract void injectSpecialtyFilterFragment(specialtyfilter.SpecialtyFilterFragment fragment);

    public abstract void injectNavigationMenuFragment(drawer.menu.NavigationMenuFragment fragment);

    public abstract void injectQuanoTixMapFragment(melretra.QuanoTixMapFragment fragment);

    /**
     * The method name and the parameter differ here: this injects a PcapMenuDialog.
     */
    public abstract void injectPcapMenuFragment(pcap.PcapMenuDialog fragment);

    public abstract void injectLanguageFilterFragment(languagefilter.LanguageFilterFragment fragment);

    public abstract void injectFilterMenuFragment(filtermenu.FilterMenuFragment fragment);

    public abstract void injectAvailabilityMapFragment(app.availability.map.AvailabilityMapFragment fragment);

    public abstract void injectPcapSettingsFragment(app.pcap.ui.PcapSettingsFragment fragment);

    /**
     * This method takes a DataSettingsFragment, whatever its name says.
     */
    public abstract void injectChangeDataFragment(app.datasettings.DataSettingsFragment fragment);

    public abstract void injectNetworkMapFragment(app.map.NetworkMapFragment fragment);

    public abstract void injectPracticeLocationFragment(app.practice.locations.PracticeLocationsFragment fragment);

    public abstract void injectPhysicianSearchLandingFragment(ui.providers.landing.PhysicianLandingFragment fragment);

    public abstract void injectIndoorMapFragment(app.indoor.IndoorMapFragment fragment);

    /**
     * Through DefaultViewModelFactories.FragmentEntryPoint, Hilt's default ViewModel factory for a
     * fragment obtains its internal factory from this accessor.
     */
    public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract void injectPlacePanelFragment(com.prinelio.client.ui.places.detail.PlacePanelFragment fragment);

    public abstract void injectSpotParkingFragment(app.parking.SpotParkingFragment fragment);

    public abstract void injectPcapListFragment(com.prinelio.client.ui.debug.pcap.PcapListFragment fragment);

    public abstract void injectLogUploadFragment(logs.LogUploadDialog fragment);

    public abstract void injectDebugAvailabilityFragment(app.debug.map.DebugAvailabilityFragment fragment);

    public abstract void injectEnvironmentListFragment(debugdata.EnvironmentListFragment fragment);

    public abstract void injectLogViewerFragment(logs.LogViewerFragment fragment);

    public abstract void injectPcapUploadFragment(app.pcap.ui.PcapUploadDialog fragment);

    public abstract void injectPhysicianInfoFragment(physician.info.PhysicianInfoFragment fragment);

    public abstract void injectCareNearYouMapFragment(melretra.CareNearYouMapFragment fragment);

    public abstract void injectDebugFragment(app.debug.ui.DebugFragment fragment);

    public abstract void injectAvailabilityListFragment(app.availability.map.AvailabilityListFragment fragment);

    public abstract void injectQuanoTixListFragment(quanotix.QuanoTixListFragment fragment);

    public abstract void injectLocationFilterFragment(ui.distance.LocationFilterFragment fragment);

    /**
     * This injects a QuickStartFragment, whatever its name says.
     */
    public abstract void injectOnboardingFragment(app.quickstart.QuickStartFragment fragment);

    public abstract void injectPhysicianSearchFragment(app.physician.PhysicianSearchFragment fragment);

    public abstract void injectNorbeVikFragment(app.norbevik.NorbeVikFragment fragment);

    public abstract void injectClientListFragment(debugdata.ClientListFragment fragment);

    public abstract void injectQuanoTixTabFragment(quanotix.QuanoTixTabFragment fragment);

    public abstract void injectIndoorMapWindowFragment(com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment fragment);

    public abstract void injectDashboardFragment(app.dashboard.DashboardFragment fragment);

    /**
     * Serves ViewWithFragmentComponentBuilderEntryPoint. Views created inside a fragment get a
     * component that is a child of this one, so fragment bindings stay visible to them.
     */
    public abstract dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    public abstract void injectDesignFragment(app.ui.hilt.DesignCatalogFragment fragment);

    public abstract void injectSiteFilterFragment(sitefilter.SiteFilterFragment fragment);

    public abstract void injectPlaceSearchFragment(app.fragments.PlaceSearchFragment fragment);

    /**
     * This is the only forwarding override in the class. Final keeps injectFragment and
     * injectDesignFragment doing the same work.
     */
    @Override
    public final void injectFragment(app.ui.hilt.DesignCatalogFragment fragment) {
        injectDesignFragment(fragment);
    }
}
