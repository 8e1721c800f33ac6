/*
 * Holds the vaccine PDF's document id and generation state. The field defaults hold when Gson
 * builds the object through the no-argument constructor and the keys are absent. An explicit JSON
 * null still overwrites them.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VaccinePdfInfo implements Serializable {

    @SerializedName("DocumentID")
    private String documentId = "";

    @SerializedName("DocumentStatus")
    private DocumentGenerationStatus documentStatus = DocumentGenerationStatus.DocumentNotGenerated;

    public String getDocumentId() {
        return documentId;
    }

    public DocumentGenerationStatus getDocumentStatus() { return documentStatus; }
}
