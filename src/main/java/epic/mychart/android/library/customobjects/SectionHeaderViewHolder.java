/*
 * Holds the text view of a section header row in a RecyclerView. It tints the text with the
 * current organization's header color and offers setters that set the text together with a top
 * padding.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder
{

	public TextView headerText;

	public SectionHeaderViewHolder(View v)
	{
		super(v);

		headerText = (TextView) v.findViewById(R.id.wp_section_header_view_holder);

		IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
		// Without a theme, the text color from the layout is kept.
		if (theme != null)
		{
			headerText.setTextColor(theme.getBrandedColor(itemView.getContext(),
					IPETheme.BrandedColor.HEADER_TEXT_COLOR));
		}
	}

	public void setHeaderTextWithPadding(String headerText, int padding)
	{
		this.headerText.setText(headerText);
		// Only top padding is set; left, right and bottom are reset to 0.
		this.headerText.setPadding(0, padding, 0, 0);
	}

	public void setHeaderTextWithDefaultPadding(String headerText, Context resourceContext)
	{
		// The dimension resource is given in pixels as a float and rounded to the nearest whole
		// pixel.
		int padding = Math.round(resourceContext.getResources().getDimension(R.dimen.wp_general_padding));
		setHeaderTextWithPadding(headerText, padding);
	}

	public void setHeaderText(String headerText)
	{
		// A top padding of 0 also clears any padding left over from a recycled row.
		setHeaderTextWithPadding(headerText, 0);
	}
}
