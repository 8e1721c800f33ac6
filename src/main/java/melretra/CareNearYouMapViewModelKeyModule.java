package melretra;

/** Key under which the Hilt view-model factory finds CareNearYouMapViewModel. */
public final class CareNearYouMapViewModelKeyModule {
    private CareNearYouMapViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.care.map.CareNearYouMapViewModel";
    }
}
