// Binds GZMSearchNative's native methods to the libgosearch stand-in (stubs: com.prinelio.search.GoSearchLibrary)
// in Robolectric tests, as the JNI library does on a device. Registered for every test in robolectric.properties.
package stubs.search;

import com.prinelio.search.GZMDebugResult;
import com.prinelio.search.GZMSearchNative;
import com.prinelio.search.GoSearchLibrary;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GZMSearchNative.class)
public class ShadowGZMSearchNative {
    private GoSearchLibrary library;

    @Implementation
    protected boolean native_setup(Object weakRef, String path) {
        library = GoSearchLibrary.open(path);
        return library != null;
    }

    @Implementation
    protected float[] native_runquery(String phrase, String key, int searchType, int sortType, int[] categoryFilters,
                                      int siteFilter, int siteId, int buildingId, int floorId, float thresholdModifier,
                                      int minResults, int maxResults, int boosts, int curatedListFilter) {
        return library == null ? null
            : library.runQuery(phrase, searchType, categoryFilters, siteFilter, thresholdModifier, maxResults, curatedListFilter);
    }

    @Implementation
    protected GZMDebugResult[] native_debugresult(String phrase, String key, int searchType, int sortType,
                                                  int[] categoryFilters, int siteFilter, int siteId, int buildingId,
                                                  int floorId, float thresholdModifier, int minResults, int maxResults,
                                                  int boosts, int curatedListFilter, int resultsId) {
        // Only phrase, searchType, resultsId and thresholdModifier are passed on here.
        return library == null ? null : library.debugResult(phrase, searchType, resultsId, thresholdModifier);
    }
}
