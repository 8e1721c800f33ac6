/*
 * Base class for the sections of a test result detail screen. Subclasses supply visibility, title,
 * header choice and content, and getView assembles them once and caches the result. The listener
 * is held through a WeakReference, so getListener returns null when none was given or it has been
 * collected. getView does not check shouldShow, so callers decide which sections to build.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.annotation.Nullable;

import app.testresult.listeners.DetailActionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.views.TestResultDetailSectionHeader;

import java.lang.ref.WeakReference;

public abstract class TestResultSection<T> {

    public T data;
    /**
     * Null when the section was built without a listener.
     */
    public WeakReference<DetailActionListener> listenerRef;

    /**
     * Assigned only by getView, and only for sections with a header.
     */
    public TestResultDetailSectionHeader header;
    /**
     * Holds the view from the first getView call and is returned on every later call.
     */
    public View contentView;

    public TestResultSection(T data) {
        this(data, null);
    }

    public TestResultSection(T data, DetailActionListener listener) {
        this.data = data;

        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public abstract boolean hasHeader();

    @Nullable
    public final DetailActionListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    public abstract String getTitle(Context context);

    public TestResultDetailSectionHeader createHeader(Context c) {
        // Receives the listener, which may be null.
        TestResultDetailSectionHeader header = new TestResultDetailSectionHeader(c, getListener());
        header.setName(getTitle(c), isHeaderInset());
        return header;
    }
    public abstract boolean shouldShow();
    public abstract View createContent(Context c);

    public boolean isHeaderInset() {
        return false;
    }

    public final boolean isHeader(TestResultDetailSectionHeader header) {
        // Compares identity, not equality; this is false before getView has built a header.
        return header == this.header;
    }

    public final @Nullable TestResultDetailSectionHeader getHeader() {
        return header;
    }

    public final @Nullable View getContentView() {
        return contentView;
    }

    public View getView(Context c) {
        // Later calls return the first view, even when a different Context is passed.
        if (contentView != null) {
            return contentView;
        }

        View content = createContent(c);

        //if section has no header just return the content itself
        if (!hasHeader()) {
            contentView = content;
            return content;
        }

        //otherwise create and add our header
        header = createHeader(c);

        LinearLayout out = new LinearLayout(c);
        out.setOrientation(LinearLayout.VERTICAL);
        out.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        out.addView(content);
        // Caches the wrapper holding header and content, not the bare content.
        return (contentView = out);
    }

    public final LinearLayout createDividerLayout(Context c) {
        LinearLayout layout = new LinearLayout(c);
        layout.setDividerDrawable(c.getDrawable(R.drawable.wp_list_divider));
        // Dividers are drawn only between children, never above the first or below the last.
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }
}
