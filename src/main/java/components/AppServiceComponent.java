package components;

/**
 * Base of the generated Service component in DaggerAppComponent: the Hilt and entry-point interfaces it
 * serves, and the members DaggerAppComponent implements.
 */
public abstract class AppServiceComponent implements
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent,
        serviceinject.MessagingServiceComponent {

    public abstract void injectGZFirebaseMessagingService(com.prinelio.client.service.GZFirebaseMessagingService service);

    @Override
    public final void inject(com.prinelio.client.service.GZFirebaseMessagingService instance) {
        injectGZFirebaseMessagingService(instance);
    }
}
