package epic.mychart.android.library.api.user;

import epic.mychart.android.library.api.shared.IWPPerson;

/**
 * The logged-in user.
 */
public interface IWPUser extends IWPPerson {

    /**
     * @return the username the user logged in with
     */
    String getUsername();
}
