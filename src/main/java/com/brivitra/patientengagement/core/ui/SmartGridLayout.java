/*
 * Arranges children in a grid whose column count follows the available width. Once setItemWidth
 * sets a positive width, each measure pass divides the width by it, assigns cells in row-major
 * order, sets that many columns, then lets GridLayout measure.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

public class SmartGridLayout extends GridLayout {

    /**
     * Zero, the default, leaves the children's own specs untouched.
     */
    private int _itemWidth = 0;
    private boolean _isInOnMeasure = false;

    public SmartGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmartGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartGridLayout(Context context) {
        super(context);
    }

    public void setItemWidth(int itemWidth) {
        this._itemWidth = itemWidth;
    }

    //try to make a smarter grid layout
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (_itemWidth > 0 && !_isInOnMeasure) {
            _isInOnMeasure = true;
            // For example, 1000 px at 300 px per item gives 3 columns; a width of 0 gives 0,
            // raised to 1.
            int itemsPerRow = MeasureSpec.getSize(widthMeasureSpec) / _itemWidth;
            if (itemsPerRow == 0) {
                itemsPerRow = 1;
            }
            int col = 0;
            int row = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) child.getLayoutParams();
                params.rowSpec = GridLayout.spec(row, 1);
                // Weight 1 on every column lets the columns share leftover width.
                params.columnSpec = GridLayout.spec(col, 1, 1);
                child.setLayoutParams(params);
                col++;
                if (col >= itemsPerRow) {
                    col = 0;
                    row++;
                }
            }
            requestLayout();
            setColumnCount(itemsPerRow);
            _isInOnMeasure = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
