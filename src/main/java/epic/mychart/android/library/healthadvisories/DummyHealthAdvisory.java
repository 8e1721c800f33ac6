/*
 * Advisory subclass used as a section header marker. Each of the four shared instances sets
 * exactly one flag, and the static getters return those same instances. A header can therefore be
 * recognized either by identity or by its flag.
 */
package epic.mychart.android.library.healthadvisories;

public class DummyHealthAdvisory extends HealthAdvisory {
    public boolean overdue = false;
    public boolean due = false;
    public boolean other = false;
    public boolean pending = false;

    /**
     * These singletons carry no statusCode, name or dates; only their boolean flags tell them
     * apart.
     */
    public static final DummyHealthAdvisory OVERDUE = new DummyHealthAdvisory(true, false, false, false);
    public static final DummyHealthAdvisory DUE = new DummyHealthAdvisory(false, true, false, false);
    public static final DummyHealthAdvisory OTHER = new DummyHealthAdvisory(false, false, true, false);
    public static final DummyHealthAdvisory PENDING = new DummyHealthAdvisory(false, false, false, true);

    public DummyHealthAdvisory(boolean overdue, boolean due, boolean other, boolean pending) {
        this.overdue = overdue;
        this.due = due;
        this.other = other;
        this.pending = pending;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public boolean isDue() {
        return due;
    }

    public boolean isOther() {
        return other;
    }

    public boolean isPending() {
        return pending;
    }

    public static DummyHealthAdvisory getOverdueHeader() {
        return OVERDUE;
    }

    public static DummyHealthAdvisory getDueHeader() {
        return DUE;
    }

    public static DummyHealthAdvisory getOtherHeader() {
        return OTHER;
    }

    public static DummyHealthAdvisory getPendingHeader() {
        return PENDING;
    }
}
