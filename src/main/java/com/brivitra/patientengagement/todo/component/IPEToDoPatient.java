package com.brivitra.patientengagement.todo.component;

/**
 * A patient whose to-do list the to-do component can show.
 */
public interface IPEToDoPatient {
}
