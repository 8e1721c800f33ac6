package components;

/**
 * Base of the generated ViewWithFragment component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppViewWithFragmentComponent implements
        dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent {
}
