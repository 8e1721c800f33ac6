package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Represents an item on the springboard.
 *
 */
public interface SpringboardEntry {


    /******************************* Instance Methods *****************************/

    /**
     * Returns the sort order for the springboard item.
     * @return The sort order.
     */
    int getSortOrder();

    /**
     * Returns the Intent to use when the item is selected.
     * @param context The context for generating the intent.
     * @return The intent that should be used when the item is selected.
     */
    Intent getIntent(Context context);

    /**
     * Returns the icon that should be displayed for the springboard item.
     * @param context The context for obtaining the icon.
     * @return The icon for the springboard item.
     */
    Drawable getIcon(Context context);

    /**
     * Returns the text that labels the list item.
     *
     * @return The label for the list item.
     */
    String getLabel();

}
