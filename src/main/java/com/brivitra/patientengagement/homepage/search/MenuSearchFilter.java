/*
 * Watches the search bar, debounces text changes, and matches the text against each menu item's
 * display text and synonyms. Each change replaces the pending search runnable on a handler, so
 * only the latest text is searched: blank text at once, non-blank text after 200 ms. A run with a
 * listener reports the results and logs an audit event, and suppressNextAudit can skip the one for
 * a cleared field.
 */
package com.brivitra.patientengagement.homepage.search;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuAuditEvent;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuAuditEventUtils;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Performs search on a list of MenuFeatures to find those that match search string
 */

public class MenuSearchFilter implements TextWatcher {

	private Runnable pendingSearch;
	/**
	 * Bound to the looper of the thread that creates the filter, so searches and listener calls
	 * run on that thread.
	 */
	private Handler handler = new Handler();

	public interface MenuSearchResultsListener {
		void onSearchResults(List<SearchResult> results);
	}

	private List<MenuGroup> menuGroups;
	private MenuSearchResultsListener listener;
	/**
	 * Set by suppressNextAudit and cleared at the end of the next run. It silences only
	 * INPUT_CLEARED.
	 */
	private boolean auditSuppressed = false;

	public MenuSearchFilter() {
	}

	public void setMenuGroups(List<MenuGroup> menuGroups) {
		this.menuGroups = menuGroups;
	}

	public void setListener(MenuSearchResultsListener listener) {
		this.listener = listener;
	}

	/**
	 * NFD splits accented letters into a base letter plus combining marks, and removing every
	 * non-ASCII character keeps just the base, so "café" becomes "cafe". Characters with no ASCII
	 * base are dropped entirely.
	 */
	private String stripAccents(String s) {
		s = Normalizer.normalize(s, Normalizer.Form.NFD);
		s = s.replaceAll("[^\\p{ASCII}]", "");
		return s;
	}

	/**
	 * Construct a text span with the query highlighted in bold where it occurs in search text
	 *
	 * @param text text to construct the bolded span from
	 * @param query String of the query
	 * @return a text span with the query highlighted in bold
	 */
	public CharSequence highlightMatch(String text, String query) {
		Spannable highlightedText = new SpannableString(text);

		if (StringUtils.isNullOrWhiteSpace(query)) {
			return highlightedText;
		}

		// Offsets are found in the lowercased text and bolded in the original, and each search
		// resumes past the last match. For "Lab labs" and "lab", 0–3 and then 4–7 are bolded, and
		// indexOf then returns -1, which ends the loop.
		int i = 0;
		// Highlight all occurrences in text
		do {
			i = text.toLowerCase().indexOf(query.toLowerCase(), i);
			if (i != -1) {
				highlightedText.setSpan(new StyleSpan(Typeface.BOLD), i, i + query.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				i = i + query.length();
			}
		}
		while (i != -1);
		return highlightedText;
	}

	/**
	 * Searches across all menu items that match any one of the terms in the list provided and returns
	 * them.
	 *
	 * @param searchTerms   terms to search for
	 * @return list of items that matched
	 */
	public List<SearchResult> search(List<String> searchTerms) {
		// Without groups the result is null. Otherwise it may be an empty list.
		if (menuGroups == null) {
			return null;
		}

		List<SearchResult> results = new ArrayList<>();

		for (MenuGroup menuGroup : menuGroups) {
			for (MenuItem menuItem : menuGroup.getMenuItems()) {
				// The display text is tried before the synonyms, and each item yields at most one
				// result, from the first term that contains a query.
				List<String> menuItemSearchTerms = new ArrayList<>();
				menuItemSearchTerms.add(menuItem.getDisplayText());
				if (menuItem.getSynonyms() != null) {
					menuItemSearchTerms.addAll(Arrays.asList(menuItem.getSynonyms()));
				}

				boolean matchFound = false;

				for (String searchItem : menuItemSearchTerms) {
					if (matchFound) {
						break;
					}

					for (String query : searchTerms) {
						if (matchFound) {
							break;
						}

						String searchText = stripAccents(searchItem).toLowerCase();
						String searchPattern = query.toLowerCase();

						if (searchText.contains(searchPattern)) {
							CharSequence matchDesc = this.highlightMatch(searchItem, query);
							CharSequence label = null;
							// A display-text match gives the bolded display text as the
							// description and a null label. For a synonym match, query "inb"
							// against synonym "Inbox" of "Messages" gives label Inbox with "Inb"
							// bold and description "Messages".
							if (!matchDesc.toString().equalsIgnoreCase(menuItem.getDisplayText())) {
								label = matchDesc;
								matchDesc = menuItem.getDisplayText();
							}

							// Create SearchResult with label replaced for display
							SearchResult result = new SearchResult(menuItem,
									menuGroup,
									matchDesc,
									label,
									menuItem.getIconDescriptor(),
									searchItem);

							results.add(result);
							matchFound = true;
						}
					}
				}
			}
		}
		return results;
	}

	public List<SearchResult> searchText(String searchText) {
		if (StringUtils.isNullOrWhiteSpace(searchText)) {
			return null;
		}

		// Text made only of characters that stripAccents removes becomes blank here, so null is
		// returned and the view shows the full menu.
		searchText = stripAccents(searchText.trim());
		if (StringUtils.isNullOrWhiteSpace(searchText)) {
			return null;
		}
		List<String> searchTerms = new ArrayList<>();
		searchTerms.add(searchText);
		return search(searchTerms);
	}

	// ** TextWatcher **
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Typing "l", "la", "lab" within 200 ms of each other produces one search, for "lab".
		if (pendingSearch != null) {
			handler.removeCallbacks(pendingSearch);
		}
		pendingSearch = new Runnable() {
			@Override
			public void run() {
				// Search as it updates
				if (listener != null) {
					if (StringUtils.isNullOrWhiteSpace(s)) {
						if (!auditSuppressed) {
							HomePageMenuAuditEventUtils.INSTANCE.logEvent(
									new HomePageMenuAuditEvent(
											HomePageMenuAuditEvent.MenuActionType.INPUT_CLEARED, ""
									)
							);
						}
						listener.onSearchResults(null);
					} else {
						List<SearchResult> results = searchText(s.toString());
						HomePageMenuAuditEvent.MenuActionType type;

						// Typing one character gives count 1 and before 0, so INPUT_ENTERED. A
						// backspace, or any replacement of the same length, gives INPUT_DELETED.
						if (count - before > 0) {
							type = HomePageMenuAuditEvent.MenuActionType.INPUT_ENTERED;
						} else {
							type = HomePageMenuAuditEvent.MenuActionType.INPUT_DELETED;
						}

						HomePageMenuAuditEventUtils.INSTANCE.logEvent(
								new HomePageMenuAuditEvent(type, s.toString(), results)
						);

						listener.onSearchResults(results);
					}
				}
				// The flag is reset after every run, even with no listener, so suppression covers
				// a single run.
				auditSuppressed = false;
			}
		};
		if (StringUtils.isNullOrWhiteSpace(s)) {
			handler.post(pendingSearch);
		} else {
			handler.postDelayed(pendingSearch, 200);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void suppressNextAudit() {
		auditSuppressed = true;
	}

	/**
	 * setAuditSuppressed returns the value it just stored.
	 */
	public static MenuSearchResultsListener getListener(MenuSearchFilter filter) {
		return filter.listener;
	}
	public static boolean setAuditSuppressed(MenuSearchFilter filter, boolean auditSuppressed) {
		filter.auditSuppressed = auditSuppressed;
		return filter.auditSuppressed;
	}
	public static boolean isAuditSuppressed(MenuSearchFilter filter) {
		return filter.auditSuppressed;
	}
}
