package epic.mychart.android.library.api.alerts;

/**
 * The Messages alert, as the host application sees it.
 */
public interface IWPNewMessagesAlert extends IWPAlert {
    String getMessageId();

    String getMessageSubject();

    String getProviderName();
}
