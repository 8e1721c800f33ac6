// Stand-in for the native search library libgosearch (not in the checkout; GZMSearchNative's
// native_setup / native_runquery / native_debugresult land here). It indexes the manifest folder's
// places.json (search type 1), typeahead.json (type 2) and curated_lists.json, and scores each entry's
// words against the query words: 1 for the same word, 0.8 + 0.2 * coverage for a word that starts
// with the query word, else the bigram Dice coefficient when it reaches 0.5 * thresholdModifier.
// An entry matches when every query word matches one of its words; its rank is the mean score.
// "*" matches every entry with rank 1. Filters: siteFilter (a map site id, as the app sends it: the
// place or one of its parents lies on that map site, map_location.map_site_id), categoryFilters
// (taken as the ids a result must have: the app passes category lists as ids),
// curatedListFilter (a place of that curated list). Results come best rank first, then by id;
// maxResults > 0 caps them. The result is the flat (rank, id, rank, id, ...) array the library returns.
package com.prinelio.search;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class GoSearchLibrary
{
    private static final ObjectMapper JSON = new ObjectMapper();

    /** One searchable entry: its id, its words, and (for places) its parent id. */
    private static final class Entry
    {
        final int      id;
        final int      parentId;
        final String[] words;
        int            mapSiteId = -1;

        Entry(int id, int parentId, String text)
        {
            this.id       = id;
            this.parentId = parentId;
            this.words    = split(text);
        }
    }

    private final Map<Integer, Entry>        places     = new HashMap<>();
    private final List<Entry>                placeList  = new ArrayList<>();
    private final List<Entry>                typeAhead  = new ArrayList<>();
    private final Map<Integer, Set<Integer>> curated    = new HashMap<>();

    /** Reads the index from the manifest folder; null when the folder does not exist. */
    public static GoSearchLibrary open(String manifestPath)
    {
        File dir = new File(manifestPath);
        if (!dir.isDirectory()) return null;
        GoSearchLibrary library = new GoSearchLibrary();
        for (JsonNode p : read(new File(dir, "places.json")))
        {
            Entry e = new Entry(p.path("id").asInt(), p.path("parent_id").asInt(-1),
                                p.path("name").asText("") + " " + p.path("short_name").asText(""));
            e.mapSiteId = p.path("map_location").path("map_site_id").asInt(-1);
            library.places.put(e.id, e);
            library.placeList.add(e);
        }
        for (JsonNode t : read(new File(dir, "typeahead.json")))
        {
            JsonNode link = t.path("action_link");
            library.typeAhead.add(new Entry(t.path("id").asInt(), -1,
                                            link.path("label").asText("") + " " + link.path("short_label").asText("")));
        }
        for (JsonNode list : read(new File(dir, "curated_lists.json")))
        {
            Set<Integer> ids = new HashSet<>();
            for (JsonNode section : list.path("sections"))
                for (JsonNode place : section.path("places")) ids.add(place.path("id").asInt());
            library.curated.put(list.path("id").asInt(), ids);
        }
        return library;
    }

    public float[] runQuery(String phrase, int type, int[] categoryFilters, int siteFilter, float thresholdModifier,
                            int maxResults, int curatedListFilter)
    {
        Set<Integer> categories = new HashSet<>();
        for (int id : categoryFilters) categories.add(id);
        List<float[]> hits = new ArrayList<>();
        for (Entry e : type == 2 ? typeAhead : placeList)
        {
            if (type != 2)
            {
                if (!categories.isEmpty() && !categories.contains(e.id)) continue;
                if (siteFilter != -1 && !isInSite(e, siteFilter)) continue;
                if (curatedListFilter != -1
                    && !curated.getOrDefault(curatedListFilter, new HashSet<>()).contains(e.id)) continue;
            }
            float rank = rank(phrase, e, thresholdModifier);
            if (rank > 0) hits.add(new float[] { rank, e.id });
        }
        hits.sort((a, b) -> a[0] != b[0] ? Float.compare(b[0], a[0]) : Float.compare(a[1], b[1]));
        int count = maxResults > 0 ? Math.min(maxResults, hits.size()) : hits.size();
        float[] result = new float[count * 2];
        for (int i = 0; i < count; i++)
        {
            result[2 * i]     = hits.get(i)[0];
            result[2 * i + 1] = hits.get(i)[1];
        }
        return result;
    }

    /** How each word of entry [resultId] scored against the query words (the search debug screen). */
    public GZMDebugResult[] debugResult(String phrase, int type, int resultId, float thresholdModifier)
    {
        List<GZMDebugResult> rows = new ArrayList<>();
        for (Entry e : type == 2 ? typeAhead : placeList)
        {
            if (e.id != resultId) continue;
            for (String word : e.words)
            {
                float best = 0, dice = 0, startsWith = 0;
                for (String q : split(phrase))
                {
                    float d = dice(q, word);
                    float s = word.startsWith(q) ? 0.8f + 0.2f * q.length() / word.length() : 0;
                    dice       = Math.max(dice, d);
                    startsWith = Math.max(startsWith, s);
                    best       = Math.max(best, score(q, word, thresholdModifier));
                }
                rows.add(new GZMDebugResult(word, "name", best, dice, startsWith, 1f, 0f));
            }
        }
        return rows.toArray(new GZMDebugResult[0]);
    }

    private boolean isInSite(Entry e, int mapSiteId)
    {
        // Walks up the parent chain (POI -> building -> site); guards against a cycle in the data.
        for (int i = 0; e != null && i < 16; i++)
        {
            if (e.mapSiteId == mapSiteId) return true;
            e = places.get(e.parentId);
        }
        return false;
    }

    private static float rank(String phrase, Entry e, float thresholdModifier)
    {
        if (phrase.trim().equals("*")) return 1f;
        String[] query = split(phrase);
        if (query.length == 0) return 0;
        float sum = 0;
        for (String q : query)
        {
            float best = 0;
            for (String word : e.words) best = Math.max(best, score(q, word, thresholdModifier));
            if (best == 0) return 0;
            sum += best;
        }
        return sum / query.length;
    }

    private static float score(String q, String word, float thresholdModifier)
    {
        if (word.equals(q)) return 1f;
        if (word.startsWith(q)) return 0.8f + 0.2f * q.length() / word.length();
        float d = dice(q, word);
        return d >= 0.5f * thresholdModifier ? d : 0;
    }

    /** Dice coefficient of the two words' letter pairs. */
    private static float dice(String a, String b)
    {
        if (a.length() < 2 || b.length() < 2) return 0;
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < b.length() - 1; i++) pairs.add(b.substring(i, i + 2));
        int total = pairs.size() + a.length() - 1, common = 0;
        for (int i = 0; i < a.length() - 1; i++)
            if (pairs.remove(a.substring(i, i + 2))) common++;
        return 2f * common / total;
    }

    private static String[] split(String text)
    {
        String t = text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}*]+", " ").trim();
        return t.isEmpty() ? new String[0] : t.split(" ");
    }

    private static Iterable<JsonNode> read(File file)
    {
        try
        {
            return file.isFile() ? JSON.readTree(file) : new ArrayList<>();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("unreadable search data " + file, e);
        }
    }
}
