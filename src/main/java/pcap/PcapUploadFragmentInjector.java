package pcap;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PcapUploadFragmentInjector {

    public static void injectPresenter(app.pcap.ui.PcapUploadDialog instance, com.prinelio.client.ui.debug.pcap.PcapUploadPresenter value) {
        instance.presenter = value;
    }
}
