/*
 * Base for view models that list rows derived from one appointment, publishing all of it through a
 * single ListContent value. Subclasses implement loadAppointment to build and publish the content.
 * refreshContent puts the current content back into a loading state.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewModel<RowViewModelType> {

    /**
     * Mutable holder for a list's title, subtitle, rows and loading flag. The title and subtitle
     * are providers, so their text is resolved only once a Context is available.
     */
    public static final class ListContent<RowViewModelType>{

        public boolean loading;

        public StringProvider title;
        public StringProvider subtitle;

        public List<RowViewModelType> rows = new ArrayList<>();

        /**
         * Returns null when no title provider is set; getSubtitle below behaves the same way.
         */
        public String getTitle(Context context) {
            return title == null ? null : title.getString(context);
        }

        public String getSubtitle(Context context) {
            return subtitle == null ? null : subtitle.getString(context);
        }

        public List<RowViewModelType> getRows() {
            return rows;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setTitle(StringProvider title) {
            this.title = title;
        }

        public void setSubtitle(StringProvider subtitle) {
            this.subtitle = subtitle;
        }

        public void setRows(List<RowViewModelType> rows) {
            this.rows = rows;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }
    }

    public final PEChangeObservable<ListContent<RowViewModelType>> contentObservable
            = new PEChangeObservable<>(null);

    public abstract void loadAppointment(Appointment appointment);

    /**
     * Does nothing until some content has been published. Otherwise it reuses the same
     * ListContent, keeping the title while clearing the subtitle and rows and marking it as
     * loading.
     */
    public void refreshContent() {
        ListContent<RowViewModelType> newContent = contentObservable.getValue();

        if (newContent == null) {
            return;
        }

        newContent.setLoading(true);
        newContent.setSubtitle(null);
        newContent.setRows(new ArrayList<RowViewModelType>());

        contentObservable.setValue(newContent);
    }
}
