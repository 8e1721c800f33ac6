package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;

/**
 * The row of up to three action buttons under a feed cell. It shows a button for each action of its
 * ActionButtonsHolder that has display text, and tells its listener which action was tapped.
 */
public class FeedActionButtonsControl extends LinearLayout {

    /**
     * Supplies the actions of a cell; any of them may be null.
     */
    public interface ActionButtonsHolder {
        Action getPrimaryAction();

        Action getSecondaryAction();

        Action getTertiaryAction();
    }

    public interface OnActionClickListener {
        void onActionClicked(Action action);
    }

    private OnActionClickListener listener;

    public FeedActionButtonsControl(Context context) {
        super(context);
    }

    public FeedActionButtonsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the buttons from the holder's actions; hides the control when none has text.
     */
    public void setActions(ActionButtonsHolder holder) {
        removeAllViews();
        if (holder != null) {
            addButton(holder.getPrimaryAction());
            addButton(holder.getSecondaryAction());
            addButton(holder.getTertiaryAction());
        }
        setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addButton(final Action action) {
        if (action == null || action.getDisplayText() == null || action.getDisplayText().trim().isEmpty()) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(action.getDisplayText());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClicked(action);
                }
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
