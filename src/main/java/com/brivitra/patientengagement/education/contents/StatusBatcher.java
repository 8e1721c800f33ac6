package com.brivitra.patientengagement.education.contents;

import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.EducationServiceLocator;
import com.brivitra.patientengagement.education.enums.CompletionStatus;
import com.brivitra.patientengagement.education.models.EducationElement;
import com.brivitra.patientengagement.education.models.TitleStatusItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * class used to batch completion status updates and send them to the server after a delay or once enough of them are queued
 */
class StatusBatcher {
    /**
     * Maps are keyed by element key and hold status codes; an entry in sentStatuses means a
     * request is in flight.
     */
    private Map<String, String> pendingStatuses = new HashMap<>();
    private Map<String, String> sentStatuses = new HashMap<>();
    private Map<String, String> failedStatuses = new HashMap<>();
    /**
     * One Timer per batcher; its thread runs scheduled flushes, which is why postFlush hops to the
     * main looper.
     */
    private Timer timer = new Timer();
    private TimerTask flushTask;
    private final EncounterContext encounterContext;

    /**
     * constructor
     * @param encounterContext - encounterContext
     */
    public StatusBatcher(EncounterContext encounterContext) {
        this.encounterContext = encounterContext;
    }

    /**
     * method to post sending of the pending statuses to the main thread, unless a request is still in flight
     * @param shouldRetry - true if retry needed on failure
     */
    private synchronized void postFlush(final boolean shouldRetry) {
        cancelScheduledFlush();

        if (!sentStatuses.isEmpty()) {
            if (shouldRetry) scheduleDelayedFlush();
            return;
        }

        if (pendingStatuses.isEmpty()) return;

        // sendPending runs on the main thread even when called from the Timer thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendPending(shouldRetry);
            }
        });
    }

    /**
     * method to send web-service call with pending statuses
     * @param shouldRetry -  true if retry needed on failure
     */
    private synchronized void sendPending(final boolean shouldRetry){
        List<TitleStatusItem> items = new ArrayList<>();

        if(encounterContext.getEncounter() == null) { return; }

        // Pending entries move to sentStatuses before the request, so statuses recorded meanwhile
        // go into a fresh pending batch.
        for (Map.Entry<String, String> entry : pendingStatuses.entrySet()) {
            items.add(new TitleStatusItem(entry.getKey(), entry.getValue()));
            sentStatuses.put(entry.getKey(), entry.getValue());
        }

        pendingStatuses.clear();

        IWebService<Void> ws = EducationServiceLocator.getService().saveStatuses(items, encounterContext, encounterContext.getEncounter().getIdentifier(), encounterContext.getEncounter().getUniversalIdentifier());
        ws.setCompleteListener(new OnWebServiceCompleteListener<Void>() {
            @Override
            public void onWebServiceComplete(Void item) {
                synchronized (StatusBatcher.this) {
                    // On success each sent status is kept in failedStatuses, which recordStatus
                    // uses to skip re-sending an unchanged value.
                    for (Map.Entry<String, String> entry : sentStatuses.entrySet()) {
                        failedStatuses.put(entry.getKey(), entry.getValue());
                    }

                    sentStatuses.clear();
                }
            }
        });
        ws.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                synchronized (StatusBatcher.this) {
                    // On failure sent statuses go back to pending, but a newer status recorded for
                    // the same key during the request wins.
                    for (Map.Entry<String, String> entry : sentStatuses.entrySet()) {
                        if (!pendingStatuses.containsKey(entry.getKey())) {
                            pendingStatuses.put(entry.getKey(), entry.getValue());
                        }
                    }

                    sentStatuses.clear();

                    if (shouldRetry) scheduleDelayedFlush();
                }
            }
        });
        ws.run();
    }

    /**
     * method to schedule a web-service call after a delay
     */
    private void scheduleDelayedFlush() {
        cancelScheduledFlush();

        flushTask = new TimerTask() {
            @Override
            public void run() {
                postFlush(false);
            }
        };

        timer.schedule(flushTask, 5000);
    }

    /**
     * method to cancel the scheduled call if needed
     */
    private void cancelScheduledFlush() {
        if (flushTask != null) {
            flushTask.cancel();
            flushTask = null;
        }
    }

    /**
     * method to do web-service call
     */
    public void requestFlush() {
        postFlush(false);
    }

    /**
     * method set the completion status of an element and do web-service call after checking last completion status
     * @param status - completion status of an element
     * @param element - element to change completion status
     */
    public synchronized void recordStatus(CompletionStatus status, EducationElement element) {
        String statusString = CompletionStatus.getStatusCode(status);

        if (sentStatuses.containsKey(element.getElementKey())) {
            if (sentStatuses.get(element.getElementKey()).equalsIgnoreCase(statusString)) {
                pendingStatuses.remove(element.getElementKey());
            } else {
                pendingStatuses.put(element.getElementKey(), statusString);
            }
        } else if (failedStatuses.containsKey(element.getElementKey())) {
            if (failedStatuses.get(element.getElementKey()).equalsIgnoreCase(statusString)) {
                pendingStatuses.remove(element.getElementKey());
            } else {
                pendingStatuses.put(element.getElementKey(), statusString);
            }
        } else {
            pendingStatuses.put(element.getElementKey(), statusString);
        }

        // More than 20 pending entries (21 or more) send at once with retry. Otherwise each call
        // restarts the 5-second delay, so steady calls keep deferring the send.
        if (pendingStatuses.size() > 20) {
            postFlush(true);
        } else {
            scheduleDelayedFlush();
        }
    }

    /**
     * method to do web-service call now, retrying after a delay on failure
     */
    public void flushImmediately() {
        postFlush(true);
    }
}
