package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.adapters.LayoutArrayAdapter;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * <p>An adapter to handle the web server items in the web server list.</p>
 */
public class WebServerListAdapter extends LayoutArrayAdapter<WebServer>
{
    private final ArrayList<WebServer> servers;
    private final ArrayList<WebServer> filteredServers;
    private final WebServerItemRenderer itemRenderer;
    private final Context context2;
    private final boolean filterEnabled;

    /**
     * When filtering is disabled, filteredServers is null and setFilteredServers must not be
     * called. When it is enabled, filteredServers starts as a copy of the full list, and every
     * search runs against that copy.
     */
    public WebServerListAdapter(Context context, ArrayList<WebServer> webservers, boolean filterEnabled)
    {
        super(context, R.layout.wp_web_server_list_item, webservers);
        this.servers = webservers;
        this.filteredServers = filterEnabled ? new ArrayList<>(webservers) : null;
        this.context2 = context;
        this.filterEnabled = filterEnabled;

        itemRenderer = new WebServerItemRenderer();
    }

    public void setEditMode(boolean editMode)
    {
        itemRenderer.setEditMode(editMode);
    }

    public void selectServer(int index)
    {
        itemRenderer.setSelectedOrgId(servers.get(index).getOrgId());
    }

    public void clearSelection()
    {
        itemRenderer.setSelectedOrgId("");
    }

    /**
     * Moves a web server within the server list from the given index to the given index.
     * @param from The position to move from.
     * @param to The position to move to.
     */
    public void moveServer(int from, int to)
    {
        // When the first row is the fixed default server, nothing may move into position 0.
        // Branded apps and non-branded apps with a custom web server both pin row 0, the same rule
        // the renderer uses.
        if (MyChartManager.isBrandedApp() && to == 0)
        {
            return;
        }
        else if (!MyChartManager.isBrandedApp() &&
                WebServer.getCustomServerType() ==
                        WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER &&
                to == 0)
        {
            return;
        }

        // Adjacent swaps move one element and shift the ones between it and the target by one. For
        // example, from 1 to 3 swaps (1,2) then (2,3), and from 3 to 1 swaps (3,2) then (2,1).
        int dir = from < to ? 1 : -1;

        //Move the server one position at a time until we are at the desired position
        for (int i = 0; Math.abs(i) < Math.abs(to - from); i += dir)
        {
            Collections.swap(servers, from + i, from + i + dir);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int pos, WebServer item, View view)
    {
        itemRenderer.bindView(pos, view, item);
        if ((MyChartManager.isBrandedApp() && pos == 0) ||
             (!MyChartManager.isBrandedApp() &&
             WebServer.getCustomServerType() ==
                     WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER &&
             pos == 0))
        {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent)
    {
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context2.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.wp_web_server_list_item, null);
        }

        // Rows are read from servers, which after filtering holds only the published results.
        bindView(pos, servers.get(pos), view);

        return view;
    }

    @Override
    public int getCount()
    {
        return servers.size();
    }

    /**
     * Clears the original server list and adds a new set of servers to it.
     * @param newServers The list of servers to add to the list.
     */
    public void replaceServers(ArrayList<WebServer> newServers)
    {
        this.servers.clear();
        this.servers.addAll(newServers);
        notifyDataSetChanged();
    }

    /**
     * Replaces the set that searches run against. It does not refresh the visible list until the
     * next filter pass.
     */
    public void setFilteredServers(Collection<? extends WebServer> servers)
    {
        filteredServers.clear();
        filteredServers.addAll(servers);
    }

    /**
     * Custom filter to filter items based on the filter text provided.
     * @return The filter to filter server list data by, or null if filtering is disabled
     */
    @Override
    public Filter getFilter()
    {
        if (!filterEnabled)
        {
            return null;
        }
        else
        {
            return new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence filterText)
                {
                    FilterResults filterResults = new FilterResults();
                    LinkedHashSet<WebServer> filteredList = new LinkedHashSet<>();

                    // Empty or whitespace-only text shows every server in filteredServers.
                    if (!StringUtils.isNullOrWhiteSpace(filterText.toString()))
                    {
                        // Input is trimmed and upper-cased with a fixed locale, so the result does
                        // not depend on the device language. Digits are unaffected, so the zip
                        // check still sees them.
                        String filter = filterText.toString().trim().toUpperCase(Locale.US);

                        filterByInput(filter, filteredList);
                    }
                    else
                    {
                        // A LinkedHashSet keeps the order results were added and drops any server
                        // added twice.
                        filteredList.addAll(filteredServers);
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults filterResults)
                {
                    // Clear the adapter list
                    servers.clear();

                    if (filterResults != null && filterResults.values != null)
                    {
                        // Populate the adapter list
                        @SuppressWarnings("unchecked")
                        Collection<WebServer> list = (Collection<WebServer>) filterResults.values;
                        servers.addAll(list);
                    }

                    // Update the UI if needed
                    notifyDataSetChanged();
                }

                /**
                 * This method filters the server list based on the input. If the input is a positive numeric string that
                 * is between two and five characters long, then assume that the string is a zip code and filter by
                 * region.  Otherwise, filter by keyword.
                 *
                 * @param input The text string to filter the server list by region or keyword.
                 * @param filteredList The filtered list of servers that match the filter criteria.
                 */
                void filterByInput(String input, LinkedHashSet<WebServer> filteredList)
                {
                    int zipParsed = -1;
                    try
                    {
                        zipParsed = Integer.parseInt(input);
                    }
                    catch (NumberFormatException ex)
                    {
                        // not numeric, filter by keyword below
                    }

                    // Only a positive number with 2 to 5 characters is treated as a zip code. Its
                    // first two digits, 00 to 99, index regionKeywords. For example, "53703" gives
                    // 53, which is "wisconsin", and "05" gives 5. Zero, negative numbers and
                    // one-character input fall through to the keyword search.
                    if (zipParsed > 0 && input.length() > 1 && input.length() < 6)
                    {
                        String zip = input.substring(0, 2);
                        int zipDisambiguator = Integer.parseInt(zip);
                        filterByRegion(zipDisambiguator, filteredList);
                    }
                    else
                    {
                        filterByRank(input, filteredList);
                    }
                }

                /**
                 * @param zipDisambiguator The region index taken from the first two digits of the zip code
                 * @param filteredList The items to be stored in this list
                 */
                void filterByRegion(int zipDisambiguator, LinkedHashSet<WebServer> filteredList)
                {
                    // The index is always 0 to 99 here because it comes from two parsed digits,
                    // and the table has exactly 100 entries.
                    String keyword = regionKeywords[zipDisambiguator];

                    // One table entry can name several regions, for example "massachusetts,rhode
                    // island". A server matches if any of its region keywords equals any of these
                    // parts.
                    String[] keywordParts = keyword.split(",");


                    for (WebServer webServer : filteredServers)
                    {
                        // Servers without region keywords can never match a zip search.
                        if (webServer.getRegionKeywords() == null)
                        {
                            continue;
                        }

                        String[] keywordArray = webServer.getRegionKeywords();
                        boolean partMatch = false;
                        for (String keywordPart : keywordArray)
                        {
                            // Table entries are already lower case, so only the server's keywords
                            // need lowering. The comparison is an exact whole-phrase match, not a
                            // substring match.
                            keywordPart = keywordPart.toLowerCase(Locale.US);
                            for (String part : keywordParts)
                            {
                                if (part.equals(keywordPart))
                                {
                                    partMatch = true;
                                    filteredList.add(webServer);
                                    break;  //break at the server level since we've found a match
                                }
                            }
                            if (partMatch)
                            {
                                break;  //break at the keyword array level since we've found a match
                            }
                        }
                    }
                }

                /**
                 * @param input The text that was filtered on.
                 * @param filteredList The items to be stored in this list
                 */
                void filterByRank(String input, LinkedHashSet<WebServer> filteredList)
                {
                    // Results are ordered as all exact matches, then full-word matches, then
                    // partial-word matches. Within each group, the order of filteredServers is
                    // kept. NO_MATCH servers are dropped.
                    ArrayList<WebServer> exactMatches = new ArrayList<>();
                    ArrayList<WebServer> fullWordMatches = new ArrayList<>();
                    ArrayList<WebServer> partialWordMatches = new ArrayList<>();
                    WebServer.CustomerSearchRank serverRank = WebServer.CustomerSearchRank.NO_MATCH;

                    for (WebServer webServer : filteredServers)
                    {
                        serverRank = webServer.getSearchRank(input);
                        switch (serverRank)
                        {
                            case EXACT_MATCH:
                                exactMatches.add(webServer);
                                break;
                            case FULL_WORD_MATCH:
                                fullWordMatches.add(webServer);
                                break;
                            case PARTIAL_WORD_MATCH:
                                partialWordMatches.add(webServer);
                                break;
                        }
                    }

                    filteredList.addAll(exactMatches);
                    filteredList.addAll(fullWordMatches);
                    filteredList.addAll(partialWordMatches);
                }
            };
        }
    }

    /**
     * Indexed by the first two digits of a zip code, so the array must hold exactly 100 entries.
     * Entries must stay lower case, and multiple regions are joined with ',' and no spaces around
     * the comma.
     */
    private static final String[] regionKeywords = {
            "territories",                      //region 0                         
            "massachusetts",                    //region 1                     
            "massachusetts,rhode island",       //region 2              
            "maine,new hampshire",              //region 3             
            "maine",                            //region 4          
            "massachusetts,vermont",            //region 5              
            "connecticut,new york",             //region 6              
            "new jersey",                       //region 7       
            "new jersey",                       //region 8       
            "military",                         //region 9    
            "new york",                         //region 10           
            "new york",                         //region 11        
            "new york",                         //region 12        
            "new york",                         //region 13        
            "new york",                         //region 14        
            "pennsylvania",                     //region 15          
            "pennsylvania",                     //region 16          
            "pennsylvania",                     //region 17          
            "pennsylvania",                     //region 18          
            "delaware,pennsylvania",            //region 19           
            "washington dc,maryland,virginia",  //region 20       
            "maryland",                         //region 21       
            "virginia",                         //region 22       
            "virginia",                         //region 23       
            "virginia,west virginia",           //region 24           
            "west virginia",                    //region 25      
            "west virginia",                    //region 26      
            "north carolina",                   //region 27        
            "north carolina",                   //region 28        
            "south carolina",                   //region 29        
            "georgia",                          //region 30     
            "georgia",                          //region 31     
            "florida",                          //region 32     
            "florida",                          //region 33     
            "florida",                          //region 34     
            "alabama",                          //region 35     
            "alabama",                          //region 36     
            "tennessee",                        //region 37       
            "mississippi,tennessee",            //region 38           
            "georgia,mississippi",              //region 39         
            "kentucky",                         //region 40        
            "kentucky",                         //region 41        
            "kentucky",                         //region 42        
            "ohio",                             //region 43     
            "ohio",                             //region 44     
            "ohio",                             //region 45     
            "indiana",                          //region 46        
            "indiana",                          //region 47        
            "michigan",                         //region 48      
            "michigan",                         //region 49      
            "iowa",                             //region 50    
            "iowa",                             //region 51    
            "iowa",                             //region 52    
            "wisconsin",                        //region 53       
            "wisconsin",                        //region 54       
            "minnesota",                        //region 55       
            "minnesota",                        //region 56       
            "south dakota",                     //region 57          
            "north dakota",                     //region 58          
            "montana",                          //region 59      
            "illinois",                         //region 60        
            "illinois",                         //region 61        
            "illinois",                         //region 62        
            "missouri",                         //region 63         
            "missouri",                         //region 64         
            "missouri",                         //region 65        
            "kansas",                           //region 66        
            "kansas",                           //region 67        
            "nebraska",                         //region 68          
            "nebraska",                         //region 69          
            "louisiana",                        //region 70         
            "arkansas",                         //region 71       
            "arkansas,louisiana",               //region 72       
            "oklahoma,texas",                   //region 73       
            "oklahoma",                         //region 74      
            "texas",                            //region 75      
            "texas",                            //region 76      
            "texas",                            //region 77      
            "texas",                            //region 78      
            "texas",                            //region 79      
            "colorado",                         //region 80      
            "colorado",                         //region 81      
            "wyoming",                          //region 82       
            "idaho,wyoming",                    //region 83         
            "utah",                             //region 84     
            "arizona",                          //region 85        
            "arizona",                          //region 86        
            "new mexico",                       //region 87         
            "nevada,new mexico,texas",          //region 88              
            "nevada",                           //region 89      
            "california",                       //region 90        
            "california",                       //region 91       
            "california",                       //region 92       
            "california",                       //region 93       
            "california",                       //region 94        
            "california",                       //region 95       
            "california,hawaii",                //region 96       
            "oregon",                            //region 97    
            "washington",                       //region 98       
            "alaska,washington",                //region 99       
    };
}
