/*
 * Fills a web server row. It caches the row's child views in a ViewHolder tag, sets the title,
 * name and accessibility text, shows or hides the edit controls, hides the row of the selected org
 * id, and shows the login banner. A banner already held by the WebServer is drawn at once;
 * otherwise a CustomAsyncTask fetches it, and the callback compares the holder's stored image
 * handle with the item's to tell whether the row was rebound to another server in the meantime.
 * setEditMode and setSelectedOrgId change state that takes effect on the next bindView.
 */
package epic.mychart.android.library.prelogin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.ViewTaskCallback;

/**
 * <p>This class is a helper class to the web server list.  It takes a web server that should be drawn
 * and decides how it should be drawn based on its position, the edit mode and whether it is selected or not.</p>
 */
class WebServerItemRenderer
{
    private String selectedOrgId = "";
    private boolean editMode;

    void bindView(int pos, View view, WebServer item)
    {
        ViewHolder holder = getViewHolder(view, item);

        // Position 0 counts as the default item in a branded app, or in a non-branded app whose
        // custom server type is CUSTOM_SERVER_WEBSERVER. A default item never gets a delete button
        // or drag handle, and it is disabled while edit mode is on.
        boolean defaultItem = (MyChartManager.isBrandedApp() && pos == 0) ||
                (!MyChartManager.isBrandedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER && (pos == 0));

        // A banner already cached on the item is drawn directly; otherwise the loading view shows
        // while the image is fetched.
        if (item.getLoginBanner() != null)
        {
            showBanner(holder.loadingView, holder.bannerImage, item.getLoginBanner());
        }
        else
        {
            showLoading(holder);
            loadBanner(view, holder.loadingView, holder.bannerImage, item);
        }

        holder.titleText.setText(item.getMyChartBrandName());
        holder.nameText.setText(item.getOrganizationName());
        String rowDescription = view.getContext().getString(R.string.wp_webservers_organizationcelldescription, item.getOrganizationName(), item.getMyChartBrandName());
        view.setContentDescription(rowDescription);
        String deleteOrganizationAccessibilityString = view.getContext().getString(R.string.wp_prelogin_delete_organization_accessibility_text, item.getMyChartBrandName());
        holder.deleteButton.setContentDescription(deleteOrganizationAccessibilityString);
        holder.deleteButton.setVisibility(isEditMode() && !defaultItem ? View.VISIBLE : View.INVISIBLE);
        holder.draggableHandle.setVisibility(isEditMode() && !defaultItem ? View.VISIBLE : View.INVISIBLE);
        // Both branches set the enabled state, so a recycled view does not carry over the disabled
        // state of an earlier default row.
        if(isEditMode() && defaultItem)
        {
            view.setEnabled(false);
        }
        else
        {
            view.setEnabled(true);
        }
        // INVISIBLE rather than GONE keeps the row's space, so the selected server leaves a gap in
        // the list.
        view.setVisibility(item.getOrgId().equals(selectedOrgId) ? View.INVISIBLE : View.VISIBLE);
    }

    private ViewHolder getViewHolder(View view, WebServer item)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder)
        {
            holder = new ViewHolder();
            holder.bannerImage = (ImageView) view.findViewById(R.id.ListItem_Banner);
            holder.deleteButton = view.findViewById(R.id.WebServerListItem_Delete);
            holder.draggableHandle = view.findViewById(R.id.ListItem_Draggable);
            holder.loadingView = view.findViewById(R.id.WebServerListItem_Loading);
            holder.nameText = (TextView) view.findViewById(R.id.WebServerListItem_Name);
            holder.titleText = (TextView) view.findViewById(R.id.ListItem_Title);

            view.setTag(holder);
        }

        // Set on every bind, including reuse, so the holder always names the latest bound item's
        // image handle; the async callbacks compare against it to detect recycling.
        holder.orgId = item.getImageHandle(); //used to check if the view has been recycled since the request was sent

        return holder;
    }

    static protected class ViewHolder
    {
        ImageView bannerImage;
        View deleteButton;
        View draggableHandle;
        View loadingView;
        TextView nameText;
        TextView titleText;
        String orgId;
    }

    void showLoading(ViewHolder holder)
    {
        holder.bannerImage.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.VISIBLE);
    }

    void loadBanner(final View view, final View loadingView, final ImageView bannerImage, final WebServer item)
    {
        loadingView.setVisibility(View.VISIBLE);

        // The view and item are captured so the callbacks can compare the row's current tag with
        // this item once the fetch finishes.
        CustomAsyncTask<Bitmap> bitmapTask = new CustomAsyncTask<>(new ViewTaskCallback<Bitmap>(view, item)
        {
            @Override
            public void onSuccess(Bitmap bitmap)
            {
                boolean displayedImage = false;
                if (bitmap != null)
                {
                    // The bitmap is cached on the item even if the row has been recycled, so a
                    // later bind draws it without another fetch.
                    item.setLoginBanner(bitmap);

                    // Make sure the item hasn't already been reused.
                    ViewHolder tag = ((ViewHolder) view.getTag());
                    // Draws the bitmap only if the view still belongs to the item that requested
                    // it. Otherwise the row is left to the newer bind.
                    if (tag != null && !StringUtils.isNullOrWhiteSpace(tag.orgId) && tag.orgId.equals(item.getImageHandle()))
                    {
                        showBanner(loadingView, bannerImage, bitmap);
                        displayedImage = true;
                    }
                }

                // When no bitmap arrived or it was not drawn, the loading view is cleared only if
                // the row still shows this item, which leaves a newer bind's state alone.
                if (!displayedImage && !isRecycled(view, item))
                {
                    hideBanner(loadingView, bannerImage);
                }
            }

            @Override
            public void onError(NetworkCallResult result)
            {
                if (!isRecycled(view, item))
                {
                    hideBanner(loadingView, bannerImage);
                }
            }
        });

        int height = view.getContext().getResources().getDimensionPixelSize(R.dimen.wp_server_banner_image_height);
        // The fetch is keyed by the item's image handle, with the banner height taken in pixels
        // from a dimension resource.
        bitmapTask.getImage(item.getImageHandle(), -1, height);
    }

    void showBanner(View loadingView, ImageView bannerImage, Bitmap successImage)
    {
        bannerImage.setImageBitmap(successImage);
        bannerImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void hideBanner(View loadingView, ImageView bannerImage)
    {
        // On failure, the banner area stays INVISIBLE, so the row keeps its
        // height.
        bannerImage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private boolean isRecycled(View view, WebServer item)
    {
        ViewHolder tag = (ViewHolder) view.getTag();
        // A null tag counts as not recycled. TextUtils.equals treats two nulls as equal, so a null
        // handle on the item matches a null orgId in the holder.
        return tag != null && !TextUtils.equals(tag.orgId, item.getImageHandle());
    }

    public void setSelectedOrgId(String orgId)
    {
        selectedOrgId = orgId;
    }

    void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }


    private boolean isEditMode()
    {
        return editMode;
    }
}
