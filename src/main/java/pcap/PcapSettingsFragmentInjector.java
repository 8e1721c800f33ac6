package pcap;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PcapSettingsFragmentInjector {

    public static void injectPresenter(app.pcap.ui.PcapSettingsFragment instance, com.prinelio.client.ui.debug.pcap.PcapSettingsPresenter value) {
        instance.pcapSettingsPresenter = value;
    }
}
