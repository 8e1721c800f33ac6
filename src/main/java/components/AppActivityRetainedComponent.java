package components;

/**
 * Base of the generated ActivityRetained component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppActivityRetainedComponent implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.internal.GeneratedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    public abstract dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle();

    public abstract dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder();
}
