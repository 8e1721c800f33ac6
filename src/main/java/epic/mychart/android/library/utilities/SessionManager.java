package epic.mychart.android.library.utilities;

/**
 * The session store under the name most of its callers use; everything is {@link Session}'s.
 */
public class SessionManager extends Session {
}
