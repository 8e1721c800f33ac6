/*
 * Holder for an informational header row in the changes list; bind shows the given string as the
 * header text.
 */
package com.brivitra.patientengagement.todo.changes;

import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.todo.R;

public class InfoHeaderViewHolder extends BaseViewHolder<String> {
    private TextView infoHeaderView;

    public InfoHeaderViewHolder(View v) {
        super(v);
        infoHeaderView = v.findViewById(R.id.wp_todo_changes_info_header);
    }

    @Override
    public void bind(String data) {
        infoHeaderView.setText(data);
    }
}
