package epic.mychart.android.library.api.alerts;

/**
 * The FastPassOfferExpired alert, as the host application sees it.
 */
public interface IWPFastPassOfferExpiredAlert extends IWPAlert {
}
