package routepreview;

/** Entry point of the generated component through which the Hilt base injects RoutePreviewActivity. */
public interface RoutePreviewComponent {
    void injectRoutePreviewActivity(com.prinelio.client.ui.routepreview.RoutePreviewActivity routePreviewActivity);
}
