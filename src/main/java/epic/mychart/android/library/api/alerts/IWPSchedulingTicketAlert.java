package epic.mychart.android.library.api.alerts;

/**
 * The SchedulingTicket alert, as the host application sees it.
 */
public interface IWPSchedulingTicketAlert extends IWPAlert {
}
