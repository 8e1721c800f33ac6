package app.scheduling;

import android.annotation.SuppressLint;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares categories so that categories whose value is "#" sort after all others;
 * the remaining categories are compared by name.
 */

public class CategoryComparator implements Comparator<Category>
{
    //region Overrides
    @Override
    @SuppressLint("DefaultLocale")
    public int compare(Category cat1, Category cat2)
    {
        // Equal categories return 0 before the "#" checks run.
        if (cat1.equals(cat2)) {
            return 0;
        }

        // The "#" rule uses the value, not the name. When both values are "#", neither check fires
        // and the names decide. Values must be non-null.
        if (cat1.getValue().equals("#") && !cat2.getValue().equals("#")) {
            return 1;
        }

        if (cat2.getValue().equals("#") && !cat1.getValue().equals("#")) {
            return -1;
        }

        // Collation follows the app locale. Canonical decomposition makes precomposed and
        // decomposed accented letters compare alike.
        Collator collator = Collator.getInstance(LocaleUtil.getAppLocale());
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        // Specifies comparison should only be done up to the secondary differentiation level.
        // For example, "a" and "A" are equal, while "a" and "ä" differ.
        collator.setStrength(Collator.SECONDARY);
        return collator.compare(cat1.getName(), cat2.getName());
    }
    //endregion Overrides
}
