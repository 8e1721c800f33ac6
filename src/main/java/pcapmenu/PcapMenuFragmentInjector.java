package pcapmenu;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PcapMenuFragmentInjector {

    public static void injectPresenter(pcap.PcapMenuDialog instance, com.prinelio.client.ui.indoor.pcap.PcapMenuPresenter value) {
        instance.presenter = value;
    }

    public static void injectThemeColorApplier(pcap.PcapMenuDialog instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}
