/*
 * Builds the application's dependency graph: one application-wide component created by
 * AppComponentBuilder, plus child components for services, retained activity state, ViewModels,
 * activities, views, fragments and views inside fragments, each made by its own builder class. The
 * application-wide component assigns one provider per binding in initialize. SwitchingProvider.get
 * then builds the object for a numeric id only when it is first asked for, pulling its inputs from
 * the other provider fields. Child components hold references to their parents. They mostly build
 * a new presenter per injection and read shared objects from the application-wide providers. Every
 * child builder is obtained from a parent instance, so the application-wide component must exist
 * before anything below it can be built.
 */
package com.prinelio.client.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import about.AboutViewModelKeyModule;
import about.ClientSettingsViewModelKeyModule;

import action.DeepLinkRouter;

import actionbutton.ActionButtonInjector;

import analytics.FeatureModuleManager;
import analytics.FileLogTree;

import appointment.AppointmentActivityInjector;

import availability.AvailabilityActivityInjector;
import app.availability.map.AvailabilityListFragment;
import availability.AvailabilityListFragmentInjector;
import app.availability.map.AvailabilityMapFragment;
import availability.AvailabilityMapFragmentInjector;

import availabilitydetail.AvailabilityDetailActivityInjector;

import base.BaseActivityInjector;

import quanotix.QuanoTixListFragment;
import carelist.FindCareListViewModelKeyModule;
import quanotix.QuanoTixTabFragment;
import carelist.FindCareTabFragmentInjector;
import carelist.FindCareTabViewModelKeyModule;

import melretra.MelreTraFragmentInjector;
import melretra.CareNearYouMapFragment;
import melretra.CareNearYouMapFragmentInjector;
import melretra.CareNearYouMapViewModelKeyModule;
import melretra.QuanoTixMapFragment;
import melretra.QuanoTixMapViewModelKeyModule;

import api.DataApi;
import api.TokenManager;

import components.AppActivityComponent;
import components.AppActivityRetainedComponent;
import components.AppFragmentComponent;
import components.AppServiceComponent;
import components.AppSingletonComponent;
import components.AppViewComponent;
import components.AppViewModelComponent;
import components.AppViewWithFragmentComponent;
import components.GZApplicationInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

import app.data.place.BrandColorDao;
import app.data.place.ConfigDao;
import app.data.place.CuratedDao;
import app.data.place.DashboardCardDao;
import app.data.place.ExploreDataStore;
import app.data.place.DrawerMenuStore;
import app.data.place.BottomNavBarStore;
import app.data.place.PhysicianDao;
import app.data.place.PlaceDataSource;

import app.dashboard.DashboardFragment;
import dashboard.DashboardFragmentInjector;

import app.data.DispatcherProvider;

import app.debug.map.DebugAvailabilityFragment;
import debugavailability.DebugAvailabilityFragmentInjector;

import app.datasettings.DataSettingsFragment;
import debugdata.ChangeDataViewModelKeyModule;
import debugdata.ClientListFragment;
import debugdata.EnvironmentListFragment;

import logs.LogUploadDialog;
import debuglogs.LogUploadFragmentInjector;
import logs.LogViewerFragment;
import debuglogs.LogViewerFragmentInjector;

import app.debug.ui.DebugFragment;
import debugmenu.DebugFragmentInjector;

import app.ui.hilt.DesignCatalogFragment;
import app.ui.hilt.InjectorFieldSetter;

import ehr.EHRLoginBaseActivityInjector;

import filtermenu.FilterMenuFragment;
import filtermenu.FilterMenuFragmentInjector;

import app.maps.MapsApi;

import com.prinelio.client.data.repository.AvailabilityRepository;
import com.prinelio.client.data.repository.SharedPreferencesStash;
import com.prinelio.client.data.repository.ColorRepository;
import com.prinelio.client.data.repository.ConfigRepository;
import com.prinelio.client.data.repository.CuratedListRepository;
import com.prinelio.client.data.repository.DashboardRepository;
import com.prinelio.client.data.repository.VersionFileManager;
import com.prinelio.client.data.repository.EnvironmentRepository;
import com.prinelio.client.data.repository.ExploreRepository;
import com.prinelio.client.data.repository.FavoritesRepository;
import com.prinelio.client.data.repository.ManifestRepository;
import com.prinelio.client.data.repository.LocationRepository;
import com.prinelio.client.data.repository.MenuRepository;
import com.prinelio.client.data.repository.NavBarRepository;
import com.prinelio.client.data.repository.ParkingRepository;
import com.prinelio.client.data.repository.ParkingLocator;
import com.prinelio.client.data.repository.PcapRepository;
import com.prinelio.client.data.repository.PhysiciansRepository;
import com.prinelio.client.data.repository.PlacesRepository;
import com.prinelio.client.data.repository.ConfigPushRegistrar;
import com.prinelio.client.data.repository.DirectionsRepository;
import com.prinelio.client.data.repository.SearchRepository;
import com.prinelio.client.data.repository.EnvironmentDataStash;
import com.prinelio.client.data.repository.TypeAheadRepository;
import com.prinelio.client.data.room.AppDatabase;
import com.prinelio.client.data.worker.DataDownloadWorker;
import com.prinelio.client.data.worker.LogUploadWorker;
import com.prinelio.client.data.worker.PushRegistrationWorker;
import com.prinelio.client.data.worker.pcap.PcapRegistrationWorker;
import com.prinelio.client.data.worker.pcap.PcapUploadWorker;
import com.prinelio.client.ehr.EHRLoginBaseActivity;
import com.prinelio.client.ehr.EHRLoginBasePresenter;
import com.prinelio.client.ehr.EHRManager;
import com.prinelio.client.service.GZFirebaseMessagingService;
import com.prinelio.client.ui.about.AboutActivity;
import com.prinelio.client.ui.about.AboutViewModel;
import com.prinelio.client.ui.about.ClientSettingsActivity;
import com.prinelio.client.ui.about.ClientSettingsViewModel;
import com.prinelio.client.ui.appointment.AppointmentActivity;
import com.prinelio.client.ui.appointment.AppointmentPresenter;
import com.prinelio.client.ui.availability.details.AvailabilityDetailActivity;
import com.prinelio.client.ui.availability.details.AvailabilityDetailPresenter;
import com.prinelio.client.ui.availability.network.AvailabilityActivity;
import com.prinelio.client.ui.availability.network.AvailabilityActivityPresenter;
import com.prinelio.client.ui.availability.network.AvailabilityListPresenter;
import com.prinelio.client.ui.availability.network.AvailabilityMapPresenter;
import com.prinelio.client.ui.base.BaseActivityPresenter;
import com.prinelio.client.ui.care.CareActivity;
import com.prinelio.client.ui.care.list.QuanoTixListViewModel;
import com.prinelio.client.ui.care.list.QuanoTixTabViewModel;
import com.prinelio.client.ui.care.map.CareNearYouMapViewModel;
import com.prinelio.client.ui.care.map.QuanoTixMapViewModel;
import com.prinelio.client.ui.dashboard.DashboardPresenter;
import com.prinelio.client.ui.debug.DebugActivity;
import com.prinelio.client.ui.debug.DebugPresenter;
import com.prinelio.client.ui.debug.availability.DebugAvailabilityPresenter;
import com.prinelio.client.ui.debug.data.ChangeDataViewModel;
import com.prinelio.client.ui.debug.logs.LogUploadPresenter;
import com.prinelio.client.ui.debug.logs.LogViewerPresenter;
import com.prinelio.client.ui.debug.pcap.PcapListFragment;
import com.prinelio.client.ui.debug.pcap.PcapListPresenter;
import com.prinelio.client.ui.debug.pcap.PcapSettingsPresenter;
import com.prinelio.client.ui.debug.pcap.PcapUploadPresenter;
import com.prinelio.client.ui.debug.search.SearchDebugActivity;
import com.prinelio.client.ui.debug.search.SearchDebugPresenter;
import com.prinelio.client.ui.error.ErrorActivity;
import com.prinelio.client.ui.indoor.pcap.PcapMenuPresenter;
import com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment;
import com.prinelio.client.ui.indoor.window.IndoorMapWindowPresenter;
import com.prinelio.client.ui.main.MainActivity;
import com.prinelio.client.ui.main.MainPresenter;
import com.prinelio.client.ui.media.MediaActivity;
import com.prinelio.client.ui.nav.NorbeVikActivity;
import com.prinelio.client.ui.nav.NorbeVikPresenter;
import com.prinelio.client.ui.navigationmenu.NavigationMenuPresenter;
import com.prinelio.client.ui.parking.level.LevelParkingActivity;
import com.prinelio.client.ui.parking.level.LevelParkingPresenter;
import com.prinelio.client.ui.parking.level.selector.ParkingLevelPresenter;
import com.prinelio.client.ui.parking.level.selector.ParkingLevelSelector;
import com.prinelio.client.ui.parking.spot.SpotParkingActivity;
import com.prinelio.client.ui.parking.spot.SpotParkingPresenter;
import com.prinelio.client.ui.places.detail.PlacePanelFragment;
import com.prinelio.client.ui.places.detail.PlacePanelPresenter;
import com.prinelio.client.ui.places.map.MapSearchPresenter;
import com.prinelio.client.ui.places.map.indoor.IndoorMapPresenter;
import com.prinelio.client.ui.places.map.network.NetworkMapPresenter;
import com.prinelio.client.ui.places.search.PlaceSearchPresenter;
import com.prinelio.client.ui.providers.ProviderSearchActivity;
import com.prinelio.client.ui.providers.detail.PhysicianDetailActivity;
import com.prinelio.client.ui.providers.detail.PhysicianDetailPresenter;
import com.prinelio.client.ui.providers.detail.attribute.PhysicianAttributeListActivity;
import com.prinelio.client.ui.providers.detail.info.PhysicianInfoPresenter;
import com.prinelio.client.ui.providers.detail.locations.PracticeLocationPresenter;
import com.prinelio.client.ui.providers.landing.PhysicianSearchLandingPresenter;
import com.prinelio.client.ui.providers.search.PhysicianSearchPresenter;
import com.prinelio.client.ui.routepreview.RoutePreviewActivity;
import com.prinelio.client.ui.routepreview.RoutePreviewViewModel;
import com.prinelio.client.ui.search.filter.language.LanguageFilterPresenter;
import com.prinelio.client.ui.search.filter.location.LocationFilterPresenter;
import com.prinelio.client.ui.search.filter.site.SiteFilterPresenter;
import com.prinelio.client.ui.search.filter.specialty.SpecialtyFilterPresenter;
import com.prinelio.client.ui.startup.DeepLinkActivity;
import com.prinelio.client.ui.startup.StartupActivity;
import com.prinelio.client.ui.startup.StartupPresenter;
import com.prinelio.client.ui.webview.WebViewActivity;
import com.prinelio.client.ui.webview.WebViewPresenter;
import com.prinelio.client.ui.widget.action.ActionButton;
import com.prinelio.client.ui.widget.design.ColorSwatch;
import com.prinelio.client.ui.widget.textfield.SearchField;
import com.prinelio.client.ui.widget.toolbar.SearchToolbar;

import kotlinx.coroutines.CoroutineScope;

import app.indoor.IndoorMapFragment;
import indoormap.IndoorMapFragmentInjector;

import app.norbevik.NorbeVikFragment;
import norbevik.NorbeVikFragmentInjector;

import indoorwindow.IndoorMapWindowFragmentInjector;

import languagefilter.LanguageFilterFragment;
import languagefilter.LanguageFilterFragmentInjector;

import levelparking.LevelParkingActivityInjector;

import levelselector.ParkingLevelSelectorInjector;

import ui.distance.LocationFilterFragment;
import locationfilter.LocationFilterFragmentInjector;

import app.appcenter.AppCenterApi;

import main.MainActivityInjector;

import app.map.MarkerIconFactory;
import app.map.NetworkMapFragment;
import map.NetworkMapFragmentInjector;

import mapsearch.MapSearchFragmentInjector;

import messaging.GZFirebaseMessagingServiceInjector;

import modules.ProvideAppDatabaseFactory;
import modules.ProvideAppScopeFactory;
import modules.ProvideGzApiServiceFactory;
import modules.ProvideBrandColorDaoFactory;
import modules.ProvideConfigDaoFactory;
import modules.ProvideCuratedDaoFactory;
import modules.ProvideDashboardCardDaoFactory;
import modules.ProvideDispatchersFactory;
import modules.ProvideEhrManagerFactory;
import modules.ProvideEnvironmentDaoFactory;
import modules.ProvideExploreDataStoreFactory;
import modules.ProvideAppCenterApiServiceFactory;
import modules.ProvideDefaultInstanceFactory;
import modules.ProvideDrawerMenuStoreFactory;
import modules.ProvideBottomNavBarStoreFactory;
import modules.ProvideNavisApiServiceFactory;
import modules.ProvidePhysicianDaoFactory;
import modules.ProvidePlaceDataSourceFactory;
import modules.ProvideGoogleApiServiceFactory;
import modules.ProvideSharedPreferencesFactory;
import modules.ProvideTypeAheadDaoFactory;

import drawer.menu.NavigationMenuFragment;
import navigationmenu.NavigationMenuFragmentInjector;

import app.quickstart.QuickStartFragment;
import onboarding.OnboardingFragmentInjector;

import pcap.PcapListFragmentInjector;
import app.pcap.ui.PcapSettingsFragment;
import pcap.PcapSettingsFragmentInjector;
import app.pcap.ui.PcapUploadDialog;
import pcap.PcapUploadFragmentInjector;

import app.network.api.PcapApi;

import pcap.PcapMenuDialog;
import pcapmenu.PcapMenuFragmentInjector;

import physiciandetail.PhysicianDetailActivityInjector;

import physician.info.PhysicianInfoFragment;
import physicianinfo.PhysicianInfoFragmentInjector;

import ui.providers.landing.PhysicianLandingFragment;
import physicianlanding.PhysicianSearchLandingFragmentInjector;

import app.physician.PhysicianSearchFragment;
import physiciansearch.PhysicianSearchFragmentInjector;

import placepanel.PlacePanelFragmentInjector;

import app.fragments.PlaceSearchFragment;
import placesearch.PlaceSearchFragmentInjector;

import app.polling.AvailabilityFetcher;
import polling.AvailabilityFetcherFactory;
import app.polling.BannerFetcher;
import polling.BannerFetcherFactory;
import polling.PollingHelperInjector;
import app.polling.PollingCoordinator;
import app.polling.WaitTimesPollingHelper;
import app.polling.WaitTimesRepository;
import polling.WaitTimesPollingHelperFactory;
import polling.WaitTimesPollingHelperInjector;

import app.practice.locations.PracticeLocationsFragment;
import practicelocation.PracticeLocationFragmentInjector;

import routepreview.RoutePreviewViewModelKeyModule;

import searchdebug.SearchDebugActivityInjector;

import searchfield.SearchFieldInjector;

import sitefilter.SiteFilterFragment;
import sitefilter.SiteFilterFragmentInjector;

import specialtyfilter.SpecialtyFilterFragment;
import specialtyfilter.SpecialtyFilterFragmentInjector;

import app.parking.SpotParkingFragment;
import spotparking.SpotParkingFragmentInjector;

import app.network.NetworkServices;

import app.deeplink.StartupInjections;

import swatch.ColorSwatchInjector;

import app.theme2.ThemeColorApplier;

import app.core.RuleEvaluator;
import app.core.GeofenceChecker;
import app.core.PlaceListState;

import webview.WebViewActivityInjector;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

// Dependency graph of the application and its activity, fragment, view and service scopes.
public final class DaggerAppComponent {
    /**
     * Returns a new, independent builder on every call. Its build() fails unless a non-null
     * ApplicationContextModule was given first through applicationContextModule(...).
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Application-wide scope. Its provider fields are assigned in initialize rather than in a
     * field initialiser, so Java does not allow them to be final. Child components, the anonymous
     * worker factories and every SwitchingProvider read them directly through a
     * SingletonComponentImpl reference. Nothing in this class releases or replaces a scoped
     * instance once it is built, so each one lives as long as this component.
     */
    public static final class SingletonComponentImpl extends AppSingletonComponent {
        /**
         * Each provider field's declared type must agree with what its SwitchingProvider id
         * returns, because the casts in SwitchingProvider.get are unchecked; consumers read these
         * fields through get() or wrap them in DoubleCheck.lazy.
         */
        public javax.inject.Provider<CuratedListRepository> curatedListRepositoryProvider;
        public javax.inject.Provider<DashboardRepository> dashboardRepositoryProvider;
        public javax.inject.Provider<TokenManager> tokenManagerProvider;
        public javax.inject.Provider<EnvironmentRepository> environmentRepositoryProvider;
        /**
         * Spelled with the full library class name because no import covers it; filled by id 29
         * and cached with SingleCheck.
         */
        public javax.inject.Provider<org.greenrobot.eventbus.EventBus> eventBusProvider;
        public javax.inject.Provider<ExploreRepository> exploreRepositoryProvider;
        public javax.inject.Provider<MarkerIconFactory> markerIconFactoryProvider;
        public javax.inject.Provider<MenuRepository> menuRepositoryProvider;
        public javax.inject.Provider<ConfigPushRegistrar> configPushRegistrarProvider;
        public javax.inject.Provider<TypeAheadRepository> typeAheadRepositoryProvider;
        public javax.inject.Provider<ManifestRepository> manifestRepositoryProvider;
        /**
         * The three poller providers (ids 36, 37 and 38) are each DoubleCheck, so
         * PollingCoordinator, DashboardPresenter and every other reader share one instance of each
         * poller.
         */
        public javax.inject.Provider<AvailabilityFetcher> availabilityFetcherProvider;
        public javax.inject.Provider<BannerFetcher> bannerFetcherProvider;
        public javax.inject.Provider<WaitTimesPollingHelper> waitTimesPollingHelperProvider;
        public javax.inject.Provider<PollingCoordinator> pollingCoordinatorProvider;
        public javax.inject.Provider<SearchRepository> searchRepositoryProvider;
        public javax.inject.Provider<VersionFileManager> versionFileManagerProvider;
        /**
         * The five worker providers are typed Object and cast to the factory map's value type in
         * workerFactoryMap. Each yields a WorkerAssistedFactory (ids 41, 42, 43, 45 and 46) that
         * builds a new worker on every create().
         */
        public javax.inject.Provider<Object> dataDownloadWorkerProvider;
        public javax.inject.Provider<Object> logWorkerProvider;
        public javax.inject.Provider<PcapRepository> pcapRepositoryProvider;
        public javax.inject.Provider<Object> pcapRegWorkerProvider;
        public javax.inject.Provider<Object> pcapUploadWorkerProvider;
        public javax.inject.Provider<Object> pushWorkerProvider;
        public javax.inject.Provider<WaitTimesRepository> waitTimesRepositoryProvider;
        public javax.inject.Provider<AvailabilityRepository> availabilityRepositoryProvider;
        public javax.inject.Provider<DirectionsRepository> directionsRepositoryProvider;
        /**
         * The CoroutineScope from id 0 is built from this same cached DispatcherProvider, so the
         * scope and the presenters that take dispatchers directly work from one object.
         */
        public javax.inject.Provider<DispatcherProvider> dispatchersProvider;
        public javax.inject.Provider<CoroutineScope> appScopeProvider;
        public javax.inject.Provider<Context> contextProvider;
        /**
         * One database per graph once first requested; every DAO accessor below reads it through
         * this field.
         */
        public javax.inject.Provider<AppDatabase> roomDatabaseProvider;
        public javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;
        public javax.inject.Provider<EnvironmentDataStash> environmentDataStashProvider;
        public javax.inject.Provider<SharedPreferencesStash> sharedPreferencesStashProvider;
        public javax.inject.Provider<ColorRepository> colorRepositoryProvider;
        public javax.inject.Provider<ThemeColorApplier> themeColorApplierProvider;
        public javax.inject.Provider<FeatureModuleManager> featureModuleManagerProvider;
        public javax.inject.Provider<EHRManager> ehrManagerProvider;
        public javax.inject.Provider<NavBarRepository> navBarRepositoryProvider;
        public javax.inject.Provider<PlacesRepository> placesRepositoryProvider;
        public javax.inject.Provider<PhysiciansRepository> physiciansRepositoryProvider;
        public javax.inject.Provider<FavoritesRepository> favoritesRepositoryProvider;
        public javax.inject.Provider<ConfigRepository> configRepositoryProvider;
        public javax.inject.Provider<LocationRepository> locationRepositoryProvider;
        public javax.inject.Provider<ParkingRepository> parkingRepositoryProvider;
        public javax.inject.Provider<ParkingLocator> parkingLocatorProvider;
        public javax.inject.Provider<PlaceListState> placeListStateProvider;
        public javax.inject.Provider<DeepLinkRouter> deepLinkRouterProvider;
        public javax.inject.Provider<FileLogTree> fileLogTreeProvider;
        public javax.inject.Provider<NetworkServices> networkServicesProvider;
        public javax.inject.Provider<DataApi> dataApiProvider;
        /**
         * Self-reference passed to every SwitchingProvider and child builder so they can reach the
         * provider fields. Java runs field initialisers before the constructor body, so it is
         * already set when initialize hands it on.
         */
        public final SingletonComponentImpl singletonComponentImpl = this;
        /**
         * Kept for later reads: case 5 uses it on every Context request, and
         * ActivityCImpl.getHiltInternalFactoryFactory uses it to obtain the Application.
         */
        public final dagger.hilt.android.internal.modules.ApplicationContextModule appModule;

        public SingletonComponentImpl(dagger.hilt.android.internal.modules.ApplicationContextModule appModuleParam) {
            // Stored before initialize runs. initialize builds nothing itself, but case 5 will
            // read appModule once any provider that needs a Context is first asked.
            appModule = appModuleParam;
            // Runs inside the constructor, so every provider field is assigned before build()
            // returns the component to its caller.
            initialize(appModuleParam);
        }

        /**
         * Each field is bound to a SwitchingProvider by id. The id is only a lookup key into
         * SwitchingProvider.get and does not follow field order: dispatchersProvider is id 1 and
         * appScopeProvider is id 0. Nothing is built here. A SwitchingProvider reads the other
         * fields only when its get() runs, so these assignments may come in any order, provided
         * nothing calls get() before this method returns. The wrapper sets the lifetime.
         * DoubleCheck keeps one instance and locks on first creation. SingleCheck caches without
         * locking, so two threads making the first call together may each build one; after that,
         * one instance is reused. A bare SwitchingProvider builds a new object on every get().
         */
        public final void initialize(dagger.hilt.android.internal.modules.ApplicationContextModule appModuleParam) {
            // Case 1 takes no arguments, so this provider can be read before any other. Its
            // readers include case 0, FavoritesRepository (id 15), SearchRepository (id 39),
            // GZAppPresenter, EHRLoginBasePresenter and MapSearchPresenter.
            dispatchersProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 1));
            // Holds the CoroutineScope built as id 0 from the DispatcherProvider. LocationRepository,
            // WaitTimesRepository and GZAppPresenter read it.
            appScopeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 0));
            // Not wrapped; each get() evaluates dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appModule) again. Almost every binding
            // that needs a Context reads it through here, including FeatureModuleManager,
            // AppDatabase, SharedPreferences and NetworkServices.
            contextProvider = new SwitchingProvider<>(singletonComponentImpl, 5);
            // Every DAO accessor calls roomDatabaseProvider.get(). Whichever DAO is requested
            // first opens the database through case 6, and all later DAOs are built over that same
            // instance.
            roomDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 6));
            // Case 9, built from Context alone. EnvironmentDataStash (id 8) and
            // SharedPreferencesStash (id 7) both take it eagerly, so whichever of them is built
            // first also builds it.
            sharedPreferencesProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 9));
            // Case 8 needs only SharedPreferences, so building it never opens the database.
            // DeepLinkRouter, SharedPreferencesStash, ManifestRepository, GZAppPresenter and the
            // messaging service take it lazily. TokenManager, ParkingLocator, LocationRepository
            // and many presenters take it directly.
            environmentDataStashProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 8));
            // SharedPreferencesStash, cached without locking. It is the most widely read binding in
            // this graph.
            sharedPreferencesStashProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 7));
            // Case 4. ThemeColorApplier and ManifestRepository, its readers here, both hold it
            // only as a Lazy, so it is built when one of them first reads it.
            colorRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 4));
            // Case 3. Nearly every activity, fragment and view injection requests it, and so does
            // MarkerIconFactory. It costs little to build because its only argument is a Lazy.
            themeColorApplierProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 3));
            // Case 10, built from Context alone. Application injection requests it directly, so it
            // is built at that point.
            featureModuleManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 10));
            // Case 11 takes no arguments. DeepLinkRouter, each activity injection, RuleEvaluator,
            // StartupPresenter, EHRLoginBasePresenter and the messaging service all receive this
            // one instance.
            ehrManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 11));
            // Case 12: built over BottomNavBarStore and SharedPreferencesStash. DeepLinkRouter and
            // MainPresenter take it eagerly; ManifestRepository takes it lazily.
            navBarRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 12));
            // Case 13 is injected into more than a dozen presenters, plus BaseActivityPresenter
            // and DeepLinkRouter. Building it opens the database through placeDao().
            placesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 13));
            physiciansRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 16));
            // FavoritesRepository (id 15) builds PhysiciansRepository (id 16) and PlacesRepository
            // eagerly, so the first request for favorites also builds those two if they do not
            // exist yet.
            favoritesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 15));
            // Case 18. LocationRepository (id 17) calls this provider before its own constructor
            // runs, so ConfigRepository always exists before the first LocationRepository.
            configRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 18));
            // Case 17. Nearly every presenter with a map or parking feature takes it eagerly. The
            // first injection of such a screen therefore also builds the id 0 scope,
            // ConfigRepository and PlacesRepository.
            locationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 17));
            parkingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 19));
            // ParkingRepository (id 19) needs LocationRepository. ParkingLocator (id 20) needs
            // only EnvironmentDataStash and PlacesRepository, so it can be built before the
            // location chain exists.
            parkingLocatorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 20));
            // Case 14. DeepLinkRouter and several presenters read it directly; ManifestRepository
            // and two ViewModels read it lazily.
            placeListStateProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 14));
            // Case 2 under DoubleCheck: every activity, fragment and view that receives an action
            // handler gets this same DeepLinkRouter.
            deepLinkRouterProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 2));
            // Case 21, built from Context. PcapUploadWorker, both log presenters and, lazily,
            // GZAppPresenter all receive this instance.
            fileLogTreeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 21));
            // One NetworkServices per graph, shared by the four SQLite DAOs.
            networkServicesProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 24));
            // id 23 is not wrapped, so every get() calls ProvideGzApiServiceFactory.provideGzApiService
            // again over the one shared NetworkServices. A consumer that takes it through
            // DoubleCheck.lazy keeps the first result for itself; one that calls get() gets a new
            // one each time.
            dataApiProvider = new SwitchingProvider<>(singletonComponentImpl, 23);
            // Cases 25 and 26 each open the database through their DAO and read
            // SharedPreferencesStash; ManifestRepository holds both lazily.
            curatedListRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 25));
            dashboardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 26));
            // Case 28 is built from Context and EnvironmentDataStash alone and never touches the
            // database.
            tokenManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 28));
            environmentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 27));
            // Case 29 takes no arguments. ManifestRepository holds it lazily and
            // BaseActivityPresenter reads it directly.
            eventBusProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 29));
            exploreRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 30));
            // Case 31 differs from its neighbours: it uses Context and ThemeColorApplier instead
            // of a DAO, so building it does not open the database.
            markerIconFactoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 31));
            menuRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 32));
            // id 33 is not wrapped, so each get() constructs a new ConfigPushRegistrar. The
            // lazies held by ManifestRepository and GZAppPresenter, the messaging service,
            // PushRegistrationWorker and ChangeDataViewModel each end up with their own instance.
            // State kept inside one of them is not visible to the others.
            configPushRegistrarProvider = new SwitchingProvider<>(singletonComponentImpl, 33);
            // Case 34. MapSearchPresenter takes it directly; GZAppPresenter and ManifestRepository
            // take it lazily.
            typeAheadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 34));
            // Case 22. DataDownloadWorker, StartupPresenter, BaseActivityPresenter and several
            // fragment presenters read it directly. AboutViewModel, IndoorMapWindowPresenter and
            // GZAppPresenter read it lazily.
            manifestRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 22));
            availabilityFetcherProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 36));
            bannerFetcherProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 37));
            waitTimesPollingHelperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 38));
            // Case 35 reads the three poller providers assigned just above. Because each is
            // DoubleCheck, the coordinator and DashboardPresenter end up holding the same three
            // objects.
            pollingCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 35));
            // Case 39 reads DataApi with a direct get(), so SearchRepository keeps the one DataApi
            // built when it was constructed.
            searchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 39));
            // id 40 is not wrapped, so each get() constructs a new VersionFileManager.
            // GZAppPresenter takes it through a Lazy, which keeps the first one it builds.
            versionFileManagerProvider = new SwitchingProvider<>(singletonComponentImpl, 40);
            // The worker factories (ids 41, 42, 43, 45 and 46) are SingleCheck: one factory object
            // per graph after the first call, and each factory builds a new worker on every
            // create().
            dataDownloadWorkerProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 41));
            logWorkerProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 42));
            // Case 44 is an ordinary DoubleCheck repository, not a worker factory.
            // PcapRegistrationWorker's factory reads it on each create().
            pcapRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 44));
            pcapRegWorkerProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 43));
            pcapUploadWorkerProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 45));
            pushWorkerProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 46));
            // Case 47. CareNearYouMapViewModel, QuanoTixListViewModel, QuanoTixMapViewModel and
            // PlacePanelPresenter hold it lazily; waitTimesRepository() returns it directly.
            waitTimesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 47));
            // Case 48 takes DataApi and EnvironmentRepository eagerly. The availability activity,
            // detail and map presenters read it.
            availabilityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 48));
            // Case 49 builds DirectionsRepository over mapsApi(). RoutePreviewViewModel and
            // PhysicianSearchPresenter read it eagerly.
            directionsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 49));
        }

        /**
         * Only three objects are built eagerly here. GZAppPresenter is built, though it takes only
         * DispatcherProvider eagerly. FeatureModuleManager is built and pulls Context from
         * appModule. The worker factory is built with its map of providers. Every other member is
         * handed over as a Lazy. Application injection therefore opens neither AppDatabase nor
         * NetworkServices; the first get() on a Lazy builds that object once and keeps it.
         */
        public final GZApplication injectApplicationMembers(GZApplication application) {
            // Within this class gzAppPresenter() is called only here, so the application receives
            // the single GZAppPresenter built at this point. Building it pulls in only the
            // DispatcherProvider.
            GZApplicationInjector.injectPresenter(application, gzAppPresenter());
            // A Lazy over id 2 keeps DeepLinkRouter's long construction chain out of application
            // injection. The router is built when the application first reads it or when the first
            // activity is injected, whichever comes first.
            GZApplicationInjector.injectActionHandler(application, DoubleCheck.lazy(deepLinkRouterProvider));
            // The Lazy wraps a SingleCheck provider, so the applier the application eventually
            // reads is the same one handed to activities.
            GZApplicationInjector.injectThemeColorApplier(application, DoubleCheck.lazy(themeColorApplierProvider));
            GZApplicationInjector.injectFeatureModuleManager(application, featureModuleManagerProvider.get());
            GZApplicationInjector.injectEhrManager(application, DoubleCheck.lazy(ehrManagerProvider));
            // SharedPreferences is Lazy here even though case 9 needs only Context. The
            // application's first read builds it unless another consumer already has.
            GZApplicationInjector.injectSharedPreferences(application, DoubleCheck.lazy(sharedPreferencesProvider));
            // Hands over a factory whose map holds the five cached worker-factory providers. No
            // worker factory object is built until a worker of that class is requested.
            GZApplicationInjector.injectWorkerFactory(application, workerFactory());
            // Returns the same object it received.
            return application;
        }

        /**
         * Members are set after the constructor has returned, so the constructor body cannot use
         * SharedPreferencesStash or DataApi; both are still unset there. Because id 38 is wrapped
         * in DoubleCheck, this runs once per graph. The DataApi comes fresh from id 23.
         */
        public final WaitTimesPollingHelper injectWaitTimesPollingHelper(WaitTimesPollingHelper helper) {
            PollingHelperInjector.injectSharedPreferencesStash(helper, sharedPreferencesStashProvider.get());
            WaitTimesPollingHelperInjector.injectApiService(helper, dataApiProvider.get());
            return helper;
        }

        /**
         * Returns a new presenter on every call, so each activity holds its own. Its eight
         * arguments are eager and scoped. The first call builds the logger, LocationRepository,
         * SharedPreferences, SharedPreferencesStash, ParkingRepository, ParkingLocator,
         * ManifestRepository and PlacesRepository if they do not exist yet, and opens AppDatabase
         * through ConfigDao and PlaceDataSource.
         */
        public BaseActivityPresenter baseActivityPresenter() {
            // Every argument is read with get(), so the presenter holds direct references. Later
            // get() calls on these DoubleCheck and SingleCheck providers return the same objects,
            // which is how every activity's presenter shares them.
            return new BaseActivityPresenter(eventBusProvider.get(), locationRepositoryProvider.get(),
                    sharedPreferencesProvider.get(), sharedPreferencesStashProvider.get(), parkingRepositoryProvider.get(),
                    parkingLocatorProvider.get(), manifestRepositoryProvider.get(), placesRepositoryProvider.get());
        }

        /**
         * Nothing is cached at this level: each call asks ProvideBrandColorDaoFactory again over
         * the single database from roomDatabaseProvider. Only ColorRepository (id 4) calls it.
         */
        public final BrandColorDao colorDao() {
            return ProvideBrandColorDaoFactory.provideBrandColorDao(roomDatabaseProvider.get());
        }

        /**
         * SharedPreferencesStash (id 7) and ConfigRepository (id 18) both call this during
         * construction. Each gets the result of its own factory call over the same database.
         */
        public final ConfigDao configDao() {
            return ProvideConfigDaoFactory.provideConfigDao(roomDatabaseProvider.get());
        }

        /**
         * Called by CuratedListRepository (id 25) while it is constructed.
         */
        public final CuratedDao curatedListDao() {
            return ProvideCuratedDaoFactory.provideCuratedDao(roomDatabaseProvider.get());
        }

        /**
         * Called by DashboardRepository (id 26) while it is constructed.
         */
        public final DashboardCardDao dashboardDao() {
            return ProvideDashboardCardDaoFactory.provideDashboardCardDao(roomDatabaseProvider.get());
        }

        /**
         * Called by EnvironmentRepository (id 27) during construction, not through a Lazy.
         */
        public final app.data.place.EnvironmentDao environmentDao() {
            return ProvideEnvironmentDaoFactory.provideEnvironmentDao(roomDatabaseProvider.get());
        }

        /**
         * Called by ExploreRepository (id 30), which MapSearchPresenter and ManifestRepository
         * hold only lazily.
         */
        public final ExploreDataStore exploreDao() {
            return ProvideExploreDataStoreFactory.provideExploreDataStore(roomDatabaseProvider.get());
        }

        /**
         * Builds a new presenter on each call. Only DispatcherProvider is passed eagerly; the
         * other twenty arguments are Lazy, so constructing it builds nothing else. The Lazy for
         * configPushRegistrarProvider and the one for versionFileManagerProvider each keep their first instance, which
         * differs from the instances other consumers get.
         */
        public final GZAppPresenter gzAppPresenter() {
            // For arguments whose provider is already DoubleCheck or SingleCheck, the Lazy simply
            // forwards to the shared instance on first get().
            return new GZAppPresenter(DoubleCheck.lazy(appScopeProvider), DoubleCheck.lazy(deepLinkRouterProvider),
                    DoubleCheck.lazy(configRepositoryProvider), dispatchersProvider.get(),
                    DoubleCheck.lazy(featureModuleManagerProvider), DoubleCheck.lazy(ehrManagerProvider),
                    DoubleCheck.lazy(environmentDataStashProvider), DoubleCheck.lazy(favoritesRepositoryProvider),
                    DoubleCheck.lazy(locationRepositoryProvider), DoubleCheck.lazy(fileLogTreeProvider),
                    DoubleCheck.lazy(manifestRepositoryProvider), DoubleCheck.lazy(parkingRepositoryProvider),
                    DoubleCheck.lazy(physiciansRepositoryProvider), DoubleCheck.lazy(pollingCoordinatorProvider),
                    DoubleCheck.lazy(configPushRegistrarProvider), DoubleCheck.lazy(parkingLocatorProvider),
                    DoubleCheck.lazy(searchRepositoryProvider), DoubleCheck.lazy(sharedPreferencesStashProvider),
                    DoubleCheck.lazy(sharedPreferencesProvider), DoubleCheck.lazy(typeAheadRepositoryProvider),
                    DoubleCheck.lazy(versionFileManagerProvider));
        }

        /**
         * Backed by NetworkServices rather than AppDatabase.
         */
        public final MapsApi mapsApi() {
            // Within this graph only DirectionsRepository (id 49) calls this. Each call asks
            // ProvideGoogleApiServiceFactory again over the shared NetworkServices.
            return ProvideGoogleApiServiceFactory.provideGoogleApiService(networkServicesProvider.get());
        }

        /**
         * Wraps workerFactoryMap with WorkerFactoryModule_ProvideFactoryFactory.provideFactory. The map is rebuilt on each call, but it holds the
         * same cached factory providers.
         */
        public final androidx.hilt.work.HiltWorkerFactory workerFactory() {
            return androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactoryMap());
        }

        /**
         * Same rule as injectWaitTimesPollingHelper: SharedPreferencesStash is set only after
         * construction. id 36 is DoubleCheck, so it runs once. PollingCoordinator,
         * DashboardPresenter, DashboardFragment, AvailabilityActivityPresenter and
         * DebugAvailabilityPresenter all share that one fetcher.
         */
        public final AvailabilityFetcher injectAvailabilityFetcher(AvailabilityFetcher fetcher) {
            PollingHelperInjector.injectSharedPreferencesStash(fetcher, sharedPreferencesStashProvider.get());
            // Returns the instance it filled, so case 36 can return it in one expression.
            return fetcher;
        }

        /**
         * SharedPreferencesStash is set after construction through the same PollingHelperInjector as the
         * other pollers; id 37 is DoubleCheck, so it runs once.
         */
        public final BannerFetcher injectBannerFetcher(BannerFetcher fetcher) {
            PollingHelperInjector.injectSharedPreferencesStash(fetcher, sharedPreferencesStashProvider.get());
            return fetcher;
        }

        /**
         * Builds a new five-entry map on every call. The values are the cached provider fields, so
         * every map shares the same worker factories. Example: a request for LogUploadWorker finds
         * logWorkerProvider under that worker's class name, and its id 42 factory builds the
         * worker.
         */
        public final Map<String, javax.inject.Provider<androidx.hilt.work.WorkerAssistedFactory<? extends ListenableWorker>>> workerFactoryMap() {
            // Each key must equal the worker's fully qualified class name. Moving or renaming a
            // worker class without updating its key leaves that worker with no entry here. The raw
            // casts are needed because the fields are typed Provider<Object>.
            return MapBuilder.<String, javax.inject.Provider<androidx.hilt.work.WorkerAssistedFactory<? extends ListenableWorker>>>newMapBuilder(5)
                    .put("com.prinelio.client.data.worker.DataDownloadWorker", (javax.inject.Provider) dataDownloadWorkerProvider)
                    .put("com.prinelio.client.data.worker.LogUploadWorker", (javax.inject.Provider) logWorkerProvider)
                    .put("com.prinelio.client.data.worker.pcap.PcapRegistrationWorker", (javax.inject.Provider) pcapRegWorkerProvider)
                    .put("com.prinelio.client.data.worker.pcap.PcapUploadWorker", (javax.inject.Provider) pcapUploadWorkerProvider)
                    .put("com.prinelio.client.data.worker.PushRegistrationWorker", (javax.inject.Provider) pushWorkerProvider).build();
        }

        /**
         * Called by MenuRepository (id 32) while it is constructed.
         */
        public final DrawerMenuStore menuDao() {
            return ProvideDrawerMenuStoreFactory.provideDrawerMenuStore(roomDatabaseProvider.get());
        }

        /**
         * Called by NavBarRepository (id 12) while it is constructed.
         */
        public final BottomNavBarStore navBarDao() {
            return ProvideBottomNavBarStoreFactory.provideBottomNavBarStore(roomDatabaseProvider.get());
        }

        /**
         * Backed by NetworkServices. PcapRepository and each pcap worker request their own PcapApi
         * through here.
         */
        public final PcapApi pcapApi() {
            return ProvideNavisApiServiceFactory.provideNavisApiService(networkServicesProvider.get());
        }

        /**
         * Called by PhysiciansRepository (id 16) while it is constructed.
         */
        public final PhysicianDao physicianDao() {
            return ProvidePhysicianDaoFactory.providePhysicianDao(roomDatabaseProvider.get());
        }

        /**
         * Called by PlacesRepository (id 13), so any path that builds PlacesRepository opens the
         * database here.
         */
        public final PlaceDataSource placeDao() {
            return ProvidePlaceDataSourceFactory.providePlaceDataSource(roomDatabaseProvider.get());
        }

        /**
         * Called by TypeAheadRepository (id 34) while it is constructed.
         */
        public final app.data.place.TypeAheadDao typeAheadDao() {
            return ProvideTypeAheadDaoFactory.provideTypeAheadDao(roomDatabaseProvider.get());
        }

        /**
         * Public accessors return the same scoped instances the graph uses internally, so callers
         * share objects with presenters and repositories. For example, tokenManager() returns
         * the TokenManager that EnvironmentRepository reads lazily.
         */
        @Override
        public TokenManager tokenManager() {
            return tokenManagerProvider.get();
        }

        @Override
        public PcapRepository pcapRepository() {
            // Case 44 takes a new PcapApi, LocationRepository, EnvironmentRepository and
            // PlacesRepository eagerly. The first call here can therefore open the database and
            // build NetworkServices.
            return pcapRepositoryProvider.get();
        }

        @Override
        public SharedPreferencesStash sharedPreferencesStash() {
            // The same cached instance that the repositories and presenters receive.
            return sharedPreferencesStashProvider.get();
        }

        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            // A new builder on every call, bound to this component. Its build() fails until
            // service(...) has been given a non-null Service.
            return new ServiceCBuilder(singletonComponentImpl);
        }

        @Override
        public DashboardRepository dashboardRepository() {
            // Case 26. The first call opens the database through dashboardDao().
            return dashboardRepositoryProvider.get();
        }

        @Override
        public MarkerIconFactory markerIconFactory() {
            // Case 31. The first call also builds ThemeColorApplier if it does not exist yet.
            return markerIconFactoryProvider.get();
        }

        @Override
        public LocationRepository locationRepository() {
            // The first call builds the whole id 17 chain: the id 0 scope, ConfigRepository,
            // EnvironmentDataStash, PlacesRepository and the two preference objects.
            return locationRepositoryProvider.get();
        }

        @Override
        public ConfigRepository configRepository() {
            // Case 18. The first build opens the database through configDao().
            return configRepositoryProvider.get();
        }

        @Override
        public EnvironmentDataStash environmentDataStash() {
            // Case 8. Built from SharedPreferences alone, so it never opens the database.
            return environmentDataStashProvider.get();
        }

        @Override
        public ThemeColorApplier themeColorApplier() {
            // Case 3. Returning the applier does not build ColorRepository; that happens when the
            // applier first reads its Lazy.
            return themeColorApplierProvider.get();
        }

        @Override
        public DeepLinkRouter actionHandler() {
            // Exposed as actionHandler. It returns the DeepLinkRouter from case 2 that activities,
            // fragments and views receive as their action handler.
            return deepLinkRouterProvider.get();
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Always an empty, immutable set; nothing in this graph contributes a value to it.
            return Collections.emptySet();
        }

        @Override
        public EHRManager ehrManager() {
            // Case 11, the same instance given to activities and the messaging service.
            return ehrManagerProvider.get();
        }

        @Override
        public void injectGZApplication(GZApplication application) {
            // Entry point; delegates to injectApplicationMembers and ignores its return value.
            injectApplicationMembers(application);
        }

        @Override
        public PlacesRepository placesRepository() {
            // Case 13. The first build opens the database through placeDao().
            return placesRepositoryProvider.get();
        }

        @Override
        public WaitTimesRepository waitTimesRepository() {
            // Case 47. DataApi and EnvironmentRepository stay unbuilt until WaitTimesRepository
            // first reads them.
            return waitTimesRepositoryProvider.get();
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // A new builder on every call. Each build() on it creates a separate
            // ActivityRetainedCImpl with its own lifecycle provider.
            return new ActivityRetainedCBuilder(singletonComponentImpl);
        }

        /**
         * Backed by NetworkServices. Each LogUploadWorker requests its own AppCenterApi through here.
         */
        public final AppCenterApi appCenterApi() {
            return ProvideAppCenterApiServiceFactory.provideAppCenterApiService(networkServicesProvider.get());
        }

        // Creates the binding selected by id.
        public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
            /**
             * Back-reference that every case uses to reach the other provider fields when get()
             * runs.
             */
            public final SingletonComponentImpl singletonComponentImpl;
            /**
             * Fixed at construction. An id with no matching case reaches the default branch and
             * throws only when get() runs. A wrong id in initialize therefore shows up at the
             * first request, not when the graph is built.
             */
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singletonComponentImpl, int id) {
                this.singletonComponentImpl = singletonComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Each case casts to T without a check, so a field whose declared type disagrees
                // with its id still compiles and fails with ClassCastException where the value is
                // used. Example: sharedPreferencesStashProvider uses id 7, which returns
                // SharedPreferencesStash; pointing it at id 8 would hand out an
                // EnvironmentDataStash.
                switch (id) {
                    // The id 0 binding is built from the DispatcherProvider (id 1). It is the
                    // object other code reads through appScopeProvider. AppDatabase itself is
                    // id 6.
                    case 0:
                        return (T) ProvideAppScopeFactory.provideAppScope(singletonComponentImpl.dispatchersProvider.get());
                    case 1:
                        // Like cases 11 and 29, this case reads no other provider, so running it
                        // cannot start a chain of further builds.
                        return (T) ProvideDispatchersFactory.provideDispatchers();
                    // DeepLinkRouter takes everything eagerly except EnvironmentDataStash. Its first
                    // get() therefore builds ThemeColorApplier, FeatureModuleManager, EHRManager,
                    // NavBarRepository, PlacesRepository, SharedPreferencesStash and
                    // PlaceListState. PlaceListState in turn builds LocationRepository,
                    // ParkingRepository and ParkingLocator. BottomNavBarStore, PlaceDataSource and ConfigDao
                    // all open AppDatabase on the way. Every activity injection calls
                    // deepLinkRouterProvider.get(), so the first activity pays for this whole chain.
                    case 2:
                        return (T) new DeepLinkRouter(singletonComponentImpl.themeColorApplierProvider.get(),
                                singletonComponentImpl.featureModuleManagerProvider.get(),
                                singletonComponentImpl.ehrManagerProvider.get(),
                                DoubleCheck.lazy(singletonComponentImpl.environmentDataStashProvider),
                                singletonComponentImpl.navBarRepositoryProvider.get(),
                                singletonComponentImpl.placesRepositoryProvider.get(),
                                singletonComponentImpl.placeListStateProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    // ColorRepository is passed as a Lazy. Building ThemeColorApplier, which
                    // nearly every activity, fragment and view injection does, therefore does not
                    // open AppDatabase through BrandColorDao. The database is touched when the applier
                    // first reads ColorRepository.
                    case 3:
                        return (T) new ThemeColorApplier(DoubleCheck.lazy(singletonComponentImpl.colorRepositoryProvider));
                    case 4:
                        // Context is the only Lazy here. colorDao() opens the database, and
                        // sharedPreferencesStashProvider.get() may build the stash, which opens it
                        // through configDao() too. Example: the applier's first colour read
                        // reaches this case and builds ids 6, 9 and 7 if none exist yet.
                        return (T) new ColorRepository(DoubleCheck.lazy(singletonComponentImpl.contextProvider),
                                singletonComponentImpl.colorDao(), singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 5:
                        // Not cached at this level: every Context request in the graph runs this
                        // case and reads appModule again.
                        return (T) dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.appModule);
                    case 6:
                        // The DoubleCheck on roomDatabaseProvider keeps the first result; this
                        // case itself caches nothing.
                        return (T) ProvideAppDatabaseFactory.provideAppDatabase(singletonComponentImpl.contextProvider.get());
                    // SharedPreferencesStash takes EnvironmentDataStash lazily but SharedPreferences
                    // directly. Building it therefore creates SharedPreferences (id 9) and a
                    // ConfigDao, which opens AppDatabase (id 6), but not EnvironmentDataStash. It is
                    // SingleCheck and is read by nearly every repository, presenter and worker
                    // here.
                    case 7:
                        return (T) new SharedPreferencesStash(singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.configDao(),
                                DoubleCheck.lazy(singletonComponentImpl.environmentDataStashProvider),
                                singletonComponentImpl.sharedPreferencesProvider.get());
                    case 8:
                        // Needs only SharedPreferences, so TokenManager, ParkingLocator and others
                        // can read EnvironmentDataStash without the database being opened.
                        return (T) new EnvironmentDataStash(singletonComponentImpl.sharedPreferencesProvider.get());
                    case 9:
                        // Context comes from case 5 at the moment this case runs.
                        return (T) ProvideSharedPreferencesFactory.provideSharedPreferences(
                                singletonComponentImpl.contextProvider.get());
                    case 10:
                        // Built with Context alone, so the eager request during application
                        // injection builds nothing else.
                        return (T) new FeatureModuleManager(singletonComponentImpl.contextProvider.get());
                    case 11:
                        // No arguments; the DoubleCheck on the field keeps the result.
                        return (T) ProvideEhrManagerFactory.provideEhrManager();
                    case 12:
                        // navBarDao() opens the database, and the stash is read directly.
                        return (T) new NavBarRepository(singletonComponentImpl.navBarDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 13:
                        // placeDao() is called here, so building PlacesRepository opens the
                        // database. SharedPreferencesStash is built too if it does not exist yet.
                        return (T) new PlacesRepository(singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.placeDao(), singletonComponentImpl.sharedPreferencesStashProvider.get());
                    // FavoritesRepository and PlacesRepository are Lazy. LocationRepository,
                    // ParkingRepository and ParkingLocator are built on the spot. Because
                    // ParkingRepository needs LocationRepository, LocationRepository is always built first.
                    case 14:
                        return (T) new PlaceListState(DoubleCheck.lazy(singletonComponentImpl.favoritesRepositoryProvider),
                                singletonComponentImpl.locationRepositoryProvider.get(),
                                singletonComponentImpl.parkingRepositoryProvider.get(),
                                DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider),
                                singletonComponentImpl.parkingLocatorProvider.get());
                    // FavoritesRepository builds PhysiciansRepository, PlacesRepository and
                    // SharedPreferences eagerly, and reads the DispatcherProvider.
                    case 15:
                        return (T) new FavoritesRepository(singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.sharedPreferencesProvider.get(),
                                singletonComponentImpl.placesRepositoryProvider.get(),
                                singletonComponentImpl.physiciansRepositoryProvider.get(),
                                singletonComponentImpl.dispatchersProvider.get());
                    case 16:
                        // physicianDao() opens the database; apart from that, only
                        // SharedPreferencesStash is needed.
                        return (T) new PhysiciansRepository(singletonComponentImpl.physicianDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    // LocationRepository is built only after the id 0 object, ConfigRepository,
                    // EnvironmentDataStash, PlacesRepository, SharedPreferencesStash and
                    // SharedPreferences exist. Several of these open AppDatabase through their
                    // DAOs.
                    case 17:
                        return (T) new LocationRepository(singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.appScopeProvider.get(),
                                singletonComponentImpl.configRepositoryProvider.get(),
                                singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.placesRepositoryProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get(),
                                singletonComponentImpl.sharedPreferencesProvider.get());
                    case 18:
                        // configDao() is called again here, separately from the call
                        // SharedPreferencesStash made. The two objects hold DAOs from two factory
                        // calls over one database.
                        return (T) new ConfigRepository(singletonComponentImpl.configDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    // Needs LocationRepository, so the first ParkingRepository forces the whole
                    // LocationRepository chain.
                    case 19:
                        return (T) new ParkingRepository(singletonComponentImpl.sharedPreferencesProvider.get(),
                                singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.locationRepositoryProvider.get());
                    case 20:
                        // Unlike ParkingRepository, this needs no LocationRepository, so
                        // ParkingLocator can be built before the location chain exists.
                        return (T) new ParkingLocator(singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.placesRepositoryProvider.get());
                    case 21:
                        // Context only; no database or network objects are involved.
                        return (T) new FileLogTree(singletonComponentImpl.contextProvider.get());
                    // ManifestRepository takes only Context, SharedPreferences and
                    // SharedPreferencesStash eagerly. The other eighteen dependencies are Lazy, so
                    // building it does not build the repositories behind them. Two of those lazies
                    // wrap bare providers (DataApi, id 23, and ConfigPushRegistrar, id
                    // 33). The Lazy pins a single instance of each for ManifestRepository only.
                    // Turning any of these into a direct get() would build that object whenever
                    // ManifestRepository is first requested, which happens from
                    // BaseActivityPresenter on every first activity.
                    case 22:
                        return (T) new ManifestRepository(DoubleCheck.lazy(singletonComponentImpl.dataApiProvider),
                                DoubleCheck.lazy(singletonComponentImpl.colorRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.configRepositoryProvider),
                                singletonComponentImpl.contextProvider.get(),
                                DoubleCheck.lazy(singletonComponentImpl.curatedListRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.dashboardRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.environmentDataStashProvider),
                                DoubleCheck.lazy(singletonComponentImpl.environmentRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.eventBusProvider),
                                DoubleCheck.lazy(singletonComponentImpl.exploreRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.favoritesRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.markerIconFactoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.menuRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.navBarRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.physiciansRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placeListStateProvider),
                                DoubleCheck.lazy(singletonComponentImpl.configPushRegistrarProvider),
                                singletonComponentImpl.sharedPreferencesProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get(),
                                DoubleCheck.lazy(singletonComponentImpl.typeAheadRepositoryProvider));
                    case 23:
                        // Only the NetworkServices underneath is shared. Example: SearchRepository
                        // (id 39), AvailabilityRepository (id 48) and the three pollers each run
                        // this case when they are built, and each keeps a separate DataApi result.
                        return (T) ProvideGzApiServiceFactory.provideGzApiService(singletonComponentImpl.networkServicesProvider.get());
                    // One NetworkServices per graph. It backs DataApi, PcapApi, AppCenterApi
                    // and MapsApi, none of which go through AppDatabase.
                    case 24:
                        return (T) new NetworkServices(singletonComponentImpl.contextProvider.get());
                    case 25:
                        // curatedListDao() opens the database.
                        return (T) new CuratedListRepository(singletonComponentImpl.curatedListDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 26:
                        // dashboardDao() opens the database.
                        return (T) new DashboardRepository(singletonComponentImpl.dashboardDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    // TokenManager and DataApi are Lazy here. app.data.place.EnvironmentDao is requested
                    // immediately, which opens AppDatabase. This is the binding behind
                    // environmentRepositoryProvider, read by the pollers, SearchRepository,
                    // VersionFileManager, AvailabilityRepository and the pcap workers.
                    case 27:
                        return (T) new EnvironmentRepository(DoubleCheck.lazy(singletonComponentImpl.tokenManagerProvider),
                                DoubleCheck.lazy(singletonComponentImpl.dataApiProvider),
                                singletonComponentImpl.environmentDao(),
                                singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 28:
                        // Context and EnvironmentDataStash only; no database.
                        return (T) new TokenManager(singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.environmentDataStashProvider.get());
                    case 29:
                        // No arguments; the SingleCheck on eventBusProvider keeps the first
                        // result.
                        return (T) ProvideDefaultInstanceFactory.provideDefaultInstance();
                    case 30:
                        // exploreDao() opens the database.
                        return (T) new ExploreRepository(singletonComponentImpl.exploreDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 31:
                        // Builds ThemeColorApplier eagerly but not ColorRepository, because the
                        // applier holds that only as a Lazy.
                        return (T) new MarkerIconFactory(singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.themeColorApplierProvider.get());
                    case 32:
                        // menuDao() opens the database.
                        return (T) new MenuRepository(singletonComponentImpl.menuDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 33:
                        // Every run takes a fresh DataApi from case 23 together with the shared
                        // ConfigRepository, EnvironmentDataStash and SharedPreferences. Example:
                        // once ManifestRepository's Lazy, GZAppPresenter's Lazy and one
                        // PushRegistrationWorker have each read it, this case has run three times.
                        return (T) new ConfigPushRegistrar(singletonComponentImpl.dataApiProvider.get(),
                                singletonComponentImpl.configRepositoryProvider.get(),
                                singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.sharedPreferencesProvider.get());
                    case 34:
                        // typeAheadDao() opens the database.
                        return (T) new TypeAheadRepository(singletonComponentImpl.typeAheadDao(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    // PollingCoordinator takes the three pollers eagerly. Its first get() creates
                    // and member-injects AvailabilityFetcher, BannerFetcher and
                    // WaitTimesPollingHelper, and through them EnvironmentRepository and DataApi.
                    // GZAppPresenter holds it only as a Lazy.
                    case 35:
                        return (T) new PollingCoordinator(singletonComponentImpl.availabilityFetcherProvider.get(),
                                singletonComponentImpl.bannerFetcherProvider.get(),
                                singletonComponentImpl.waitTimesPollingHelperProvider.get());
                    // Constructed by the factory first, then handed to injectAvailabilityFetcher.
                    // Its SharedPreferencesStash field is filled only after newInstance returns.
                    case 36:
                        // The factory receives a fresh DataApi and the shared LocationRepository
                        // and EnvironmentRepository. The first fetcher therefore builds the
                        // LocationRepository chain before injection adds the stash.
                        return (T) singletonComponentImpl.injectAvailabilityFetcher(
                                AvailabilityFetcherFactory.newInstance(singletonComponentImpl.dataApiProvider.get(),
                                        singletonComponentImpl.locationRepositoryProvider.get(),
                                        singletonComponentImpl.environmentRepositoryProvider.get()));
                    case 37:
                        // Same pattern as case 36 without LocationRepository: a fresh DataApi and
                        // the shared EnvironmentRepository go to the factory, then
                        // injectBannerFetcher adds the stash.
                        return (T) singletonComponentImpl.injectBannerFetcher(
                                BannerFetcherFactory.newInstance(singletonComponentImpl.dataApiProvider.get(),
                                        singletonComponentImpl.environmentRepositoryProvider.get()));
                    // Constructed from EnvironmentRepository alone. SharedPreferencesStash and
                    // DataApi are filled afterwards by injectWaitTimesPollingHelper.
                    case 38:
                        return (T) singletonComponentImpl.injectWaitTimesPollingHelper(
                                WaitTimesPollingHelperFactory.newInstance(singletonComponentImpl.environmentRepositoryProvider.get()));
                    case 39:
                        // Every argument is read directly, so building SearchRepository builds
                        // EnvironmentRepository (opening the database) and a new DataApi.
                        return (T) new SearchRepository(singletonComponentImpl.dataApiProvider.get(),
                                singletonComponentImpl.dispatchersProvider.get(), singletonComponentImpl.environmentRepositoryProvider.get(),
                                singletonComponentImpl.environmentDataStashProvider.get());
                    case 40:
                        // Runs on every get() of versionFileManagerProvider, each time with a
                        // fresh DataApi and the shared EnvironmentRepository and
                        // EnvironmentDataStash.
                        return (T) new VersionFileManager(singletonComponentImpl.dataApiProvider.get(),
                                singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.environmentRepositoryProvider.get());
                    case 41:
                        // The anonymous factory is created once per graph after the first call,
                        // through the SingleCheck on dataDownloadWorkerProvider. Each create()
                        // builds a new DataDownloadWorker and reads manifestRepositoryProvider at
                        // that moment. The first worker therefore builds ManifestRepository if
                        // nothing else has.
                        return (T) new androidx.hilt.work.WorkerAssistedFactory() {
                            @Override
                            public DataDownloadWorker create(Context context, WorkerParameters parameters) {
                                return new DataDownloadWorker(context, parameters,
                                        singletonComponentImpl.manifestRepositoryProvider.get());
                            }
                        };
                    case 42:
                        // Each LogUploadWorker gets a AppCenterApi freshly asked of the factory
                        // over NetworkServices, plus the shared SharedPreferencesStash.
                        return (T) new androidx.hilt.work.WorkerAssistedFactory() {
                            @Override
                            public LogUploadWorker create(Context context, WorkerParameters parameters) {
                                return new LogUploadWorker(context, parameters, singletonComponentImpl.appCenterApi(),
                                        singletonComponentImpl.sharedPreferencesStashProvider.get());
                            }
                        };
                    case 43:
                        // Each PcapRegistrationWorker gets its own PcapApi from NetworkServices,
                        // plus the shared EnvironmentRepository (id 27) and PcapRepository (id
                        // 44).
                        return (T) new androidx.hilt.work.WorkerAssistedFactory() {
                            @Override
                            public PcapRegistrationWorker create(Context context, WorkerParameters parameters) {
                                return new PcapRegistrationWorker(context, parameters, singletonComponentImpl.pcapApi(),
                                        singletonComponentImpl.environmentRepositoryProvider.get(),
                                        singletonComponentImpl.pcapRepositoryProvider.get());
                            }
                        };
                    case 44:
                        // Eager arguments include a new PcapApi from pcapApi(), LocationRepository
                        // and PlacesRepository. Because the field is DoubleCheck, the one
                        // PcapRepository keeps the PcapApi it received here.
                        return (T) new PcapRepository(singletonComponentImpl.pcapApi(),
                                singletonComponentImpl.contextProvider.get(),
                                singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.environmentRepositoryProvider.get(),
                                singletonComponentImpl.locationRepositoryProvider.get(),
                                singletonComponentImpl.placesRepositoryProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get(),
                                singletonComponentImpl.sharedPreferencesProvider.get());
                    case 45:
                        // Each PcapUploadWorker gets its own PcapApi, plus the shared
                        // EnvironmentRepository and FileLogTree.
                        return (T) new androidx.hilt.work.WorkerAssistedFactory() {
                            @Override
                            public PcapUploadWorker create(Context context, WorkerParameters parameters) {
                                return new PcapUploadWorker(context, parameters, singletonComponentImpl.pcapApi(),
                                        singletonComponentImpl.environmentRepositoryProvider.get(),
                                        singletonComponentImpl.fileLogTreeProvider.get());
                            }
                        };
                    case 46:
                        // Each PushRegistrationWorker gets a new ConfigPushRegistrar,
                        // because id 33 is not wrapped.
                        return (T) new androidx.hilt.work.WorkerAssistedFactory() {
                            @Override
                            public PushRegistrationWorker create(Context context, WorkerParameters parameters) {
                                return new PushRegistrationWorker(context, parameters,
                                        singletonComponentImpl.configPushRegistrarProvider.get());
                            }
                        };
                    // Takes the id 0 object eagerly, and DataApi and EnvironmentRepository
                    // lazily. Presenters and ViewModels that hold WaitTimesRepository only as a
                    // Lazy therefore build none of this until first use.
                    case 47:
                        return (T) new WaitTimesRepository(singletonComponentImpl.appScopeProvider.get(),
                                DoubleCheck.lazy(singletonComponentImpl.dataApiProvider),
                                DoubleCheck.lazy(singletonComponentImpl.environmentRepositoryProvider));
                    case 48:
                        // Both arguments are eager. The first AvailabilityRepository builds
                        // EnvironmentRepository and keeps its own DataApi.
                        return (T) new AvailabilityRepository(singletonComponentImpl.dataApiProvider.get(),
                                singletonComponentImpl.environmentRepositoryProvider.get());
                    case 49:
                        // Builds NetworkServices (id 24) if needed but does not touch the
                        // database.
                        return (T) new DirectionsRepository(singletonComponentImpl.mapsApi());
                    default:
                        // Reached only by an id with no case above; the id becomes the error's
                        // message.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Per-service scope. It keeps only the application-wide reference; the Service passed to its
     * constructor is not stored, so nothing here depends on which service asked.
     */
    public static final class ServiceCImpl extends AppServiceComponent {
        public final ServiceCImpl serviceCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;

        public ServiceCImpl(SingletonComponentImpl singletonComponentImpl, Service service) {
            this.singletonComponentImpl = singletonComponentImpl;
        }

        /**
         * EHRManager, ThemeColorApplier, SharedPreferencesStash and LocationRepository are passed eagerly.
         * The first injection therefore builds the LocationRepository chain and opens AppDatabase.
         * EnvironmentDataStash is Lazy. The ConfigPushRegistrar is a new instance (id 33),
         * not one shared with other consumers.
         */
        public final GZFirebaseMessagingService injectMessagingServiceMembers(GZFirebaseMessagingService service) {
            GZFirebaseMessagingServiceInjector.injectThemeColorApplier(service,
                    singletonComponentImpl.themeColorApplierProvider.get());
            GZFirebaseMessagingServiceInjector.injectEhrManager(service, singletonComponentImpl.ehrManagerProvider.get());
            GZFirebaseMessagingServiceInjector.injectEnvironmentDataStash(service,
                    DoubleCheck.lazy(singletonComponentImpl.environmentDataStashProvider));
            // geofenceChecker() reads locationRepositoryProvider itself, so the location chain is
            // built at this step, before the later injectLocationRepository call, which then only
            // reads the cached instance.
            GZFirebaseMessagingServiceInjector.injectGeofenceChecker(service, geofenceChecker());
            GZFirebaseMessagingServiceInjector.injectPushRegistrationRepository(service,
                    singletonComponentImpl.configPushRegistrarProvider.get());
            GZFirebaseMessagingServiceInjector.injectSharedPreferencesStash(service,
                    singletonComponentImpl.sharedPreferencesStashProvider.get());
            GZFirebaseMessagingServiceInjector.injectLocationRepository(service,
                    singletonComponentImpl.locationRepositoryProvider.get());
            return service;
        }

        @Override
        public void injectGZFirebaseMessagingService(GZFirebaseMessagingService service) {
            // Entry point; delegates to the members method and ignores the returned service.
            injectMessagingServiceMembers(service);
        }

        /**
         * A new GeofenceChecker on every call, so each service injection gets its own.
         */
        public final GeofenceChecker geofenceChecker() {
            return new GeofenceChecker(singletonComponentImpl.locationRepositoryProvider.get());
        }
    }

    /**
     * Retained scope. Each instance owns one lifecycle object. Every activity component built from
     * it receives this instance, and so does every ViewModel component created through those
     * activities' factories.
     */
    public static final class ActivityRetainedCImpl extends AppActivityRetainedComponent {
        /**
         * Raw provider type; getActivityRetainedLifecycle casts the value on each read.
         */
        public javax.inject.Provider lifecycleProvider;
        public final ActivityRetainedCImpl activityRetainedCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;

        public ActivityRetainedCImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            initialize();
        }

        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The DoubleCheck set in initialize makes repeated calls on one component return the
            // same lifecycle object.
            return (dagger.hilt.android.ActivityRetainedLifecycle) lifecycleProvider.get();
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            // A new builder on every call; every activity component it builds shares this retained
            // component.
            return new ActivityCBuilder(singletonComponentImpl, activityRetainedCImpl);
        }

        public final void initialize() {
            // The only binding in this scope. It is created on the first request, not here.
            lifecycleProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, 0));
        }

        public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
            public final SingletonComponentImpl singletonComponentImpl;
            public final ActivityRetainedCImpl activityRetainedCImpl;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.singletonComponentImpl = singletonComponentImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Only id 0 is valid; any other id throws when get() is called.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            }
        }
    }

    /**
     * ViewModel scope, one per SavedStateHandle given to ViewModelCBuilder. Its providers are bare
     * SwitchingProviders, so every get() builds a new ViewModel.
     */
    public static final class ViewModelCImpl extends AppViewModelComponent {
        public javax.inject.Provider<AboutViewModel> aboutViewModelProvider;
        public javax.inject.Provider<CareNearYouMapViewModel> careNearYouMapViewModelProvider;
        public javax.inject.Provider<ChangeDataViewModel> changeDataViewModelProvider;
        public javax.inject.Provider<ClientSettingsViewModel> clientSettingsViewModelProvider;
        public javax.inject.Provider<QuanoTixListViewModel> quanoTixListViewModelProvider;
        public javax.inject.Provider<QuanoTixMapViewModel> quanoTixMapViewModelProvider;
        public javax.inject.Provider<QuanoTixTabViewModel> quanoTixTabViewModelProvider;
        public javax.inject.Provider<RoutePreviewViewModel> routePreviewViewModelProvider;
        public final ViewModelCImpl viewModelCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        /**
         * Passed to CareNearYouMapViewModel, the three QuanoTix ViewModels and
         * RoutePreviewViewModel (ids 1, 4, 5, 6 and 7); ids 0, 2 and 3 do not take it.
         */
        public final SavedStateHandle savedStateHandle;

        public ViewModelCImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandle) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.savedStateHandle = savedStateHandle;
            // The handle field is set before initialize, and the providers read it only when their
            // get() runs.
            initialize(savedStateHandle);
        }

        public final void initialize(SavedStateHandle savedStateHandleParam) {
            // Ids 0 to 7 follow field order; none is wrapped in DoubleCheck or SingleCheck.
            aboutViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 0);
            careNearYouMapViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 1);
            changeDataViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 2);
            clientSettingsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 3);
            quanoTixListViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 4);
            quanoTixMapViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 5);
            quanoTixTabViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 6);
            routePreviewViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedCImpl, viewModelCImpl, 7);
        }

        @Override
        public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // Builds a new eight-entry map on every call. Keys are full ViewModel class names.
            // Example: a lookup for com.prinelio.client.ui.about.AboutViewModel returns
            // aboutViewModelProvider, which runs case 0. A ViewModel moved to another package
            // would no longer match its key.
            return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(8)
                    .put("com.prinelio.client.ui.about.AboutViewModel", (javax.inject.Provider) aboutViewModelProvider)
                    .put("com.prinelio.client.ui.care.map.CareNearYouMapViewModel", (javax.inject.Provider) careNearYouMapViewModelProvider)
                    .put("com.prinelio.client.ui.debug.data.ChangeDataViewModel", (javax.inject.Provider) changeDataViewModelProvider)
                    .put("com.prinelio.client.ui.about.ClientSettingsViewModel", (javax.inject.Provider) clientSettingsViewModelProvider)
                    .put("com.prinelio.client.ui.care.list.QuanoTixListViewModel", (javax.inject.Provider) quanoTixListViewModelProvider)
                    .put("com.prinelio.client.ui.care.map.QuanoTixMapViewModel", (javax.inject.Provider) quanoTixMapViewModelProvider)
                    .put("com.prinelio.client.ui.care.list.QuanoTixTabViewModel", (javax.inject.Provider) quanoTixTabViewModelProvider)
                    .put("com.prinelio.client.ui.routepreview.RoutePreviewViewModel", (javax.inject.Provider) routePreviewViewModelProvider).build();
        }

        public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
            public final SingletonComponentImpl singletonComponentImpl;
            public final ActivityRetainedCImpl activityRetainedCImpl;
            public final ViewModelCImpl viewModelCImpl;
            public final int id;

            public SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
                this.singletonComponentImpl = singletonComponentImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (id) {
                    case 0:
                        // Every argument is Lazy, so creating AboutViewModel builds nothing from
                        // the application-wide scope.
                        return (T) new AboutViewModel(DoubleCheck.lazy(singletonComponentImpl.configRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.environmentDataStashProvider),
                                DoubleCheck.lazy(singletonComponentImpl.manifestRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.sharedPreferencesStashProvider));
                    // Apart from the SavedStateHandle, all arguments are Lazy. Constructing the
                    // ViewModel does not open the database or build LocationRepository.
                    case 1:
                        return (T) new CareNearYouMapViewModel(viewModelCImpl.savedStateHandle,
                                DoubleCheck.lazy(singletonComponentImpl.configRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.dashboardRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.locationRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.parkingRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placeListStateProvider),
                                DoubleCheck.lazy(singletonComponentImpl.waitTimesRepositoryProvider));
                    // All dependencies are eager. Creating this ViewModel builds
                    // ManifestRepository, EnvironmentRepository and a new
                    // ConfigPushRegistrar.
                    case 2:
                        return (T) new ChangeDataViewModel(singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.environmentRepositoryProvider.get(),
                                singletonComponentImpl.manifestRepositoryProvider.get(),
                                singletonComponentImpl.configPushRegistrarProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 3:
                        // All arguments are eager. Creating it builds ManifestRepository and
                        // EnvironmentRepository but, unlike case 2, no ConfigPushRegistrar.
                        return (T) new ClientSettingsViewModel(singletonComponentImpl.environmentDataStashProvider.get(),
                                singletonComponentImpl.environmentRepositoryProvider.get(),
                                singletonComponentImpl.manifestRepositoryProvider.get(),
                                singletonComponentImpl.sharedPreferencesStashProvider.get());
                    case 4:
                        // Only the handle is passed directly; the six other arguments are Lazy.
                        return (T) new QuanoTixListViewModel(viewModelCImpl.savedStateHandle,
                                DoubleCheck.lazy(singletonComponentImpl.dashboardRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.locationRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.parkingRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placeListStateProvider),
                                DoubleCheck.lazy(singletonComponentImpl.waitTimesRepositoryProvider));
                    case 5:
                        // The handle plus four Lazy repositories; construction builds no
                        // application-wide object.
                        return (T) new QuanoTixMapViewModel(viewModelCImpl.savedStateHandle,
                                DoubleCheck.lazy(singletonComponentImpl.configRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.dashboardRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider),
                                DoubleCheck.lazy(singletonComponentImpl.waitTimesRepositoryProvider));
                    case 6:
                        // The handle plus a Lazy DashboardRepository.
                        return (T) new QuanoTixTabViewModel(viewModelCImpl.savedStateHandle,
                                DoubleCheck.lazy(singletonComponentImpl.dashboardRepositoryProvider));
                    // All dependencies are eager. Creating it builds FavoritesRepository,
                    // DirectionsRepository (and NetworkServices), LocationRepository and
                    // ParkingLocator if they do not exist yet.
                    case 7:
                        return (T) new RoutePreviewViewModel(viewModelCImpl.savedStateHandle,
                                singletonComponentImpl.favoritesRepositoryProvider.get(),
                                singletonComponentImpl.directionsRepositoryProvider.get(),
                                singletonComponentImpl.locationRepositoryProvider.get(),
                                singletonComponentImpl.parkingRepositoryProvider.get(),
                                singletonComponentImpl.physiciansRepositoryProvider.get(),
                                singletonComponentImpl.placesRepositoryProvider.get(),
                                singletonComponentImpl.parkingLocatorProvider.get());
                    default:
                        // Only ids 0 to 7 exist in this scope.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Activity scope. Each inject...Members method sets the same four base members in the same
     * order, then any presenter specific to that activity. Presenters built here are new per
     * injection and read their inputs from the application-wide scope. The Activity passed to the
     * constructor is not stored.
     */
    public static final class ActivityCImpl extends AppActivityComponent {
        public final ActivityCImpl activityCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ActivityCImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        public final AboutActivity injectAboutActivityMembers(AboutActivity activity) {
            // The order sets the first-time cost. baseActivityPresenter() runs first and builds
            // LocationRepository, ParkingRepository, ParkingLocator, ManifestRepository and
            // PlacesRepository. When deepLinkRouterProvider.get() runs two lines later, case 2
            // finds those already built and mostly adds EHRManager, NavBarRepository and
            // PlaceListState.
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            // The cached applier; reading it does not yet build ColorRepository.
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            // DeepLinkRouter's construction in the line above already requested EHRManager, so
            // this only reads the cached instance.
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        public final AppointmentActivity injectAppointmentActivityMembers(AppointmentActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A new AppointmentPresenter for each activity, built from Context and the shared
            // PlacesRepository.
            AppointmentActivityInjector.injectPresenter(activity, appointmentPresenter());
            return activity;
        }

        public final AvailabilityActivity injectAvailabilityActivityMembers(AvailabilityActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A new presenter per activity that shares AvailabilityRepository and the
            // AvailabilityFetcher with other consumers. The first AvailabilityActivity may build
            // the fetcher (id 36) together with its own DataApi.
            AvailabilityActivityInjector.injectPresenter(activity, availabilityActivityPresenter());
            return activity;
        }

        public final AvailabilityDetailActivity injectAvailabilityDetailActivityMembers(AvailabilityDetailActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A per-activity presenter over the shared AvailabilityRepository and
            // PlacesRepository.
            AvailabilityDetailActivityInjector.injectPresenter(activity, availabilityDetailPresenter());
            return activity;
        }

        /**
         * Only the four base members; nothing specific to CareActivity is set.
         */
        public final CareActivity injectCareActivityMembers(CareActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        /**
         * Only the four base members are set for this activity.
         */
        public final ClientSettingsActivity injectClientSettingsActivityMembers(ClientSettingsActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        /**
         * The debug activity receives just the base members; its fragments get their presenters
         * through FragmentCImpl.
         */
        public final DebugActivity injectDebugActivityMembers(DebugActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        public final DeepLinkActivity injectDeepLinkActivityMembers(DeepLinkActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A new StartupPresenter and SharedPreferences are set after the base members, the
            // same wiring StartupActivity receives.
            StartupInjections.setPresenter(activity, startupPresenter());
            // baseActivityPresenter() has already built SharedPreferences at this point, so this
            // returns the cached instance.
            StartupInjections.setPreferences(activity, singletonComponentImpl.sharedPreferencesProvider.get());
            return activity;
        }

        public final EHRLoginBaseActivity injectEHRLoginBaseActivityMembers(EHRLoginBaseActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A per-activity login presenter built from DispatcherProvider, EHRManager and
            // SharedPreferences.
            EHRLoginBaseActivityInjector.injectPresenter(activity, eHRLoginBasePresenter());
            return activity;
        }

        /**
         * Only the base members; no presenter specific to this activity.
         */
        public final ErrorActivity injectErrorActivityMembers(ErrorActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        /**
         * Only the base members here; NorbeVikFragment gets its own presenter through
         * FragmentCImpl.
         */
        public final NorbeVikActivity injectNorbeVikActivityMembers(NorbeVikActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        public final LevelParkingActivity injectLevelParkingActivityMembers(LevelParkingActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A new presenter per activity that shares LocationRepository, ParkingLocator,
            // ParkingRepository and PlacesRepository.
            LevelParkingActivityInjector.injectPresenter(activity, levelParkingPresenter());
            return activity;
        }

        public final MainActivity injectMainActivityMembers(MainActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // MainPresenter is built after the base presenter, so its LocationRepository and
            // ParkingRepository are already cached. NavBarRepository was built by case 2 two lines
            // earlier.
            MainActivityInjector.injectPresenter(activity, mainPresenter());
            return activity;
        }

        /**
         * Only the four base members.
         */
        public final MediaActivity injectMediaActivityMembers(MediaActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        /**
         * Only the four base members.
         */
        public final PhysicianAttributeListActivity injectPhysicianAttributeListActivityMembers(
                PhysicianAttributeListActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        public final PhysicianDetailActivity injectPhysicianDetailActivityMembers(PhysicianDetailActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // A new presenter per activity; building it builds FavoritesRepository (id 15) if it
            // does not exist yet.
            PhysicianDetailActivityInjector.injectPresenter(activity, physicianDetailPresenter());
            return activity;
        }

        /**
         * Only the four base members.
         */
        public final ProviderSearchActivity injectProviderSearchActivityMembers(ProviderSearchActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        /**
         * Only the base members here; any RoutePreviewViewModel comes through the ViewModel scope,
         * case 7.
         */
        public final RoutePreviewActivity injectRoutePreviewActivityMembers(RoutePreviewActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        public final SearchDebugActivity injectSearchDebugActivityMembers(SearchDebugActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // The presenter takes SearchRepository eagerly, so the first opening of this activity
            // can build EnvironmentRepository and a DataApi.
            SearchDebugActivityInjector.injectPresenter(activity, searchDebugPresenter());
            return activity;
        }

        /**
         * Only the base members here; SpotParkingFragment gets its own presenter through
         * FragmentCImpl.
         */
        public final SpotParkingActivity injectSpotParkingActivityMembers(SpotParkingActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            return activity;
        }

        public final StartupActivity injectStartupActivityMembers(StartupActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // Same startup wiring as DeepLinkActivity; each activity gets its own
            // StartupPresenter.
            StartupInjections.setPresenter(activity, startupPresenter());
            StartupInjections.setPreferences(activity, singletonComponentImpl.sharedPreferencesProvider.get());
            return activity;
        }

        public final WebViewActivity injectWebViewActivityMembers(WebViewActivity activity) {
            BaseActivityInjector.injectPresenter(activity, singletonComponentImpl.baseActivityPresenter());
            BaseActivityInjector.injectThemeColorApplier(activity, singletonComponentImpl.themeColorApplierProvider.get());
            BaseActivityInjector.injectActionHandler(activity, singletonComponentImpl.deepLinkRouterProvider.get());
            BaseActivityInjector.injectEhrManager(activity, singletonComponentImpl.ehrManagerProvider.get());
            // WebViewPresenter reads only EnvironmentDataStash and SharedPreferencesStash, and the
            // base presenter built both through LocationRepository a few lines earlier.
            WebViewActivityInjector.injectPresenter(activity, webViewPresenter());
            return activity;
        }

        public final AvailabilityActivityPresenter availabilityActivityPresenter() {
            // Three shared inputs; a new presenter object on every call.
            return new AvailabilityActivityPresenter(singletonComponentImpl.availabilityRepositoryProvider.get(),
                    singletonComponentImpl.availabilityFetcherProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get());
        }

        public final AvailabilityDetailPresenter availabilityDetailPresenter() {
            return new AvailabilityDetailPresenter(singletonComponentImpl.availabilityRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }

        public final EHRLoginBasePresenter eHRLoginBasePresenter() {
            // None of these three inputs opens the database: DispatcherProvider and EHRManager
            // take no arguments, and SharedPreferences needs only Context.
            return new EHRLoginBasePresenter(singletonComponentImpl.dispatchersProvider.get(),
                    singletonComponentImpl.ehrManagerProvider.get(), singletonComponentImpl.sharedPreferencesProvider.get());
        }

        public Set<String> viewModelKeys() {
            // Builds a new eight-key set on every call from the KeyModule classes. Because it is a
            // Set, two modules returning the same key would collapse into one entry.
            // getHiltInternalFactoryFactory passes it on together with a new ViewModelCBuilder.
            return SetBuilder.<String>newSetBuilder(8).add(AboutViewModelKeyModule.provide())
                    .add(CareNearYouMapViewModelKeyModule.provide()).add(ChangeDataViewModelKeyModule.provide())
                    .add(ClientSettingsViewModelKeyModule.provide()).add(FindCareListViewModelKeyModule.provide())
                    .add(QuanoTixMapViewModelKeyModule.provide()).add(FindCareTabViewModelKeyModule.provide())
                    .add(RoutePreviewViewModelKeyModule.provide()).build();
        }

        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Builds a new factory on every call from the Application (read through appModule),
            // the key set and a fresh ViewModelCBuilder tied to this activity's retained
            // component. FragmentCImpl delegates here, so fragments create ViewModels against
            // their activity's retained component.
            return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonComponentImpl.appModule), viewModelKeys(),
                    new ViewModelCBuilder(singletonComponentImpl, activityRetainedCImpl));
        }

        public final LevelParkingPresenter levelParkingPresenter() {
            // New per activity; all four inputs are the shared instances.
            return new LevelParkingPresenter(singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get(),
                    singletonComponentImpl.parkingRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }

        @Override
        public void injectEHRLoginBaseActivity(EHRLoginBaseActivity activity) {
            // Interface entry point; delegates to the members method.
            injectEHRLoginBaseActivityMembers(activity);
        }

        public final MainPresenter mainPresenter() {
            // Five shared inputs. SharedPreferences comes straight from case 9, not through
            // SharedPreferencesStash.
            return new MainPresenter(singletonComponentImpl.configRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(), singletonComponentImpl.navBarRepositoryProvider.get(),
                    singletonComponentImpl.parkingRepositoryProvider.get(),
                    singletonComponentImpl.sharedPreferencesProvider.get());
        }

        @Override
        public void injectErrorActivity(ErrorActivity activity) {
            injectErrorActivityMembers(activity);
        }

        public final PhysicianDetailPresenter physicianDetailPresenter() {
            // FavoritesRepository is requested first, and case 15 builds PhysiciansRepository on
            // the way. By the time the second get() runs, it returns that cached instance.
            return new PhysicianDetailPresenter(singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.physiciansRepositoryProvider.get());
        }

        @Override
        public void injectAvailabilityDetailActivity(AvailabilityDetailActivity activity) {
            injectAvailabilityDetailActivityMembers(activity);
        }

        public final SearchDebugPresenter searchDebugPresenter() {
            // SearchRepository from case 39, shared across the graph.
            return new SearchDebugPresenter(singletonComponentImpl.searchRepositoryProvider.get());
        }

        @Override
        public void injectNorbeVikActivity(NorbeVikActivity activity) {
            injectNorbeVikActivityMembers(activity);
        }

        public final StartupPresenter startupPresenter() {
            // A new StartupPresenter per activity. ManifestRepository is read directly, and
            // baseActivityPresenter() has already built it by this point.
            return new StartupPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.ehrManagerProvider.get(), singletonComponentImpl.manifestRepositoryProvider.get(),
                    singletonComponentImpl.sharedPreferencesProvider.get());
        }

        @Override
        public void injectSearchDebugActivity(SearchDebugActivity activity) {
            injectSearchDebugActivityMembers(activity);
        }

        public final WebViewPresenter webViewPresenter() {
            return new WebViewPresenter(singletonComponentImpl.environmentDataStashProvider.get(),
                    singletonComponentImpl.sharedPreferencesStashProvider.get());
        }

        @Override
        public void injectMediaActivity(MediaActivity activity) {
            injectMediaActivityMembers(activity);
        }

        @Override
        public void injectAvailabilityActivity(AvailabilityActivity activity) {
            injectAvailabilityActivityMembers(activity);
        }

        @Override
        public void injectDebugActivity(DebugActivity activity) {
            injectDebugActivityMembers(activity);
        }

        @Override
        public void injectProviderSearchActivity(ProviderSearchActivity activity) {
            injectProviderSearchActivityMembers(activity);
        }

        @Override
        public void injectLevelParkingActivity(LevelParkingActivity activity) {
            injectLevelParkingActivityMembers(activity);
        }

        @Override
        public void injectCareActivity(CareActivity activity) {
            injectCareActivityMembers(activity);
        }

        @Override
        public void injectAboutActivity(AboutActivity activity) {
            injectAboutActivityMembers(activity);
        }

        @Override
        public void injectDeepLinkActivity(DeepLinkActivity activity) {
            injectDeepLinkActivityMembers(activity);
        }

        @Override
        public void injectPhysicianAttributeListActivity(PhysicianAttributeListActivity activity) {
            injectPhysicianAttributeListActivityMembers(activity);
        }

        @Override
        public void injectPhysicianDetailActivity(PhysicianDetailActivity activity) {
            injectPhysicianDetailActivityMembers(activity);
        }

        @Override
        public void injectSpotParkingActivity(SpotParkingActivity activity) {
            injectSpotParkingActivityMembers(activity);
        }

        @Override
        public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
            // A new view builder on every call, carrying this activity component and its retained
            // component.
            return new ViewCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void injectStartupActivity(StartupActivity activity) {
            injectStartupActivityMembers(activity);
        }

        @Override
        public void injectAppointmentActivity(AppointmentActivity activity) {
            injectAppointmentActivityMembers(activity);
        }

        @Override
        public void injectClientSettingsActivity(ClientSettingsActivity activity) {
            injectClientSettingsActivityMembers(activity);
        }

        @Override
        public void injectMainActivity(MainActivity activity) {
            injectMainActivityMembers(activity);
        }

        @Override
        public void injectRoutePreviewActivity(RoutePreviewActivity activity) {
            injectRoutePreviewActivityMembers(activity);
        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // A new fragment builder on every call; each fragment component built from it keeps
            // this activity component.
            return new FragmentCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void injectWebViewActivity(WebViewActivity activity) {
            injectWebViewActivityMembers(activity);
        }

        public final AppointmentPresenter appointmentPresenter() {
            // Built from Context and PlacesRepository only.
            return new AppointmentPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }
    }

    /**
     * View scope for views hosted in activities; the View is not stored. Members come from the
     * application-wide scope, except ParkingLevelSelector, which gets a new presenter on every
     * injection.
     */
    public static final class ViewCImpl extends AppViewComponent {
        public final ViewCImpl viewCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        public final ActivityCImpl activityCImpl;

        public ViewCImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, View view) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        public final ActionButton injectActionButtonMembers(ActionButton button) {
            // DeepLinkRouter is requested first, so an ActionButton injected before any activity
            // would run the whole case 2 chain here.
            ActionButtonInjector.injectActionHandler(button, singletonComponentImpl.deepLinkRouterProvider.get());
            ActionButtonInjector.injectThemeColorApplier(button, singletonComponentImpl.themeColorApplierProvider.get());
            return button;
        }

        @Override
        public void injectColorSwatch(ColorSwatch swatch) {
            injectColorSwatchMembers(swatch);
        }

        @Override
        public void injectParkingLevelSelector(ParkingLevelSelector selector) {
            injectParkingLevelSelectorMembers(selector);
        }

        @Override
        public void injectActionButton(ActionButton button) {
            injectActionButtonMembers(button);
        }

        /**
         * Sets no members; a SearchToolbar passes through unchanged.
         */
        @Override
        public void injectSearchToolbar(SearchToolbar toolbar) {}

        @Override
        public void injectSearchField(SearchField field) {
            injectSearchFieldMembers(field);
        }

        public final ColorSwatch injectColorSwatchMembers(ColorSwatch swatch) {
            // Only the shared applier.
            ColorSwatchInjector.injectThemeColorApplier(swatch, singletonComponentImpl.themeColorApplierProvider.get());
            return swatch;
        }

        public final ParkingLevelSelector injectParkingLevelSelectorMembers(ParkingLevelSelector selector) {
            // A new ParkingLevelPresenter for each selector.
            ParkingLevelSelectorInjector.injectPresenter(selector, parkingLevelPresenter());
            return selector;
        }

        public final SearchField injectSearchFieldMembers(SearchField field) {
            SearchFieldInjector.injectThemeColorApplier(field, singletonComponentImpl.themeColorApplierProvider.get());
            return field;
        }

        public final ParkingLevelPresenter parkingLevelPresenter() {
            // Needs PlacesRepository and ParkingLocator but not LocationRepository, so a selector
            // alone does not build the location chain.
            return new ParkingLevelPresenter(singletonComponentImpl.placesRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get());
        }
    }

    /**
     * Fragment scope. Presenters are new on every injection, while application-wide objects are
     * shared. getHiltInternalFactoryFactory defers to the activity component, and
     * viewWithFragmentComponentBuilder hands this component to views inside the fragment.
     */
    public static final class FragmentCImpl extends AppFragmentComponent {
        public final FragmentCImpl fragmentCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        public final ActivityCImpl activityCImpl;

        public FragmentCImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, Fragment fragment) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        public final SpotParkingFragment injectSpotParkingFragmentMembers(SpotParkingFragment fragment) {
            // The presenter is built before the applier. Its eager inputs include PcapRepository
            // and ManifestRepository, which makes this one of the heavier fragment injections.
            SpotParkingFragmentInjector.injectPresenter(fragment, spotParkingPresenter());
            SpotParkingFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        public final AvailabilityListFragment injectAvailabilityListFragmentMembers(AvailabilityListFragment fragment) {
            // The router is set first, then a new presenter over LocationRepository and a Lazy for
            // PlacesRepository.
            AvailabilityListFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            AvailabilityListFragmentInjector.injectPresenter(fragment, availabilityListPresenter());
            return fragment;
        }

        public final AvailabilityMapFragment injectAvailabilityMapFragmentMembers(AvailabilityMapFragment fragment) {
            // A new AvailabilityMapPresenter that shares AvailabilityRepository and
            // LocationRepository.
            AvailabilityMapFragmentInjector.injectPresenter(fragment, availabilityMapPresenter());
            AvailabilityMapFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            AvailabilityMapFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        public final CareNearYouMapFragment injectCareNearYouMapFragmentMembers(CareNearYouMapFragment fragment) {
            // MarkerIconFactory is Lazy, so this injection does not build it; the applier is
            // requested directly on the next line.
            MelreTraFragmentInjector.injectMarkerIconFactory(fragment,
                    DoubleCheck.lazy(singletonComponentImpl.markerIconFactoryProvider));
            CareNearYouMapFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        /**
         * DashboardPresenter takes AvailabilityFetcher, BannerFetcher and WaitTimesPollingHelper
         * eagerly. The first dashboard therefore creates and member-injects all three unless
         * PollingCoordinator already has.
         */
        public final DashboardFragment injectDashboardFragmentMembers(DashboardFragment fragment) {
            // dashboardPresenter() runs first and already requests availabilityFetcherProvider, so
            // the fetcher set below is the same instance the presenter holds.
            DashboardFragmentInjector.injectPresenter(fragment, dashboardPresenter());
            DashboardFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            DashboardFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            DashboardFragmentInjector.injectSharedPreferencesStash(fragment, singletonComponentImpl.sharedPreferencesStashProvider.get());
            DashboardFragmentInjector.injectAvailabilityFetcher(fragment,
                    singletonComponentImpl.availabilityFetcherProvider.get());
            return fragment;
        }

        public final IndoorMapFragment injectIndoorMapFragmentMembers(IndoorMapFragment fragment) {
            // IndoorMapFragment receives two new presenters, a MapSearchPresenter first and an
            // IndoorMapPresenter last, both over the same shared objects.
            MapSearchFragmentInjector.injectPresenter(fragment, mapSearchPresenter());
            MapSearchFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            MapSearchFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            IndoorMapFragmentInjector.injectIndoorMapPresenter(fragment, indoorMapPresenter());
            return fragment;
        }

        public final NorbeVikFragment injectNorbeVikFragmentMembers(NorbeVikFragment fragment) {
            // A new NorbeVikPresenter with eleven eager inputs, including PcapRepository (which
            // gets a new PcapApi when id 44 is first built) and ManifestRepository.
            NorbeVikFragmentInjector.injectPresenter(fragment, norbeVikPresenter());
            NorbeVikFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            NorbeVikFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            return fragment;
        }

        public final LocationFilterFragment injectLocationFilterFragmentMembers(LocationFilterFragment fragment) {
            // A new presenter over PhysiciansRepository.
            LocationFilterFragmentInjector.injectPresenter(fragment, locationFilterPresenter());
            LocationFilterFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        public final NavigationMenuFragment injectNavigationMenuFragmentMembers(NavigationMenuFragment fragment) {
            // The presenter receives the shared DeepLinkRouter and MenuRepository (id 32).
            NavigationMenuFragmentInjector.injectPresenter(fragment, navigationMenuPresenter());
            NavigationMenuFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        public final NetworkMapFragment injectNetworkMapFragmentMembers(NetworkMapFragment fragment) {
            // Gets the map-search members first, then its own NetworkMapPresenter and a direct
            // MarkerIconFactory, whereas the CareNearYouMap and QuanoTixMap fragments take that
            // factory lazily.
            MapSearchFragmentInjector.injectPresenter(fragment, mapSearchPresenter());
            MapSearchFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            MapSearchFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            NetworkMapFragmentInjector.injectNetworkMapPresenter(fragment, networkMapPresenter());
            NetworkMapFragmentInjector.injectMarkerIconFactory(fragment, singletonComponentImpl.markerIconFactoryProvider.get());
            return fragment;
        }

        public final PcapListFragment injectPcapListFragmentMembers(PcapListFragment fragment) {
            // A new PcapListPresenter; its eager PcapRepository builds a PcapApi the first time id
            // 44 is built.
            PcapListFragmentInjector.injectPresenter(fragment, pcapListPresenter());
            PcapListFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            PcapListFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            return fragment;
        }

        public final PcapMenuDialog injectPcapMenuFragmentMembers(PcapMenuDialog fragment) {
            // A new PcapMenuPresenter that shares LocationRepository, PcapRepository and
            // PlacesRepository.
            PcapMenuFragmentInjector.injectPresenter(fragment, pcapMenuPresenter());
            PcapMenuFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        public final PhysicianInfoFragment injectPhysicianInfoFragmentMembers(PhysicianInfoFragment fragment) {
            // A new PhysicianInfoPresenter, followed by the shared router.
            PhysicianInfoFragmentInjector.injectPresenter(fragment, physicianInfoPresenter());
            PhysicianInfoFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            return fragment;
        }

        public final PhysicianSearchFragment injectPhysicianSearchFragmentMembers(PhysicianSearchFragment fragment) {
            // The applier, router and MarkerIconFactory are set before the new presenter; the
            // factory read here is the shared instance, not a Lazy.
            PhysicianSearchFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            PhysicianSearchFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            PhysicianSearchFragmentInjector.injectMarkerIconFactory(fragment,
                    singletonComponentImpl.markerIconFactoryProvider.get());
            PhysicianSearchFragmentInjector.injectPresenter(fragment, physicianSearchPresenter());
            return fragment;
        }

        public final PhysicianLandingFragment injectPhysicianSearchLandingFragmentMembers(
                PhysicianLandingFragment fragment) {
            // Router and applier first, then a new landing presenter over FavoritesRepository and
            // PhysiciansRepository.
            PhysicianSearchLandingFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            PhysicianSearchLandingFragmentInjector.injectThemeColorApplier(fragment,
                    singletonComponentImpl.themeColorApplierProvider.get());
            PhysicianSearchLandingFragmentInjector.injectPresenter(fragment, physicianSearchLandingPresenter());
            return fragment;
        }

        public final PlacePanelFragment injectPlacePanelFragmentMembers(PlacePanelFragment fragment) {
            PlacePanelFragmentInjector.injectPresenter(fragment, placePanelPresenter());
            PlacePanelFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            PlacePanelFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        public final PracticeLocationsFragment injectPracticeLocationFragmentMembers(PracticeLocationsFragment fragment) {
            // A new PracticeLocationPresenter, followed by the shared router.
            PracticeLocationFragmentInjector.injectPresenter(fragment, practiceLocationPresenter());
            PracticeLocationFragmentInjector.injectActionHandler(fragment, singletonComponentImpl.deepLinkRouterProvider.get());
            return fragment;
        }

        public final QuickStartFragment injectOnboardingFragmentMembers(QuickStartFragment fragment) {
            // No presenter: only the applier and SharedPreferences.
            OnboardingFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            OnboardingFragmentInjector.injectSharedPreferences(fragment,
                    singletonComponentImpl.sharedPreferencesProvider.get());
            return fragment;
        }

        @Override
        public void injectSpecialtyFilterFragment(SpecialtyFilterFragment fragment) {
            injectSpecialtyFilterFragmentMembers(fragment);
        }

        public final SpecialtyFilterFragment injectSpecialtyFilterFragmentMembers(SpecialtyFilterFragment fragment) {
            // Only a new SpecialtyFilterPresenter; no applier is set.
            SpecialtyFilterFragmentInjector.injectPresenter(fragment, specialtyFilterPresenter());
            return fragment;
        }

        @Override
        public void injectNavigationMenuFragment(NavigationMenuFragment fragment) {
            injectNavigationMenuFragmentMembers(fragment);
        }

        @Override
        public void injectQuanoTixMapFragment(QuanoTixMapFragment fragment) {
            injectQuanoTixMapFragmentMembers(fragment);
        }

        /**
         * A new RuleEvaluator per call, used only by dashboardPresenter. FeatureModuleManager,
         * EHRManager and LocationRepository are shared.
         */
        public final RuleEvaluator ruleEvaluator() {
            return new RuleEvaluator(singletonComponentImpl.featureModuleManagerProvider.get(),
                    singletonComponentImpl.ehrManagerProvider.get(), singletonComponentImpl.locationRepositoryProvider.get());
        }

        @Override
        public void injectPcapMenuFragment(PcapMenuDialog fragment) {
            injectPcapMenuFragmentMembers(fragment);
        }

        public final LanguageFilterPresenter languageFilterPresenter() {
            // New per fragment; shares PhysiciansRepository.
            return new LanguageFilterPresenter(singletonComponentImpl.physiciansRepositoryProvider.get());
        }

        @Override
        public void injectLanguageFilterFragment(LanguageFilterFragment fragment) {
            injectLanguageFilterFragmentMembers(fragment);
        }

        public final LocationFilterPresenter locationFilterPresenter() {
            // Same input as the language filter: PhysiciansRepository alone.
            return new LocationFilterPresenter(singletonComponentImpl.physiciansRepositoryProvider.get());
        }

        @Override
        public void injectFilterMenuFragment(FilterMenuFragment fragment) {
            injectFilterMenuFragmentMembers(fragment);
        }

        public final LogUploadPresenter logUploadPresenter() {
            // Built from Context, FileLogTree and SharedPreferencesStash.
            return new LogUploadPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.fileLogTreeProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get());
        }

        @Override
        public void injectAvailabilityMapFragment(AvailabilityMapFragment fragment) {
            injectAvailabilityMapFragmentMembers(fragment);
        }

        public final LogViewerPresenter logViewerPresenter() {
            // Context and the shared FileLogTree only.
            return new LogViewerPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.fileLogTreeProvider.get());
        }

        @Override
        public void injectPcapSettingsFragment(PcapSettingsFragment fragment) {
            injectPcapSettingsFragmentMembers(fragment);
        }

        public final MapSearchPresenter mapSearchPresenter() {
            // Twelve inputs, of which only ExploreRepository is Lazy. A first map search fragment
            // can therefore build SearchRepository with its DataApi, TypeAheadRepository,
            // CuratedListRepository and FavoritesRepository.
            return new MapSearchPresenter(singletonComponentImpl.configRepositoryProvider.get(),
                    singletonComponentImpl.curatedListRepositoryProvider.get(), singletonComponentImpl.dispatchersProvider.get(),
                    DoubleCheck.lazy(singletonComponentImpl.exploreRepositoryProvider),
                    singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(), singletonComponentImpl.parkingRepositoryProvider.get(),
                    singletonComponentImpl.placeListStateProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(), singletonComponentImpl.searchRepositoryProvider.get(),
                    singletonComponentImpl.sharedPreferencesStashProvider.get(), singletonComponentImpl.typeAheadRepositoryProvider.get());
        }

        /**
         * Sets no members on DataSettingsFragment.
         */
        @Override
        public void injectChangeDataFragment(DataSettingsFragment fragment) {}

        public final NavigationMenuPresenter navigationMenuPresenter() {
            return new NavigationMenuPresenter(singletonComponentImpl.deepLinkRouterProvider.get(),
                    singletonComponentImpl.menuRepositoryProvider.get());
        }

        @Override
        public void injectNetworkMapFragment(NetworkMapFragment fragment) {
            injectNetworkMapFragmentMembers(fragment);
        }

        public final NetworkMapPresenter networkMapPresenter() {
            // Five shared inputs, all eager.
            return new NetworkMapPresenter(singletonComponentImpl.configRepositoryProvider.get(),
                    singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(), singletonComponentImpl.placeListStateProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }

        @Override
        public void injectPracticeLocationFragment(PracticeLocationsFragment fragment) {
            injectPracticeLocationFragmentMembers(fragment);
        }

        public final PcapListPresenter pcapListPresenter() {
            // Five eager inputs, including PcapRepository.
            return new PcapListPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.environmentDataStashProvider.get(), singletonComponentImpl.pcapRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get());
        }

        @Override
        public void injectPhysicianSearchLandingFragment(PhysicianLandingFragment fragment) {
            injectPhysicianSearchLandingFragmentMembers(fragment);
        }

        public final PcapMenuPresenter pcapMenuPresenter() {
            return new PcapMenuPresenter(singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.pcapRepositoryProvider.get(), singletonComponentImpl.placesRepositoryProvider.get());
        }

        @Override
        public void injectIndoorMapFragment(IndoorMapFragment fragment) {
            injectIndoorMapFragmentMembers(fragment);
        }

        public final PcapSettingsPresenter pcapSettingsPresenter() {
            // PlacesRepository alone.
            return new PcapSettingsPresenter(singletonComponentImpl.placesRepositoryProvider.get());
        }

        /**
         * SessionRepository is Lazy here; LocationRepository is built immediately.
         */
        public final AvailabilityListPresenter availabilityListPresenter() {
            // The Lazy wraps placesRepositoryProvider, a DoubleCheck provider, so its first get()
            // returns the same PlacesRepository that other consumers hold.
            return new AvailabilityListPresenter(singletonComponentImpl.locationRepositoryProvider.get(),
                    DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider));
        }

        public final PcapUploadPresenter pcapUploadPresenter() {
            // PcapRepository alone; its first use builds id 44.
            return new PcapUploadPresenter(singletonComponentImpl.pcapRepositoryProvider.get());
        }

        public final AvailabilityMapPresenter availabilityMapPresenter() {
            // LocationRepository and AvailabilityRepository are eager; PlacesRepository is Lazy.
            return new AvailabilityMapPresenter(singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.availabilityRepositoryProvider.get(),
                    DoubleCheck.lazy(singletonComponentImpl.placesRepositoryProvider));
        }

        public final PhysicianInfoPresenter physicianInfoPresenter() {
            // Same inputs as PhysicianDetailPresenter.
            return new PhysicianInfoPresenter(singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.physiciansRepositoryProvider.get());
        }

        public final DashboardPresenter dashboardPresenter() {
            // Nine inputs in constructor order. ruleEvaluator() supplies a new RuleEvaluator for
            // each presenter, while the three pollers are the shared DoubleCheck instances.
            return new DashboardPresenter(singletonComponentImpl.availabilityFetcherProvider.get(),
                    singletonComponentImpl.bannerFetcherProvider.get(),
                    singletonComponentImpl.dashboardRepositoryProvider.get(), singletonComponentImpl.environmentRepositoryProvider.get(),
                    ruleEvaluator(), singletonComponentImpl.placesRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get(),
                    singletonComponentImpl.waitTimesPollingHelperProvider.get());
        }

        public final PhysicianSearchLandingPresenter physicianSearchLandingPresenter() {
            return new PhysicianSearchLandingPresenter(singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.physiciansRepositoryProvider.get());
        }

        public final DebugAvailabilityPresenter debugAvailabilityPresenter() {
            return new DebugAvailabilityPresenter(singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.availabilityFetcherProvider.get(),
                    singletonComponentImpl.sharedPreferencesStashProvider.get());
        }

        public final PhysicianSearchPresenter physicianSearchPresenter() {
            // Eight eager inputs. On their first builds, DirectionsRepository brings
            // NetworkServices and a MapsApi, and SearchRepository brings a DataApi.
            return new PhysicianSearchPresenter(singletonComponentImpl.configRepositoryProvider.get(),
                    singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.directionsRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(), singletonComponentImpl.parkingRepositoryProvider.get(),
                    singletonComponentImpl.physiciansRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get(), singletonComponentImpl.searchRepositoryProvider.get());
        }

        public final DebugPresenter debugPresenter() {
            // Six eager inputs, including PcapRepository and EnvironmentRepository.
            return new DebugPresenter(singletonComponentImpl.environmentDataStashProvider.get(),
                    singletonComponentImpl.environmentRepositoryProvider.get(), singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.sharedPreferencesStashProvider.get(), singletonComponentImpl.pcapRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }

        /**
         * WaitTimesRepository is Lazy, so opening the place panel does not build it until the
         * presenter reads it.
         */
        public final PlacePanelPresenter placePanelPresenter() {
            return new PlacePanelPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.placeListStateProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(),
                    DoubleCheck.lazy(singletonComponentImpl.waitTimesRepositoryProvider));
        }

        public final IndoorMapPresenter indoorMapPresenter() {
            // Nine eager inputs. ManifestRepository is read directly here, unlike in
            // IndoorMapWindowPresenter.
            return new IndoorMapPresenter(singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.manifestRepositoryProvider.get(),
                    singletonComponentImpl.parkingRepositoryProvider.get(), singletonComponentImpl.pcapRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get(),
                    singletonComponentImpl.sharedPreferencesProvider.get());
        }

        public final PlaceSearchPresenter placeSearchPresenter() {
            // Three shared inputs.
            return new PlaceSearchPresenter(singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.placeListStateProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }

        public final IndoorMapWindowPresenter indoorMapWindowPresenter() {
            // ManifestRepository is Lazy here, while PcapRepository and PlaceListState are eager.
            return new IndoorMapWindowPresenter(singletonComponentImpl.environmentDataStashProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(),
                    DoubleCheck.lazy(singletonComponentImpl.manifestRepositoryProvider),
                    singletonComponentImpl.pcapRepositoryProvider.get(), singletonComponentImpl.placeListStateProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get());
        }

        public final PracticeLocationPresenter practiceLocationPresenter() {
            // Six eager inputs. ParkingRepository is read after LocationRepository, which it needs
            // anyway.
            return new PracticeLocationPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(), singletonComponentImpl.parkingRepositoryProvider.get(),
                    singletonComponentImpl.physiciansRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get());
        }

        public final NorbeVikPresenter norbeVikPresenter() {
            return new NorbeVikPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.environmentDataStashProvider.get(),
                    singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.manifestRepositoryProvider.get(),
                    singletonComponentImpl.parkingRepositoryProvider.get(), singletonComponentImpl.pcapRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get(),
                    singletonComponentImpl.sharedPreferencesProvider.get());
        }

        public final SiteFilterPresenter siteFilterPresenter() {
            // Context, PlaceListState and PlacesRepository.
            return new SiteFilterPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.placeListStateProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get());
        }

        public final SpecialtyFilterPresenter specialtyFilterPresenter() {
            return new SpecialtyFilterPresenter(singletonComponentImpl.physiciansRepositoryProvider.get());
        }

        public final SpotParkingPresenter spotParkingPresenter() {
            // Ten eager inputs: the same set as NorbeVikPresenter without EnvironmentDataStash.
            return new SpotParkingPresenter(singletonComponentImpl.contextProvider.get(),
                    singletonComponentImpl.favoritesRepositoryProvider.get(),
                    singletonComponentImpl.locationRepositoryProvider.get(),
                    singletonComponentImpl.manifestRepositoryProvider.get(),
                    singletonComponentImpl.parkingRepositoryProvider.get(), singletonComponentImpl.pcapRepositoryProvider.get(),
                    singletonComponentImpl.placesRepositoryProvider.get(),
                    singletonComponentImpl.parkingLocatorProvider.get(), singletonComponentImpl.sharedPreferencesStashProvider.get(),
                    singletonComponentImpl.sharedPreferencesProvider.get());
        }

        public final DebugAvailabilityFragment injectDebugAvailabilityFragmentMembers(DebugAvailabilityFragment fragment) {
            // A new presenter over LocationRepository, the shared AvailabilityFetcher and
            // SharedPreferencesStash.
            DebugAvailabilityFragmentInjector.injectPresenter(fragment, debugAvailabilityPresenter());
            return fragment;
        }

        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity component, so a fragment's ViewModels use the same
            // retained component and key set as its activity.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        public final DebugFragment injectDebugFragmentMembers(DebugFragment fragment) {
            // A new DebugPresenter per fragment.
            DebugFragmentInjector.injectPresenter(fragment, debugPresenter());
            return fragment;
        }

        @Override
        public void injectPlacePanelFragment(PlacePanelFragment fragment) {
            injectPlacePanelFragmentMembers(fragment);
        }

        public final DesignCatalogFragment injectDesignFragmentMembers(DesignCatalogFragment fragment) {
            // The applier is set through InjectorFieldSetter.setHolder rather than through an
            // injector class for this fragment.
            InjectorFieldSetter.setHolder(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        @Override
        public void injectSpotParkingFragment(SpotParkingFragment fragment) {
            injectSpotParkingFragmentMembers(fragment);
        }

        public final QuanoTixMapFragment injectQuanoTixMapFragmentMembers(QuanoTixMapFragment fragment) {
            // Only the Lazy MarkerIconFactory; no applier or presenter.
            MelreTraFragmentInjector.injectMarkerIconFactory(fragment,
                    DoubleCheck.lazy(singletonComponentImpl.markerIconFactoryProvider));
            return fragment;
        }

        @Override
        public void injectPcapListFragment(PcapListFragment fragment) {
            injectPcapListFragmentMembers(fragment);
        }

        public final QuanoTixTabFragment injectQuanoTixTabFragmentMembers(QuanoTixTabFragment fragment) {
            // Only the shared applier.
            FindCareTabFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }

        @Override
        public void injectLogUploadFragment(LogUploadDialog fragment) {
            injectLogUploadFragmentMembers(fragment);
        }

        @Override
        public void injectDebugAvailabilityFragment(DebugAvailabilityFragment fragment) {
            injectDebugAvailabilityFragmentMembers(fragment);
        }

        public final IndoorMapWindowFragment injectIndoorMapWindowFragmentMembers(IndoorMapWindowFragment fragment) {
            // A new IndoorMapWindowPresenter whose ManifestRepository is Lazy.
            IndoorMapWindowFragmentInjector.injectPresenter(fragment, indoorMapWindowPresenter());
            return fragment;
        }

        /**
         * Sets no members on EnvironmentListFragment.
         */
        @Override
        public void injectEnvironmentListFragment(EnvironmentListFragment fragment) {}

        @Override
        public void injectLogViewerFragment(LogViewerFragment fragment) {
            injectLogViewerFragmentMembers(fragment);
        }

        public final LanguageFilterFragment injectLanguageFilterFragmentMembers(LanguageFilterFragment fragment) {
            LanguageFilterFragmentInjector.injectPresenter(fragment, languageFilterPresenter());
            return fragment;
        }

        @Override
        public void injectPcapUploadFragment(PcapUploadDialog fragment) {
            injectPcapUploadFragmentMembers(fragment);
        }

        @Override
        public void injectPhysicianInfoFragment(PhysicianInfoFragment fragment) {
            injectPhysicianInfoFragmentMembers(fragment);
        }

        public final LogUploadDialog injectLogUploadFragmentMembers(LogUploadDialog fragment) {
            // A new LogUploadPresenter for each dialog.
            LogUploadFragmentInjector.injectPresenter(fragment, logUploadPresenter());
            return fragment;
        }

        @Override
        public void injectCareNearYouMapFragment(CareNearYouMapFragment fragment) {
            injectCareNearYouMapFragmentMembers(fragment);
        }

        public final LogViewerFragment injectLogViewerFragmentMembers(LogViewerFragment fragment) {
            LogViewerFragmentInjector.injectPresenter(fragment, logViewerPresenter());
            return fragment;
        }

        @Override
        public void injectDebugFragment(DebugFragment fragment) {
            injectDebugFragmentMembers(fragment);
        }

        @Override
        public void injectAvailabilityListFragment(AvailabilityListFragment fragment) {
            injectAvailabilityListFragmentMembers(fragment);
        }

        /**
         * Sets no members on QuanoTixListFragment.
         */
        @Override
        public void injectQuanoTixListFragment(QuanoTixListFragment fragment) {}

        @Override
        public void injectLocationFilterFragment(LocationFilterFragment fragment) {
            injectLocationFilterFragmentMembers(fragment);
        }

        @Override
        public void injectOnboardingFragment(QuickStartFragment fragment) {
            injectOnboardingFragmentMembers(fragment);
        }

        public final PcapSettingsFragment injectPcapSettingsFragmentMembers(PcapSettingsFragment fragment) {
            PcapSettingsFragmentInjector.injectPresenter(fragment, pcapSettingsPresenter());
            return fragment;
        }

        @Override
        public void injectPhysicianSearchFragment(PhysicianSearchFragment fragment) {
            injectPhysicianSearchFragmentMembers(fragment);
        }

        public final PcapUploadDialog injectPcapUploadFragmentMembers(PcapUploadDialog fragment) {
            PcapUploadFragmentInjector.injectPresenter(fragment, pcapUploadPresenter());
            return fragment;
        }

        @Override
        public void injectNorbeVikFragment(NorbeVikFragment fragment) {
            injectNorbeVikFragmentMembers(fragment);
        }

        /**
         * Sets no members on ClientListFragment.
         */
        @Override
        public void injectClientListFragment(ClientListFragment fragment) {}

        @Override
        public void injectQuanoTixTabFragment(QuanoTixTabFragment fragment) {
            injectQuanoTixTabFragmentMembers(fragment);
        }

        @Override
        public void injectIndoorMapWindowFragment(IndoorMapWindowFragment fragment) {
            injectIndoorMapWindowFragmentMembers(fragment);
        }

        @Override
        public void injectDashboardFragment(DashboardFragment fragment) {
            injectDashboardFragmentMembers(fragment);
        }

        public final PlaceSearchFragment injectPlaceSearchFragmentMembers(PlaceSearchFragment fragment) {
            // A new PlaceSearchPresenter per fragment.
            PlaceSearchFragmentInjector.injectPresenter(fragment, placeSearchPresenter());
            return fragment;
        }

        @Override
        public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // A new builder on every call carrying this fragment component; views built through it
            // keep references to all four parent components.
            return new ViewWithFragmentCBuilder(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        @Override
        public void injectDesignFragment(DesignCatalogFragment fragment) {
            injectDesignFragmentMembers(fragment);
        }

        @Override
        public void injectSiteFilterFragment(SiteFilterFragment fragment) {
            injectSiteFilterFragmentMembers(fragment);
        }

        public final SiteFilterFragment injectSiteFilterFragmentMembers(SiteFilterFragment fragment) {
            // A new SiteFilterPresenter per fragment.
            SiteFilterFragmentInjector.injectPresenter(fragment, siteFilterPresenter());
            return fragment;
        }

        @Override
        public void injectPlaceSearchFragment(PlaceSearchFragment fragment) {
            injectPlaceSearchFragmentMembers(fragment);
        }

        public final FilterMenuFragment injectFilterMenuFragmentMembers(FilterMenuFragment fragment) {
            // Only the shared applier; no presenter.
            FilterMenuFragmentInjector.injectThemeColorApplier(fragment, singletonComponentImpl.themeColorApplierProvider.get());
            return fragment;
        }
    }

    /**
     * Scope for views hosted in fragments. It keeps its four parent references, stores nothing
     * from the View, and declares no injection methods here.
     */
    public static final class ViewWithFragmentCImpl extends AppViewWithFragmentComponent {
        public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        public final ActivityCImpl activityCImpl;
        public final FragmentCImpl fragmentCImpl;

        public ViewWithFragmentCImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl,
                View view) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }

    /**
     * Builds a ServiceCImpl. service(...) must be called with a non-null Service before build().
     */
    public static final class ServiceCBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        public Service service;
        public final SingletonComponentImpl singletonComponentImpl;

        public ServiceCBuilder(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
        }

        @Override
        public AppServiceComponent build() {
            // Fails if service(...) was never called. The Service is passed on, but ServiceCImpl
            // does not keep it.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceCImpl(singletonComponentImpl, service);
        }

        @Override
        public ServiceCBuilder service(Service service) {
            // checkNotNull throws NullPointerException on null, so a null Service is rejected here
            // rather than at build().
            this.service = Preconditions.checkNotNull(service);
            return this;
        }
    }

    public static final class ViewModelCBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        public SavedStateHandle savedStateHandle;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ViewModelCBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public AppViewModelComponent build() {
            // The handle is required; it becomes the one given to ViewModels in cases 1 and 4 to
            // 7.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            return new ViewModelCImpl(singletonComponentImpl, activityRetainedCImpl, savedStateHandle);
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            // A null handle is rejected here, before build().
            savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }
    }

    public static final class ViewCBuilder implements dagger.hilt.android.internal.builders.ViewComponentBuilder {
        public View view;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        public final ActivityCImpl activityCImpl;

        public ViewCBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public AppViewComponent build() {
            // A View must have been set; ViewCImpl does not keep it.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, view);
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
    }

    public static final class ViewWithFragmentCBuilder implements dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
        public View view;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        public final ActivityCImpl activityCImpl;
        public final FragmentCImpl fragmentCImpl;

        public ViewWithFragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public AppViewWithFragmentComponent build() {
            // A View must have been set; ViewWithFragmentCImpl does not keep it.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl,
                    view);
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
    }

    public static final class FragmentCBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        public Fragment fragment;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;
        public final ActivityCImpl activityCImpl;

        public FragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public AppFragmentComponent build() {
            // A Fragment must have been set. Each build() creates a new component, even from the
            // same builder.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(singletonComponentImpl, activityRetainedCImpl, activityCImpl, fragment);
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }
    }

    public static final class ActivityCBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        public Activity activity;
        public final SingletonComponentImpl singletonComponentImpl;
        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ActivityCBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public AppActivityComponent build() {
            // An Activity must have been set. Calling build() again on one builder makes another
            // independent ActivityCImpl.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(singletonComponentImpl, activityRetainedCImpl, activity);
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }
    }

    /**
     * Takes no argument. Every build() returns a new retained component with its own lifecycle
     * provider.
     */
    public static final class ActivityRetainedCBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        public final SingletonComponentImpl singletonComponentImpl;

        public ActivityRetainedCBuilder(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
        }

        @Override
        public AppActivityRetainedComponent build() {
            return new ActivityRetainedCImpl(singletonComponentImpl);
        }
    }

    public static final class AppComponentBuilder {
        /**
         * Null until applicationContextModule(...) is called; build() checks it.
         */
        public dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

        public AppComponentBuilder() {}

        /**
         * Each build() creates an independent graph with its own singletons. A second call yields
         * a second AppDatabase, NetworkServices, SharedPreferencesStash and so on, sharing nothing
         * with the first.
         */
        public AppSingletonComponent build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
            return new SingletonComponentImpl(applicationContextModule);
        }

        public AppComponentBuilder applicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule module) {
            // checkNotNull rejects a null module here, so build() never sees one.
            applicationContextModule = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
