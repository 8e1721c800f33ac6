package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.callbacks.Named;

/**
 * A list of items of which one can be checked (the list view's single choice mode), each shown by
 * its name.
 */
public class SingleChoiceListAdapter<T> extends ArrayAdapter<T> {

    public SingleChoiceListAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        T item = getItem(position);
        if (item instanceof Named && view instanceof TextView) {
            ((TextView) view).setText(((Named) item).getName());
        }
        return view;
    }
}
