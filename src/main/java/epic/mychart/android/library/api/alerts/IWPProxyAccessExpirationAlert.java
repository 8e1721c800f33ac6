package epic.mychart.android.library.api.alerts;

/**
 * The ProxyAccessExpiration alert, as the host application sees it.
 */
public interface IWPProxyAccessExpirationAlert extends IWPAlert {
    IWPFormattedDate getExpirationDate();
}
