/*
 * Supplies a headerless warning banner for a test result. It is shown only when the detail carries
 * a non-blank warning message, and it pairs a black info icon with that message on the
 * organization's warning background color.
 */
package app.testresult.rows;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

import app.testresult.listeners.DetailActionListener;

public class MoreInfoRow extends TestResultSection<TestResultDetail>
{
    public MoreInfoRow(@NonNull TestResultDetail data, DetailActionListener actionListener)
    {
        super(data, actionListener);
    }

    @Override
    public boolean hasHeader()
    {
        return false;
    }

    @Override
    public String getTitle(@NonNull Context context)
    {
        return null;
    }

    @Override
    public boolean shouldShow()
    {
        return !StringUtils.isNullOrWhiteSpace(data.getWarningMessage());
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        // The theme is looked up for the current organization at build time, so the banner color
        // follows whichever organization is current when the view is created.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        TestResultDetailItemRow itemRow = new TestResultDetailItemRow(context);
        ImageView infoImageView = new ImageView(context);
        // setPadding takes raw pixels, so the 8 on each side does not scale with screen density.
        infoImageView.setPadding(8, 0, 8, 0);
        infoImageView.setImageResource(R.drawable.wp_icon_more_info);
        infoImageView.setColorFilter(Color.BLACK);
        itemRow.addCompactView(infoImageView);
        itemRow.setPlainRowText(data.getWarningMessage());
        // Colors the row's first child rather than the row itself, after the icon and text have
        // been added.
        itemRow.getChildAt(0).setBackgroundColor(theme.getBrandedColor(context, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        itemRow.makeHorizontal();
        return itemRow;
    }
}
