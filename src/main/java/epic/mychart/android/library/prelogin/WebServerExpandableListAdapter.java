/*
 * Groups web servers under region titles for an expandable list. The constructor sorts the region
 * names with a locale-aware collator, skips regions with no servers, and copies each remaining
 * region's servers into a parallel list, so group i pairs groupTitles i with serversByGroup i.
 * Group rows show the title, set to right gravity when the right-to-left resource flag is true,
 * and child rows are passed to one shared WebServerItemRenderer for binding.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import epic.mychart.android.library.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>An adapter to sort web servers based on their region.  The regions are drawn from a mapping of
 * regions to web servers.  Individual web servers are drawn from groups.</p>
 *
 * @see #WebServerExpandableListAdapter(Context, Map)
 */
public class WebServerExpandableListAdapter extends BaseExpandableListAdapter
{
    /**
     * Kept parallel to groupTitles: entry i is a new list holding the servers for title i, in the
     * order the map's list gave them.
     */
    private final List<ArrayList<WebServer>> serversByGroup = new ArrayList<>();
    private final List<String> groupTitles = new ArrayList<>();

    private final Context context;
    private final int childLayoutId;
    private final WebServerItemRenderer itemRenderer;

    public WebServerExpandableListAdapter(Context context, Map<String, ? extends List<WebServer>> sortedServersByRegion)
    {
        this.context = context;
        childLayoutId = R.layout.wp_web_server_list_item;
        itemRenderer = new WebServerItemRenderer();

        List<String> keyList = new ArrayList<>(sortedServersByRegion.keySet());
        Collator collator = Collator.getInstance(Locale.getDefault());
        // With canonical decomposition and SECONDARY strength, case differences do not affect the
        // order but accent differences do; "ohio" and "Ohio" compare equal, for example.
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.SECONDARY);

        Collections.sort(keyList, collator);
        for (String key : keyList)
        {
            // The isEmpty call below requires every value in the map to be non-null.
            List<WebServer> webServers = sortedServersByRegion.get(key);

            // Only add to the list if there is actually a group
            if (!webServers.isEmpty())
            {
                // The index the new group is about to take, which matches the title added to
                // groupTitles in the same step.
                int newIndex = serversByGroup.size();
                serversByGroup.add(new ArrayList<WebServer>());
                groupTitles.add(key);

                for (WebServer webServer : webServers)
                {
                    serversByGroup.get(newIndex).add(webServer);
                }
            }
        }
    }

    @Override
    public int getGroupCount()
    {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupIndex)
    {
        return serversByGroup.get(groupIndex).size();
    }

    @Override
    public Object getGroup(int groupIndex)
    {
        return groupTitles.get(groupIndex);
    }

    @Override
    public Object getChild(int groupIndex, int childIndex)
    {
        return serversByGroup.get(groupIndex).get(childIndex);
    }

    @Override
    public long getGroupId(int groupIndex)
    {
        // Group and child ids come from hashCode, so two entries can get the same id; hasStableIds
        // reports false.
        return groupTitles.get(groupIndex).hashCode();
    }

    @Override
    public long getChildId(int groupIndex, int childIndex)
    {
        return serversByGroup.get(groupIndex).get(childIndex).hashCode();
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wp_expandable_list_group, parent, false);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.ExpandableListGroup_Title);
            // The title TextView is stored as the view's tag so a recycled group view skips
            // findViewById.
            convertView.setTag(titleTextView);
        }

        ((TextView) convertView.getTag()).setText(groupTitles.get(groupPosition));
        // When the right-to-left flag is true, the title is set to right and vertically centered
        // gravity.
        if (context.getResources().getBoolean(R.bool.wp_is_right_to_left))
        {
            ((TextView) convertView.getTag()).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupIndex, int childIndex,
                             boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout parameters tied to a parent are not applied to
            // the child row.
            convertView = inflater.inflate(childLayoutId, null);
        }

        // childIndex is passed as the position, so the renderer treats the first server of each
        // group as position 0 for its default-item rule.
        itemRenderer.bindView(childIndex, convertView, serversByGroup.get(groupIndex).get(childIndex));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
