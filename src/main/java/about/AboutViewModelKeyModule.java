package about;

/** Key under which the Hilt view-model factory finds AboutViewModel. */
public final class AboutViewModelKeyModule {
    private AboutViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.about.AboutViewModel";
    }
}
