package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import ma.c_2;

public class VaccinePdfInfo implements Serializable {

    /**
     * Starts as an empty string, not null.
     */
    @c_2("DocumentID")
    private String documentId = "";

    /**
     * Reads as not generated until a response sets it.
     */
    @c_2("DocumentStatus")
    private DocumentGenerationStatus documentStatus = DocumentGenerationStatus.DocumentNotGenerated;

    public String getDocumentId() {
        return documentId;
    }

    public DocumentGenerationStatus getDocumentStatus() { return documentStatus; }
}
