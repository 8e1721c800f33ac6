package com.brivitra.patientengagement.homepage.audit

import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult
import com.google.gson.annotations.SerializedName

/**
 * The minimum information we want to log about a menu feature.
 *
 * @param id The id of the menu feature.
 * @param matchedDescription The value of [SearchResult.matchedDescription] from the menu item.
 */
data class HomePageMenuSearchItem(
        @field:SerializedName(value = "SearchMenuId")
        val id: String,
        @field:SerializedName(value = "SearchMenuMatchedDescription")
        val matchedDescription: String? = ""
) {

    companion object {

        /**
         * Creates a [HomePageMenuSearchItem] from a [SearchResult].
         *
         * @param result The search result that we want to parse.
         * @return Null if we were not able to get a valid [HomePageMenuSearchItem], or an entire object if we do.
         */
        fun getSearchItemFromSearchResult(
                result: SearchResult): HomePageMenuSearchItem? {

            val resultItem: SearchResult = result

            // Without a feature id there is nothing to log
            if (resultItem.feature == null
                    || StringUtils.isNullOrWhiteSpace(resultItem.feature.id)) {
                // Returns null when the feature is missing or its id is null, empty or only
                // whitespace. The search-results constructor skips such a result.
                return null
            }

            // A null matchedDescription is passed through as null. The empty default applies only
            // when the argument is omitted.
            return HomePageMenuSearchItem(resultItem.feature.id, resultItem.matchedDescription)
        }
    }
}
