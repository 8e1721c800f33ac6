/*
 * Each method sets one field of the fragment from its argument, with no checks and no reads, so
 * the calls can run in any order.
 */
package pcap;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PcapListFragmentInjector {

    public static void injectPresenter(com.prinelio.client.ui.debug.pcap.PcapListFragment instance, com.prinelio.client.ui.debug.pcap.PcapListPresenter value) {
        instance.pcapListPresenter = value;
    }

    /**
     * Stored in the field colorManager.
     */
    public static void injectThemeColorApplier(com.prinelio.client.ui.debug.pcap.PcapListFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectActionHandler(com.prinelio.client.ui.debug.pcap.PcapListFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }
}
