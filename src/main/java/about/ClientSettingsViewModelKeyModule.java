package about;

/** Key under which the Hilt view-model factory finds ClientSettingsViewModel. */
public final class ClientSettingsViewModelKeyModule {
    private ClientSettingsViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.about.ClientSettingsViewModel";
    }
}
