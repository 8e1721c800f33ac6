package sitefilter;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class SiteFilterFragmentInjector {

    public static void injectPresenter(sitefilter.SiteFilterFragment instance, com.prinelio.client.ui.search.filter.site.SiteFilterPresenter value) {
        instance.presenter = value;
    }
}
