package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.TaskProgress;
import com.brivitra.patientengagement.todo.models.ToDoTask;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProgressListResponse
{
    @SerializedName(value = "ProgressList")
    private List<TaskProgress> progressList = new ArrayList<>();

    /**
     * Find the task progress object for the calling category.
     * If a progress can't be found create a new one.
     * @param category  The task category to look or build by
     * @return          The found task progress by category or new task progress.
     */
    public TaskProgress findProgress(ToDoTask.TaskCategory category)
    {
        for (int i = 0; i < progressList.size(); i++)
        {
            if (progressList.get(i).getContentType() == category)
            {
                return progressList.get(i);
            }
        }

        return new TaskProgress(category);
    }


    public List<TaskProgress> getProgressList()
    {
        return progressList;
    }
}
