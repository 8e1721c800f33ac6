/*
 * Result value of a dialog, either OK or CANCEL.
 */
package com.brivitra.patientengagement.todo.models;

public enum DialogResult {
    OK,
    CANCEL
}
