/*
 * Holds a series answer id, the ordered questionnaire ids of the series, and a category that maps
 * to a SeriesType. pickQuestionnaireId combines two caller keys with the answer id to pick the
 * same questionnaire every time. It returns that questionnaire joined to the answer id.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.google.gson.annotations.SerializedName;

public class QuestionnaireSeries implements Parcelable {
    @SerializedName("SeriesAnswerID")
    private String seriesAnswerId;
    @SerializedName("QuestionnaireIDs")
    private List<String> questionnaireIds;
    @SerializedName("PersistentQuestionnaireType")
    private Category seriesCategory;

    public QuestionnaireSeries() {}

    public QuestionnaireSeries(Parcel in) {
        seriesAnswerId = in.readString();
        questionnaireIds = new ArrayList<>();
        in.readStringList(questionnaireIds);
        seriesCategory = (Category) in.readParcelable(Category.class.getClassLoader());
    }

    public SeriesType getSeriesType(){
        // fromCategory calls getValue on the category, so a series with no category throws
        // NullPointerException here.
        return SeriesType.fromCategory(seriesCategory);
    }

    public enum SeriesType {
        GENERAL(1),
        SYMPTOM_CHECK_IN(2),
        INVALID(-1);
        private final int _value;
        SeriesType(int value) { _value = value; }

        public static SeriesType fromCategory(Category seriesCategory) {
            // A value of 1 maps to GENERAL and 2 to SYMPTOM_CHECK_IN. Any other value, such as 7,
            // finds no match and ends at INVALID.
            int value = seriesCategory.getValue();
            for (SeriesType t : SeriesType.values()) {
                if (t._value == value) {
                    return t;
                }
            }
            return INVALID;
        }
        public int getValue() {
            return _value;
        }
    }

    /**
     * Selects a questionnaire deterministically within a series based on provided string keys
     * @param key1 A key used to select a questionnaire in a series
     * @param key2 Another key used to select a questionnaire in a series
     * @return A single questionnaire id in a series specified by key1 and key2
     */
    public String pickQuestionnaireId(String key1, String key2){
        if (seriesAnswerId != null && questionnaireIds != null && questionnaireIds.size() > 0) {
            String combinedKey = key1 + key2 + seriesAnswerId;
            // String.hashCode and java.util.Random are fully specified, so equal keys and answer
            // id always give the same seed and index. With three ids, nextInt(3) yields 0, 1 or 2
            // and repeats it for the same inputs. A null key joins as the text "null".
            Random r = new Random(combinedKey.hashCode());
            int index = r.nextInt(questionnaireIds.size());
            String questionnaireId = questionnaireIds.get(index);
            // Joins the chosen id and the answer id with an underscore, so id "Q2" with answer id
            // "S9" gives "Q2_S9".
            return questionnaireId + "_" + seriesAnswerId;
        } else {
            return "";
        }
    }
    public String getSeriesAnswerId() {
        return seriesAnswerId != null ? seriesAnswerId : "";
    }
    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seriesAnswerId);
        dest.writeStringList(questionnaireIds);
        dest.writeParcelable(seriesCategory, flags);
    }

    public static final Creator<QuestionnaireSeries> CREATOR = new Creator<QuestionnaireSeries>() {
        @Override
        public QuestionnaireSeries createFromParcel(Parcel in) {
            return new QuestionnaireSeries(in);
        }

        @Override
        public QuestionnaireSeries[] newArray(int size) {
            return new QuestionnaireSeries[size];
        }
    };
}
