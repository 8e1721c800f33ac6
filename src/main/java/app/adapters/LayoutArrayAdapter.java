package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * An ArrayAdapter whose rows are inflated from one layout. A row's views are looked up once, by
 * createViewHolder, kept as the row's tag, and filled for each item by bindViewWithHolder.
 */
public abstract class LayoutArrayAdapter<T> extends ArrayAdapter<T> {

    protected final Context context;
    @LayoutRes
    protected final int layoutResId;

    public LayoutArrayAdapter(Context context, @LayoutRes int layoutResId, List<T> objects) {
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        bindView(position, getItem(position), view);
        return view;
    }

    /**
     * Fills a row with its item, looking up the row's views the first time.
     */
    protected void bindView(int position, T item, View view) {
        Object holder = view.getTag();
        if (holder == null) {
            holder = createViewHolder(view);
            view.setTag(holder);
        }
        bindViewWithHolder(position, item, holder, context);
    }

    /**
     * Looks up the views of a new row; by default the row itself is the holder.
     */
    public Object createViewHolder(View view) {
        return view;
    }

    /**
     * Fills the row's views with the item. Adapters that override bindView need not override this.
     */
    public void bindViewWithHolder(int position, T item, Object holder, Context context) {
    }
}
