package app.quickstart;

/** Entry point of the generated component through which the Hilt base injects QuickStartFragment. */
public interface QuickStartFragmentInjector {
    void injectOnboardingFragment(app.quickstart.QuickStartFragment quickStartFragment);
}
