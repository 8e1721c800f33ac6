package com.brivitra.patientengagement.todo.bottomsheet;

import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.todo.menu.ToDoMenuItem;

/**
 * A bottom sheet row: a menu option with its icon, header and helper text. A plain row is tapped;
 * a SwitchItem row carries a switch.
 */
public class BottomSheetItem implements ToDoMenuItem {
    private final ToDoMenuOption option;
    private final Drawable icon;
    private final String title;
    private final String detail;
    private final BottomSheetType.Kind kind;

    public BottomSheetItem(ToDoMenuOption option, Drawable icon, String title, String detail, BottomSheetType.Kind kind) {
        this.option = option;
        this.icon = icon;
        this.title = title;
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public ToDoMenuOption getOption() {
        return option;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public BottomSheetType.Kind getKind() {
        return kind;
    }
}
