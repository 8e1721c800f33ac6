package carelist;

/** Key under which the Hilt view-model factory finds QuanoTixTabViewModel. */
public final class FindCareTabViewModelKeyModule {
    private FindCareTabViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.care.list.QuanoTixTabViewModel";
    }
}
