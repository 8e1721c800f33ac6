package epic.mychart.android.library.appointments;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out the appointment list: one vertical column of sections and rows.
 */
public class AppointmentListLayoutManager extends LinearLayoutManager
{
    public AppointmentListLayoutManager(Context context)
    {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
