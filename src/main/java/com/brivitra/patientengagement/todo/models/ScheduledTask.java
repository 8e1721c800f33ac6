package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

public class ScheduledTask extends ToDoTask implements Cloneable{
    @SerializedName("NextDueInstance")
    private Date nextDueInstance;
    @SerializedName("FrequencyInfo")
    private TaskSchedule frequencyInfo;

    public ScheduledTask(){
        // Both direct constructors set the inherited isPatientCreated flag. The Parcel constructor
        // leaves it to super(in).
        this.isPatientCreated = Boolean.TRUE;
    }

    public ScheduledTask(TaskSchedule frequencyInfo){
        this.setFrequencyInfo(frequencyInfo);
        this.isPatientCreated = Boolean.TRUE;
    }

    public ScheduledTask(Parcel in){
        super(in);
        nextDueInstance = TodoHelper.readNullableDate(in);
        frequencyInfo = (TaskSchedule) in.readParcelable(TaskSchedule.class.getClassLoader());
    }

    public void setFrequencyInfo(TaskSchedule frequencyInfo){
        this.frequencyInfo = frequencyInfo;
    }

    // Deep copy via a parcel round trip
    @Override
    public ScheduledTask clone() {
        // Writes into a pooled Parcel and rewinds to position 0 so reading starts at the first
        // byte. It then rebuilds through CREATOR and recycles the Parcel. The schedule in the copy
        // is a newly read object, not shared with this task.
        Parcel p = Parcel.obtain();
        this.writeToParcel(p, 0);
        p.setDataPosition(0);
        ScheduledTask task = ScheduledTask.CREATOR.createFromParcel(p);
        p.recycle();
        return task;
    }

    public TaskSchedule getFrequencyInfo(){
        return frequencyInfo;
    }

    public Date getNextDueInstance(){ return nextDueInstance; }

    public boolean isSingleInstance(){
        // True only for exactly one occurrence; zero or several both give false.
        return this.getOccurrences() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // The parent bytes must come first here and in the Parcel constructor, because super(in)
        // consumes them before the date is read.
        super.writeToParcel(dest, flags);
        TodoHelper.writeNullableDate(dest, nextDueInstance);
        dest.writeParcelable(frequencyInfo, flags);
    }

    public static final Parcelable.Creator<ScheduledTask> CREATOR = new Parcelable.Creator<ScheduledTask>(){
        @Override
        public ScheduledTask createFromParcel(Parcel source) { return new ScheduledTask(source); }

        @Override
        public ScheduledTask[] newArray(int size) { return new ScheduledTask[size]; }
    };
}
