/*
 * Shows a list of country strings as rows, each with a display name and a flag image that
 * LocaleUtil looks up from the country string; the row layout given to the superclass is the one
 * getView inflates.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.ArrayList;

/**
 * <p>The adapter for the country listing.</p>
 */
public class CountryListAdapter extends ArrayAdapter<String>
{
    private final Context context;
    private final ArrayList<String> countries;

    public CountryListAdapter(Context context, ArrayList<String> countries)
    {
        super(context, R.layout.wp_web_server_countries, countries);
        this.context = context;
        this.countries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call and convertView is not reused, so each row gets
        // its own label and flag views.
        View rowView = inflater.inflate(R.layout.wp_web_server_countries, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.wp_countryLabel);
        ImageView flagIconView = (ImageView) rowView.findViewById(R.id.wp_countryFlag);
        // The same country string at this position keys both the name lookup and the flag resource
        // lookup.
        String country = countries.get(position);
        String countryName = LocaleUtil.getCountryName(country);

        textView.setText(countryName);
        flagIconView.setImageResource(LocaleUtil.getFlagResource(country));

        return rowView;
    }
}
