package epic.mychart.android.library.api.alerts;

/**
 * The PaperlessSignup alert, as the host application sees it.
 */
public interface IWPPaperlessSignupAlert extends IWPAlert {
}
