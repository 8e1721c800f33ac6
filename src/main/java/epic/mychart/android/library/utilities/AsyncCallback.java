package epic.mychart.android.library.utilities;

import epic.mychart.android.library.customobjects.NetworkCallResult;

/**
 * Async callback interface.
 */
public interface AsyncCallback<T> {

    /**
     * The async code was executing successfully.
     */
    void onSuccess(T obj) throws Throwable;

    /**
     * There was an error while executing the async code.
     */
    void onError(NetworkCallResult info) throws Throwable;
}
