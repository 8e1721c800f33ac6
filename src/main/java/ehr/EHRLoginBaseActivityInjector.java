package ehr;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class EHRLoginBaseActivityInjector {

    public static void injectPresenter(com.prinelio.client.ehr.EHRLoginBaseActivity instance, com.prinelio.client.ehr.EHRLoginBasePresenter value) {
        instance.presenter = value;
    }
}
