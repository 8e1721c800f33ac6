package com.brivitra.patientengagement.homepage.audit

import com.brivitra.patientengagement.core.utilities.LocaleUtil
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult
import com.google.gson.annotations.SerializedName

/**
 * AuditEvent object used by the HomePageMenuAuditEvent API call.
 *
 * @param _action The menu action that triggered this audit event.
 * @param _queryTerm What the user entered into the menu text box. It is limited to 500 characters.
 */
data class HomePageMenuAuditEvent(
        /** Can be one of the values in [MenuActionType]. */
        val _action: MenuActionType,
        @field:SerializedName(value = "QueryTerm")
        var _queryTerm: String = ""
) {

    /**
     * Used to keep track of which menu action triggered this audit event.
     *
     * The [value] is the integer sent to the end point for this action.
     *
     * The [didChangeMenuState] boolean tells whether this type of action changed the state of the menu.
     * If it is false, the state of the menu did not change compared to the previous state of the menu.
     */
    enum class MenuActionType constructor(val value: Int, val didChangeMenuState: Boolean) {
        /**
         * These values are sent to the endpoint, so renumbering an entry changes what the server
         * records for it.
         */
        MENU_OPEN(0, true),
        MENU_CLOSED(1, false),
        INPUT_ENTERED(2, true),
        INPUT_DELETED(3, true),
        INPUT_CLEARED(4, true),
        MENU_SCROLLED(5, false),
        MENU_SELECTED(6, false);
    }

    /**
     * Stays 0 unless logEvent finds a patient that is an IPEPatientIndex.
     */
    @SerializedName(value = "PatientIndex")
    var _patientIndex: Int = 0

    @SerializedName(value = "MatchedMenus")
    val _matchedItems: ArrayList<HomePageMenuSearchItem> = ArrayList()

    /** The [MenuActionType.value] of [_action]. */
    @SerializedName(value = "CurrentMenuAction")
    val _actionValue: Int = _action.value

    @SerializedName(value = "MenuStateChanged")
    val _menuStateChanged: Boolean = _action.didChangeMenuState

    /**
     * Recorded when the event is built, not when the batch is submitted.
     */
    @SerializedName(value = "EventTime")
    val _eventTime: Long = System.currentTimeMillis()

    @SerializedName(value = "Locale")
    val _locale: String = LocaleUtil.getLanguageLocale().toString()

    @SerializedName(value = "SelectedMenu")
    var _selectedMenu: HomePageMenuSearchItem? = null

    /**
     * Determines if [_action] closes the menu or selects a menu item. Such an action causes the
     * pending audit events to be submitted.
     *
     * @return True if the action ends the current batch of logged events.
     */
    val isTerminatingAction: Boolean
        get() = _action == MenuActionType.MENU_CLOSED
                || _action == MenuActionType.MENU_SELECTED

    /**
     * Convenience constructor for creating the object to call the API to log a menu action.
     *
     * @param action The menu action that triggered the AuditLog.
     * @param queryTerm What the user entered into the menu text box. The query length will be limited to 500 characters.
     * @param selectedItem The menu item that was selected.
     */
    constructor(
            action: MenuActionType,
            queryTerm: String,
            selectedItem: HomePageMenuSearchItem?) : this(action, queryTerm) {
        // This runs after the init block, so the query is already truncated here.
        _selectedMenu = selectedItem
    }

    /**
     * Convenience constructor for creating the object to call the API to log a menu action.
     *
     * @param action The menu action that triggered the AuditLog.
     * @param queryTerm What the user entered into the menu text box. The query length will be limited to 500 characters.
     * @param searchResults All of the results of the query that SearchMenuInput returns and model-mapped.
     */
    constructor(
            action: MenuActionType,
            queryTerm: String,
            searchResults: List<SearchResult>?) : this(action, queryTerm) {

        if (searchResults != null) {
            for (searchResult in searchResults) {
                // A result without a usable feature id is skipped, and later results are still
                // added after it.
                val matchingItem = HomePageMenuSearchItem.getSearchItemFromSearchResult(searchResult) ?: continue

                _matchedItems.add(matchingItem)
            }
        }
    }

    /**
     * This block runs as part of the primary constructor, after the property initializers above
     * and before any secondary constructor body. The clear therefore never removes items added by
     * the search-results constructor.
     */
    init {
        _matchedItems.clear()
        // Queries longer than 500 characters keep their first 500, so a 620-character query is
        // stored as 500 characters. Shorter queries are unchanged.
        _queryTerm = _queryTerm.take(500)
    }
}
