package debugdata;

/** Key under which the Hilt view-model factory finds ChangeDataViewModel. */
public final class ChangeDataViewModelKeyModule {
    private ChangeDataViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.debug.data.ChangeDataViewModel";
    }
}
