package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TaskSection extends Change implements Parcelable {

    private List<ToDoTask> tasks;

    public List<ToDoTask> getTasks() {
        return tasks;
    }

    /**
     * Leaves tasks unset.
     */
    public TaskSection() {
        super();
    }

    public TaskSection(ChangeType type, List<ToDoTask> tasks) {
        super(type);
        this.tasks = tasks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(type.getValue()) ;
        dest.writeTypedList(tasks);
    }

    public TaskSection(Parcel in) {
        type = ChangeType.fromInt(in.readInt());

        tasks = new ArrayList<ToDoTask>();
        in.readTypedList(tasks, ToDoTask.CREATOR);
    }

    public static final Parcelable.Creator<TaskSection> CREATOR
            = new Parcelable.Creator<TaskSection>() {
        public TaskSection createFromParcel(Parcel in) {
            return new TaskSection(in);
        }

        public TaskSection[] newArray(int size) {
            return new TaskSection[size];
        }
    };
}
