package serviceinject;

/** Entry point of the generated component through which the Hilt base injects GZFirebaseMessagingService. */
public interface MessagingServiceComponent {
    void inject(com.prinelio.client.service.GZFirebaseMessagingService gZFirebaseMessagingService);
}
