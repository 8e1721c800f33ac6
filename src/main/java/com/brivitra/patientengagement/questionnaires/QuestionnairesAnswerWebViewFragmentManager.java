package com.brivitra.patientengagement.questionnaires;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

/**
 * Callbacks of a questionnaire page opened for answering ("questionnaire"): once the answers are
 * submitted and the page closes, the pages that list questionnaires are told to refresh.
 */
public class QuestionnairesAnswerWebViewFragmentManager extends MyChartWebViewFragmentManager {

    @Override
    public void onWorkflowCompleteAndClose(MyChartWebViewFragment fragment) {
        Context context = fragment.getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
        }
        super.onWorkflowCompleteAndClose(fragment);
    }
}
