package com.brivitra.patientengagement.testresults.listener;

import com.brivitra.patientengagement.testresults.model.TestResult;

/**
 * Interface to decouple the testresults adapter from the object that handles its events
 */
public interface TestResultsListener {
    /**
     * Action to take when a test result is selected
     */
    void onResultSelected(TestResult testResult);

    /**
     * Action to take when a link is selected
     */
    void onLinkSelected(String url);

    /**
     * Action to take when the list is scrolled to the bottom
     */
    void onLoadMore();
}
