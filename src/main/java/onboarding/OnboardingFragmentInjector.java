package onboarding;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class OnboardingFragmentInjector {

    public static void injectThemeColorApplier(app.quickstart.QuickStartFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectSharedPreferences(app.quickstart.QuickStartFragment instance, android.content.SharedPreferences value) {
        instance.sharedPreferences = value;
    }
}
