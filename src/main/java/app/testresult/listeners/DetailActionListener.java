package app.testresult.listeners;

import android.view.View;

import epic.mychart.android.library.testresults.TestScan;

/**
 * What the rows and headers of a test result's detail screen ask their screen to do.
 */
public interface DetailActionListener {

    /**
     * A section header (inline or sticky) was tapped: the screen scrolls to that section.
     */
    void onSectionHeaderTapped(View view);

    /**
     * The action row (message the provider about the result) was tapped.
     */
    void onActionClicked();

    /**
     * A scan of the result was picked for viewing.
     */
    void onScanSelected(TestScan scan);

    /**
     * "Show more" was tapped on the text shown before the result.
     */
    void onPreTextShowMore(String preText);
}
