package epic.mychart.android.library.api.alerts;

/**
 * The FastPassOffer alert, as the host application sees it.
 */
public interface IWPFastPassOfferAlert extends IWPAlert {
    String getAppointmentType();
}
