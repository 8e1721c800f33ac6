package carelist;

/** Key under which the Hilt view-model factory finds QuanoTixListViewModel. */
public final class FindCareListViewModelKeyModule {
    private FindCareListViewModelKeyModule() {}

    public static String provide() {
        return "com.prinelio.client.ui.care.list.QuanoTixListViewModel";
    }
}
