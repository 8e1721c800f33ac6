/*
 * Binds provider rows for a single-choice list. LayoutArrayAdapter inflates the provider item
 * layout; createViewHolder caches the image and checked text view, and bindViewWithHolder writes
 * the provider's name, adding a primary-care marker when isPcp is true, and shows or hides the
 * photo by a feature flag.
 */
package app.scheduling;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.Provider;

import app.adapters.LayoutArrayAdapter;
import provider.photo.PhotoFeatures;

import java.util.List;

/**
 * Adapter for a list of Providers.
 */
public class ProviderListAdapter extends LayoutArrayAdapter<Provider> {


    //region Fields
    private class ViewHolder {
        public ProviderImageView providerImage;
        public CheckedTextView checkedTextView;
    }
    //endregion Fields

    //region Overrides

    @Override
    public Object createViewHolder(View v) {
        // A holder already stored in the view's tag is reused; otherwise the child views are
        // looked up once here.
        ViewHolder holder = (ViewHolder)v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.providerImage = v.findViewById(R.id.wp_provider_image);
            holder.checkedTextView = v.findViewById(R.id.wp_checked_textview);
        }
        return holder;
    }

    @Override
    public void bindViewWithHolder(int position, Provider item, Object holder, Context context) {
        ViewHolder viewHolder = (ViewHolder) holder;

        String providerName = item.getName();

        if (item.isPcp()) {
            String pcpString = CustomStrings.getString(getContext(), CustomStrings.StringType.PCP_INDICATOR);
            // The template resource takes the name and the configurable indicator as its two
            // format arguments; how they are joined comes from the string resource.
            providerName = context.getString(R.string.wp_compose_templatepcp, providerName, pcpString);
        }

        viewHolder.checkedTextView.setText(providerName);

        // Visibility is set in both branches because a recycled row keeps whatever visibility an
        // earlier item gave it.
        if (PhotoFeatures.isProviderPhotosEnabled()) {
            viewHolder.providerImage.setVisibility(View.VISIBLE);
            // The unmodified name is passed, not the version with the primary-care marker.
            viewHolder.providerImage.loadImage(item, item.getName());
        } else {
            viewHolder.providerImage.setVisibility(View.GONE);
        }

    }
    //endregion Overrides

    /**
     Constructs a ProviderListAdapter
     */
    public ProviderListAdapter(Context context, List<Provider> objects) {
        // Passes the row layout to the base adapter, which inflates it for each row.
        super(context, R.layout.wp_single_choice_list_provider_item, objects);
    }

}
