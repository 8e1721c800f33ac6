package epic.mychart.android.library.scheduling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/*
 *  A class that hold the intermediate stage for Slots retrieval
 */

public class SlotDate {
    /**
     * Unknown is the starting state. Only updateSlots sets Available or Unavailable itself.
     */
    public enum SlotStatus {
        Available,
        Unavailable,
        Loading,
        Unknown
    }

    public SlotStatus status;
    public Date date;
    public final ArrayList<Slot> slots;

    public SlotDate(Date date) {
        this.date = date;
        this.status = SlotStatus.Unknown;
        this.slots = new ArrayList<>();
    }

    /**
     * Updates the current slots for this date
     * @param slots
     *      A collection of Slot objects
     */
    public void updateSlots(Collection<Slot> slots) {
        // The caller's collection is copied into this list, not kept. A null argument throws only
        // after the old slots are already cleared.
        this.slots.clear();
        this.slots.addAll(slots);

        // An empty result means the date was checked and has nothing free, which is not the same
        // as Unknown.
        if (this.slots.isEmpty()) {
            setStatus(SlotStatus.Unavailable);
        } else {
            setStatus(SlotStatus.Available);
        }
    }
    /**
     * @return
     *      The date of this slot instance
     */
    public Date getDate() {
        return this.date;
    }
    /**
     * Sets the status of this slot instance
     * @param status
     *      The SlotStatus
     */
    public void setStatus(SlotStatus status) {
        this.status = status;
    }
    /**
     * @return
     *      An ArrayList of Slots
     */
    public ArrayList<Slot> getSlots() {
        // This returns the live list, so edits made through it do not update the status.
        return this.slots;
    }
    /**
     * @return
     *      The status of this slot instance
     */
    public SlotStatus getStatus() {
        return this.status;
    }
}
