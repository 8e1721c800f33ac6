package epic.mychart.android.library.graphics;

import java.util.ArrayList;

/**
 * Receives a list of strings when a result is ready.
 */
public interface ResultCallback {
    void onResult(ArrayList<String> result);

}
