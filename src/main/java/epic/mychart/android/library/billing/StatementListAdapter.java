package epic.mychart.android.library.billing;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import app.adapters.LayoutArrayAdapter;
import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

/**
 * The adapter for the list of billing statements.
 */
public class StatementListAdapter extends LayoutArrayAdapter<Statement> {
    /**
     * Holds the row's child views, looked up once in createViewHolder and reused on every bind of
     * that row.
     */
    public static class StatementViewHolder {
        public UnreadIndicatorView readIndicator;
        public TextView titleView;
        public TextView amountView;
        public View rootView;
    }

    public final boolean readOnly;

    /**
     * Creates a new {@link StatementListAdapter}.
     * @param context The current context.
     * @param layoutResId The layout resource id. This is the layout of each list row.
     * @param statements The list of statements displayed by this adapter.
     * @param isReadOnly When false, rows are made clickable and lose their background.
     */
    public StatementListAdapter(Context context, int layoutResId, List<Statement> statements, boolean isReadOnly) {
        super(context, layoutResId, statements);
        this.readOnly = isReadOnly;
    }

    @Override
    public Object createViewHolder(View rootView) {
        StatementViewHolder viewHolder = new StatementViewHolder();

        // The row layout may not contain this view, in which case it stays null;
        // bindViewWithHolder checks for that.
        viewHolder.readIndicator = rootView.findViewById(R.id.StatementListItem_ReadIndicator);

        viewHolder.titleView = rootView.findViewById(R.id.StatementListItem_Title);
        viewHolder.amountView = rootView.findViewById(R.id.StatementListItem_Amount);
        viewHolder.rootView = rootView;

        return viewHolder;
    }

    @Override
    public void bindViewWithHolder(int position, Statement itemToBeBound, Object viewHolder, Context context) {
        StatementViewHolder statementViewHolder = (StatementViewHolder) viewHolder;

        // Read-only rows keep the clickable state and background from the layout; only editable
        // rows are changed.
        if (!readOnly) {
            statementViewHolder.rootView.setClickable(true);

            // Set null bg resource
            statementViewHolder.rootView.setBackgroundResource(0);
        }

        // Set the statement view status.
        UnreadIndicatorView indicatorView = statementViewHolder.readIndicator;
        // findViewById gave null if the row layout has no indicator, so the indicator step is
        // skipped.
        if (indicatorView != null)
        {
            indicatorView.setStyle(UnreadIndicatorView.UnreadIndicatorStyle.BILLING_STATEMENT);
            indicatorView.setUnread(!itemToBeBound.isViewed());
        }

        // Show statement date.
        String dateString = DateUtil.formatDateOfType(getContext(), itemToBeBound.getStatementDate(), DateUtil.DateFormatType.MEDIUM);
        // The same date text is passed into the accessibility string below. Typefaces are set on
        // both branches so a reused row never keeps bold text from an earlier unread statement.
        statementViewHolder.titleView.setText(dateString);

        // Make the title bold if unread.
        statementViewHolder.titleView.setTypeface(null, itemToBeBound.isViewed() ? Typeface.NORMAL : Typeface.BOLD);

        // Set the accessibility statement
        int accessibilityStringId = itemToBeBound.isViewed() ? R.string.wp_billing_voiceover_statement_title : R.string.wp_billing_voiceover_statement_title_unread;
        // The spoken description carries the read or unread state, which the bold text shows only
        // visually.
        statementViewHolder.titleView.setContentDescription(getContext().getString(accessibilityStringId, dateString));

        // Show amount due.
        statementViewHolder.amountView.setText(ViewUtils.formatCurrency(itemToBeBound.getBalance()));

        // Make the amount bold if unread.
        statementViewHolder.amountView.setTypeface(null, itemToBeBound.isViewed() ? Typeface.NORMAL : Typeface.BOLD);
    }
}
