package com.brivitra.patientengagement.todo.bottomsheet;

/**
 * The kinds of bottom sheet rows; each kind has its own view holder.
 */
public final class BottomSheetType {

    public enum Kind {
        ITEM,
        SWITCH
    }

    private BottomSheetType() {
    }
}
