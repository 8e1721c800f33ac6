package specialtyfilter;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class SpecialtyFilterFragmentInjector {

    public static void injectPresenter(specialtyfilter.SpecialtyFilterFragment instance, com.prinelio.client.ui.search.filter.specialty.SpecialtyFilterPresenter value) {
        instance.presenter = value;
    }
}
