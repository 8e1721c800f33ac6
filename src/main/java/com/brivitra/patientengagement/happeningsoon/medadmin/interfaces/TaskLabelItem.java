package com.brivitra.patientengagement.happeningsoon.medadmin.interfaces;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.model.TaskItem;

/**
 * A row that shows one task of an event.
 */
public interface TaskLabelItem {
    void bind(TaskItem taskItem, EncounterContext encounterContext);
}
