package com.brivitra.patientengagement.todo.models;

import android.content.Context;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.cells.FooterItem;
import com.brivitra.patientengagement.todo.cells.HeaderItem;
import com.brivitra.patientengagement.todo.cells.TaskCounts;
import com.brivitra.patientengagement.todo.cells.TaskLinkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The to-do list model behind the list adapters: every entry (appointment, health advisory, task
 * instance, medication bucket or dose) with its day, plus the transition links and footers added
 * for given days. The rows shown depend on the adapter's filters (completed, overdue, medications,
 * future, date headers); each filter combination's rows are built once and kept until refresh().
 */
public class ListEntry {

    private final List<ListEntryHolder> holders = new ArrayList<>();
    private final List<ListEntryHolder> periods = new ArrayList<>();
    private final List<ListEntryHolder> footers = new ArrayList<>();
    private final Map<String, List<TodoItem2>> rowCache = new HashMap<>();
    private TimeZoneSettings settings;
    private PatientContext patientContext;
    private boolean loaded = false;
    private boolean futureExpanded = false;

    public ListEntry() {
    }

    /**
     * Fills the list. Any argument may be null. Task instances get their task's details, the
     * patient and the time zone settings; medication administration instances due in the same
     * reminder bucket on the same day are gathered into one medication bucket.
     */
    public void populate(PatientContext patientContext, List<Appointment> appointments, List<TodoTask> healthAdvisories,
                         List<Object> extras, List<ToDoTask> tasks, List<TodoItem> items, List<MedicationGroup> doses,
                         TimeZoneSettings settings) {
        this.patientContext = patientContext;
        this.settings = settings;
        holders.clear();
        rowCache.clear();

        if (appointments != null) {
            for (Appointment appointment : appointments) {
                holders.add(new ListEntryHolder(appointment, appointment.getDateTime()));
            }
        }
        if (healthAdvisories != null) {
            for (TodoTask advisory : healthAdvisories) {
                holders.add(new ListEntryHolder(advisory, advisory.getEffectiveDueDate()));
            }
        }
        if (extras != null) {
            for (Object extra : extras) {
                if (extra instanceof TodoItem2) {
                    holders.add(new ListEntryHolder((TodoItem2) extra, null));
                }
            }
        }
        if (tasks != null) {
            Map<String, MedicationTask> buckets = new HashMap<>();
            for (ToDoTask task : tasks) {
                if (task.getTaskInstances() == null) {
                    continue;
                }
                for (TodoItem item : task.getTaskInstances()) {
                    item.setTaskInfo(task.getTaskDetails());
                    item.setPatientContext(patientContext);
                    if (settings != null) {
                        item.setRange(settings);
                    }
                    if (item.getCategory() == ToDoTask.TaskCategory.MAR && item.getBucket() != null) {
                        Date day = DateUtil.getBeginningOfDay(item.getDueTime());
                        String key = item.getBucket().getNumber() + "@" + (day != null ? day.getTime() : "");
                        MedicationTask bucket = buckets.get(key);
                        if (bucket == null) {
                            bucket = new MedicationTask(item);
                            buckets.put(key, bucket);
                            holders.add(new ListEntryHolder(bucket, item.getDueTime()));
                        } else {
                            bucket.addItem(item);
                        }
                    } else {
                        holders.add(new ListEntryHolder(item, item.getDueTime()));
                    }
                }
            }
        }
        if (items != null) {
            for (TodoItem item : items) {
                holders.add(new ListEntryHolder(item, item.getDueTime()));
            }
        }
        if (doses != null) {
            for (MedicationGroup dose : doses) {
                holders.add(new ListEntryHolder(dose, dose.getDueDate()));
            }
        }
        sortByDate(holders);
        loaded = true;
    }

    /**
     * Gives every entry's task instances the patient, once the list is shown for it.
     */
    public void attach(Context context, PatientContext patientContext) {
        this.patientContext = patientContext;
        for (ListEntryHolder holder : holders) {
            if (holder.item instanceof TodoItem) {
                ((TodoItem) holder.item).setPatientContext(patientContext);
            } else if (holder.item instanceof TodoGroup) {
                for (TodoItem item : ((TodoGroup) holder.item).getItems()) {
                    item.setPatientContext(patientContext);
                }
            }
        }
        refresh();
    }

    /**
     * Adds a transition link row for the given day: the link to overdue items shows while overdue
     * items are hidden, the link to future items while future items are hidden.
     */
    public void addPeriod(Date date, TaskLinkItem period) {
        periods.add(new ListEntryHolder(period, date));
        rowCache.clear();
    }

    /**
     * Shows the footer after the last entry of the given day. A later footer for the same day
     * replaces an earlier one.
     */
    public void setFooter(Date date, FooterItem footer) {
        for (int i = footers.size() - 1; i >= 0; i--) {
            if (DateUtil.isSameDay(footers.get(i).date, date)) {
                footers.remove(i);
            }
        }
        footers.add(new ListEntryHolder(footer, date));
        rowCache.clear();
    }

    /**
     * Puts a medication bucket's new state in the list: the bucket it duplicates takes its doses,
     * or it is added when the list has no such bucket.
     */
    public void addMedicationTask(MedicationTask bucket) {
        for (ListEntryHolder holder : holders) {
            if (holder.item instanceof MedicationTask && holder.item.isDuplicateOf(bucket)) {
                ((MedicationTask) holder.item).copyFrom(bucket);
                rowCache.clear();
                return;
            }
        }
        holders.add(new ListEntryHolder(bucket, bucket.getDueDate()));
        refresh();
    }

    public List<ListEntryHolder> getHolders() {
        return holders;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isEmpty() {
        return holders.isEmpty();
    }

    public int getTotalCount() {
        return holders.size();
    }

    public int getCompletedCount() {
        int count = 0;
        for (ListEntryHolder holder : holders) {
            if (holder.isFinished()) {
                count++;
            }
        }
        return count;
    }

    public int getOverdueCount() {
        int count = 0;
        for (ListEntryHolder holder : holders) {
            if (holder.isOverdue()) {
                count++;
            }
        }
        return count;
    }

    public int getFutureCount() {
        int count = 0;
        for (ListEntryHolder holder : holders) {
            if (holder.isFuture()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasTodayItems() {
        for (ListEntryHolder holder : holders) {
            if (holder.isToday()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when there is nothing for today and nothing overdue, only future entries.
     */
    public boolean isFutureOnly() {
        return !hasTodayItems() && getOverdueCount() == 0 && getFutureCount() > 0;
    }

    /**
     * The share of today's shown entries that are finished, from 0 to 100.
     */
    public float getCompletionPercentage() {
        int total = 0;
        int finished = 0;
        for (ListEntryHolder holder : holders) {
            if (holder.isToday() && !holder.isHidden()) {
                total++;
                if (holder.isFinished()) {
                    finished++;
                }
            }
        }
        return total == 0 ? 0f : (finished * 100f) / total;
    }

    /**
     * The number of task instances of each category, medication bucket and dose instances
     * included.
     */
    public Hashtable<ToDoTask.TaskCategory, Integer> getCounts() {
        Hashtable<ToDoTask.TaskCategory, Integer> counts = new Hashtable<>();
        for (ListEntryHolder holder : holders) {
            List<TodoItem> items = new ArrayList<>();
            if (holder.item instanceof TodoItem) {
                items.add((TodoItem) holder.item);
            } else if (holder.item instanceof TodoGroup) {
                items.addAll(((TodoGroup) holder.item).getItems());
            }
            for (TodoItem item : items) {
                if (item.getCategory() != null) {
                    Integer count = counts.get(item.getCategory());
                    counts.put(item.getCategory(), count == null ? 1 : count + 1);
                }
            }
        }
        return counts;
    }

    /**
     * The time zone check applies when the settings ask to be told of a time zone difference.
     */
    public boolean needsTimeZoneCheck() {
        return settings != null && settings.isAlertWhenTimeZoneDiffers();
    }

    /**
     * Drops the built rows, so the next read builds them again from the entries' current state.
     */
    public void refresh() {
        rowCache.clear();
        sortByDate(holders);
    }

    /**
     * Puts the given task instance in place of the one it duplicates.
     */
    public void updateItem(TodoItem item) {
        for (ListEntryHolder holder : holders) {
            if (holder.item != item && holder.item instanceof TodoItem && holder.item.isDuplicateOf(item)) {
                holder.item = item;
            }
        }
        rowCache.clear();
    }

    /**
     * Shows the future entries in place of their placeholder row.
     *
     * @return the number of rows that take the placeholder's place, or -1 when nothing was
     * collapsed
     */
    public int expandFutureItems(BasicTodoItem placeholder) {
        if (futureExpanded) {
            return -1;
        }
        int before = 0;
        int after = 0;
        for (List<TodoItem2> rows : rowCache.values()) {
            if (rows.contains(placeholder)) {
                before = rows.size();
                break;
            }
        }
        futureExpanded = true;
        for (Map.Entry<String, List<TodoItem2>> cached : new HashMap<>(rowCache).entrySet()) {
            if (cached.getValue().contains(placeholder)) {
                String key = cached.getKey();
                rowCache.clear();
                after = rowsFor(key.charAt(0) == '1', key.charAt(1) == '1', key.charAt(2) == '1', key.charAt(3) == '1', key.charAt(4) == '1').size();
                return Math.max(0, after - (before - 1));
            }
        }
        rowCache.clear();
        return 0;
    }

    public int countItems(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders) {
        return rowsFor(showCompleted, showOverdue, showMedications, showFuture, showHeaders).size();
    }

    public TodoItem2 getEntry(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders, int position) {
        List<TodoItem2> rows = rowsFor(showCompleted, showOverdue, showMedications, showFuture, showHeaders);
        if (position < 0 || position >= rows.size()) {
            return null;
        }
        return rows.get(position);
    }

    /**
     * The row of the given entry (or of any row it duplicates, as any TaskCounts row), -1 when not
     * shown.
     */
    public int indexOf(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders, TodoItem2 item) {
        List<TodoItem2> rows = rowsFor(showCompleted, showOverdue, showMedications, showFuture, showHeaders);
        for (int i = 0; i < rows.size(); i++) {
            TodoItem2 row = rows.get(i);
            if (row == item || (item != null && row.isDuplicateOf(item))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The day of the given entry, or null when it is not in the list.
     */
    public Date dateOf(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders, TodoItem2 item) {
        for (ListEntryHolder holder : holders) {
            if (holder.item == item) {
                return holder.date == null ? null : DateUtil.getBeginningOfDay(holder.date);
            }
        }
        return null;
    }

    /**
     * The row of the date header for the given day, -1 when no header shows for it.
     */
    public int indexOfDate(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders, Date date) {
        if (date == null) {
            return -1;
        }
        List<TodoItem2> rows = rowsFor(showCompleted, showOverdue, showMedications, showFuture, showHeaders);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof HeaderItem && DateUtil.isSameDay(((HeaderItem) rows.get(i)).getDate(), date)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the entry (a task instance or every instance of a dose) the new status, pending until
     * the server answers, and rebuilds the rows.
     *
     * @return true when the entry leaves or joins the rows because of it (completed entries hidden)
     */
    public boolean affectsVisibility(TodoItem2 item, boolean showCompleted, ToDoTask.TaskStatus newStatus) {
        boolean wasFinished;
        boolean isFinished = newStatus == ToDoTask.TaskStatus.COMPLETED || newStatus == ToDoTask.TaskStatus.SKIPPED;
        if (item instanceof TodoItem) {
            TodoItem todoItem = (TodoItem) item;
            wasFinished = todoItem.isFinished();
            todoItem.setStatus(newStatus);
            todoItem.setPending(true);
        } else if (item instanceof TodoGroup) {
            TodoGroup group = (TodoGroup) item;
            wasFinished = group.isFinished();
            for (TodoItem todoItem : group.getItems()) {
                todoItem.setStatus(newStatus);
                todoItem.setPending(true);
            }
        } else {
            return false;
        }
        refresh();
        return !showCompleted && wasFinished != isFinished;
    }

    private List<TodoItem2> rowsFor(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders) {
        String key = flag(showCompleted) + flag(showOverdue) + flag(showMedications) + flag(showFuture) + flag(showHeaders);
        List<TodoItem2> rows = rowCache.get(key);
        if (rows == null) {
            rows = buildRows(showCompleted, showOverdue, showMedications, showFuture, showHeaders);
            rowCache.put(key, rows);
        }
        return rows;
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private boolean hasListedOverdue() {
        for (ListEntryHolder holder : holders) {
            if (holder.isOverdue() && !holder.isHidden() && !(holder.item instanceof TodoGroup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows in date order. The filters pick one of three lists:
     * - the overdue list (showOverdue and showFuture without showMedications): entries due before
     *   today, medication buckets and doses left out;
     * - the future list (showFuture without showOverdue): entries due after today;
     * - today's list (any other filters): today's entries, headed by today's counts
     *   when every kind is shown without date headers, followed by the transition links to the
     *   overdue and future lists; with date headers (a list that has only future entries) the
     *   future entries collapse into one placeholder row until expanded.
     * Finished entries show only with showCompleted. With showHeaders a date header opens each
     * day; a footer follows the last row of its day.
     */
    private List<TodoItem2> buildRows(boolean showCompleted, boolean showOverdue, boolean showMedications, boolean showFuture, boolean showHeaders) {
        boolean overdueList = showOverdue && showFuture && !showMedications;
        boolean futureList = !showOverdue && showFuture;
        boolean todayList = !overdueList && !futureList;
        List<TodoItem2> rows = new ArrayList<>();
        if (todayList && !showHeaders && showOverdue && showMedications) {
            int total = 0;
            int completed = 0;
            for (ListEntryHolder holder : holders) {
                if (holder.isToday() && !holder.isHidden()) {
                    total++;
                    if (holder.isFinished()) {
                        completed++;
                    }
                }
            }
            rows.add(new TaskCounts(total, completed, total - completed));
        }

        boolean hiddenFuture = false;
        List<ListEntryHolder> shown = new ArrayList<>();
        for (ListEntryHolder holder : holders) {
            if (holder.isHidden()) {
                continue;
            }
            if (holder.isFinished() && !showCompleted) {
                continue;
            }
            if (todayList) {
                if (holder.isFuture()) {
                    if (showHeaders && futureExpanded) {
                        shown.add(holder);
                    } else {
                        hiddenFuture = true;
                    }
                } else if (!holder.isPast()) {
                    shown.add(holder);
                }
            } else if (overdueList) {
                if (holder.isPast() && !(holder.item instanceof TodoGroup && !showMedications)) {
                    shown.add(holder);
                }
            } else if (holder.isFuture()) {
                shown.add(holder);
            }
        }

        Date currentDay = null;
        for (int i = 0; i < shown.size(); i++) {
            ListEntryHolder holder = shown.get(i);
            Date day = holder.date == null ? null : DateUtil.getBeginningOfDay(holder.date);
            if (showHeaders && day != null && (currentDay == null || !currentDay.equals(day))) {
                rows.add(new HeaderItem(day));
            }
            currentDay = day;
            rows.add(holder.item);
            boolean lastOfDay = i == shown.size() - 1 || !DateUtil.isSameDay(shown.get(i + 1).date, holder.date);
            if (lastOfDay) {
                for (ListEntryHolder footer : footers) {
                    if (DateUtil.isSameDay(footer.date, holder.date)) {
                        rows.add(footer.item);
                    }
                }
            }
        }

        if (todayList) {
            if (hiddenFuture && showHeaders) {
                rows.add(new BasicTodoItem());
            }
            for (ListEntryHolder period : periods) {
                TaskLinkItem link = (TaskLinkItem) period.item;
                if (link.getType() == TaskLinkItem.TaskItemType.TODAY_TO_OVERDUE && hasListedOverdue()) {
                    rows.add(link);
                } else if (link.getType() == TaskLinkItem.TaskItemType.TODAY_TO_FUTURE && !showHeaders && getFutureCount() > 0) {
                    rows.add(link);
                }
            }
        }
        return rows;
    }

    private static void sortByDate(List<ListEntryHolder> list) {
        Collections.sort(list, new Comparator<ListEntryHolder>() {
            @Override
            public int compare(ListEntryHolder a, ListEntryHolder b) {
                if (a.date == null) {
                    return b.date == null ? 0 : 1;
                }
                if (b.date == null) {
                    return -1;
                }
                return a.date.compareTo(b.date);
            }
        });
    }

    /**
     * One entry of the list with the date it is listed under.
     */
    public static class ListEntryHolder {
        private TodoItem2 item;
        private final Date date;
        private boolean hidden;

        public ListEntryHolder(TodoItem2 item, Date date) {
            this.item = item;
            this.date = date;
        }

        public TodoItem2 getItem() {
            return item;
        }

        public Object getEntry() {
            return item;
        }

        public Date getDate() {
            return date;
        }

        /**
         * Patient-hidden tasks are kept in the list but not shown.
         */
        public boolean isHidden() {
            return hidden || (item instanceof TodoItem && ((TodoItem) item).getTaskInfo() != null
                    && Boolean.TRUE.equals(((TodoItem) item).getTaskInfo().isHidden()));
        }

        boolean isFinished() {
            if (item instanceof TodoItem) {
                return ((TodoItem) item).isFinished();
            }
            if (item instanceof TodoGroup) {
                return ((TodoGroup) item).isFinished();
            }
            if (item instanceof Appointment) {
                return ((Appointment) item).getAppointmentStatus() == Appointment.AppointmentStatus.COMPLETED;
            }
            return false;
        }

        /**
         * Due before today.
         */
        boolean isPast() {
            return date != null && date.before(DateUtil.getBeginningOfDay(new Date()));
        }

        /**
         * Due before today and not finished.
         */
        boolean isOverdue() {
            return isPast() && !isFinished();
        }

        boolean isToday() {
            return date != null && DateUtil.isSameDay(date, new Date());
        }

        boolean isFuture() {
            return date != null && !DateUtil.isDateBeforeTomorrow(date);
        }
    }
}
