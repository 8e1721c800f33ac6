package com.brivitra.patientengagement.todo.models;

/**
 * Items that can report duplication. Both implementations shown always return false.
 */
public interface TodoItem2 {
     boolean isDuplicateOf(TodoItem2 other);
}
