package melretra;

/** Key under which the Hilt view-model factory finds QuanoTixMapViewModel. */
public final class QuanoTixMapViewModelKeyModule {
    private QuanoTixMapViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.care.map.QuanoTixMapViewModel";
    }
}
