package languagefilter;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class LanguageFilterFragmentInjector {

    public static void injectPresenter(languagefilter.LanguageFilterFragment instance, com.prinelio.client.ui.search.filter.language.LanguageFilterPresenter value) {
        instance.presenter = value;
    }
}
