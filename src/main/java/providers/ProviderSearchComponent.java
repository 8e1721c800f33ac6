package providers;

/** Entry point of the generated component through which the Hilt base injects ProviderSearchActivity. */
public interface ProviderSearchComponent {
    void injectProviderSearchActivity(com.prinelio.client.ui.providers.ProviderSearchActivity providerSearchActivity);
}
