package epic.mychart.android.library.graphics;

import java.util.ArrayList;

/**
 * Receives the ids of the checked legend switches each time a switch of a GraphLegend changes.
 */
public interface LegendSwitchListener {
    void onSwitchesChanged(ArrayList<String> result);

}
