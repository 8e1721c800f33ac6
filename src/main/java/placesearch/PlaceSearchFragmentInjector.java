package placesearch;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PlaceSearchFragmentInjector {

    public static void injectPresenter(app.fragments.PlaceSearchFragment instance, com.prinelio.client.ui.places.search.PlaceSearchPresenter value) {
        instance.presenter = value;
    }
}
