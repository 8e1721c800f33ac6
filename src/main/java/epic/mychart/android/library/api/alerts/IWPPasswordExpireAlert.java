package epic.mychart.android.library.api.alerts;

/**
 * The PasswordExpire alert, as the host application sees it.
 */
public interface IWPPasswordExpireAlert extends IWPAlert {
    IWPFormattedDate getExpirationDate();
}
