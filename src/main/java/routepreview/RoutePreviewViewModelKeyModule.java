package routepreview;

/** Key under which the Hilt view-model factory finds RoutePreviewViewModel. */
public final class RoutePreviewViewModelKeyModule {
    private RoutePreviewViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.routepreview.RoutePreviewViewModel";
    }
}
