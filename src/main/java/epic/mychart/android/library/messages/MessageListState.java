/*
 * Holds the inbox's loaded messages and a flag for whether more can be fetched. The constructors
 * accept a query string and incremental trackers, but only the messages and the flag are kept.
 * Their setters accept values and store nothing.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;

import java.util.List;

/**
 * State of the inbox: the loaded messages and whether more are available.
 */
public class MessageListState {

    public List<Message> messages;
    public boolean moreAvailable;

    /**
     * The query and trackers are dropped here, so this builds the same state as the three-argument
     * constructor.
     */
    public MessageListState(List<Message> messages, String query, boolean moreAvailable, List<IncrementalLoadingTracker> incrementalTrackers) {
        this(messages, query, moreAvailable);
    }

    public MessageListState(List<Message> messages, String query, boolean moreAvailable) {
        // Keeps the caller's list itself, so later changes to that list show through getMessages.
        this.messages = messages;
        this.moreAvailable = moreAvailable;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setQuery(String query) {/* Intentionally does nothing. */}

    public void setIncrementalTrackers(List<IncrementalLoadingTracker> incrementalTrackers) {/* Intentionally does nothing. */}

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }
}
