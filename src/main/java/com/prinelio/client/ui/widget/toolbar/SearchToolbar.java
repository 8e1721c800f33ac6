package com.prinelio.client.ui.widget.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.ui.binding.SearchToolbarBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Toolbar with a search field. Collapsed it shows the title and a search button; expanded (open)
 * it shows the search field instead. The screens listen to the query as it is typed, to the
 * search key, to the field being cleared and to the search opening or closing.
 */
public class SearchToolbar extends Hilt_SearchToolbar {

    private final SearchToolbarBinding binding;
    private boolean expanded;
    private boolean searchEnabled = true;
    @Nullable
    private Function1<? super String, Unit> searchKeyListener;
    @Nullable
    private Function0<Unit> clearListener;
    @Nullable
    private Function1<? super Boolean, Unit> openCloseListener;

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = SearchToolbarBinding.inflate(LayoutInflater.from(getContext()), this, true);
        setup(binding.root, binding.toolbarView, binding.toolbarTitleText);
        if (!isInEditMode()) {
            setColors(edu.miami.uhealth.R.color.toolbar_bg, edu.miami.uhealth.R.color.drawer_arrow_bg);
        }
        binding.toolbarSearchButton.setOnClickListener(v -> {
            openSearch(true);
            requestSearchFocus();
        });
        binding.toolbarSearchField.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                hideKeyboard();
                if (searchKeyListener != null) {
                    searchKeyListener.invoke(getQuery());
                }
                return true;
            }
            return false;
        });
        binding.toolbarSearchLayout.setEndIconOnClickListener(v -> clearQuery(true));
        showExpanded(false);
    }

    /**
     * Sets the toolbar up on its own views again (as the constructor does), for screens that
     * change its colours first.
     */
    public void setup() {
        setup(binding.root, binding.toolbarView, binding.toolbarTitleText);
    }

    // region Open / close

    /** Shows the search field in place of the title. */
    public void openSearch(boolean animate) {
        if (!searchEnabled) return;
        showExpanded(true);
    }

    public void setSearchExpanded() {
        openSearch(false);
    }

    /** Map screens: the search field is the toolbar's content. */
    public void enableMapMode() {
        openSearch(false);
    }

    /** Closes the search field and shows the title again. */
    public void collapse() {
        clearSearchFocus();
        showExpanded(false);
    }

    public void collapseSearch() {
        collapse();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSearchOpen() {
        return expanded;
    }

    /** No search on this screen: the search button and field stay hidden. */
    public void hide() {
        collapse();
        searchEnabled = false;
        binding.toolbarSearchButton.setVisibility(GONE);
    }

    /** The search button opens the field (the toolbar's search menu item). */
    public void initMenuItem() {
        searchEnabled = true;
        binding.toolbarSearchButton.setVisibility(expanded ? GONE : VISIBLE);
    }

    /** Empties the field and closes the search. */
    public void reset() {
        clearQuery(false);
        collapse();
    }

    private void showExpanded(boolean open) {
        boolean changed = expanded != open;
        expanded = open;
        binding.toolbarSearchLayout.setVisibility(open ? VISIBLE : GONE);
        binding.toolbarSearchField.setVisibility(open ? VISIBLE : GONE);
        binding.toolbarTitleText.setVisibility(open ? GONE : VISIBLE);
        binding.toolbarSearchButton.setVisibility(open || !searchEnabled ? GONE : VISIBLE);
        if (changed && openCloseListener != null) {
            openCloseListener.invoke(open);
        }
    }

    // endregion

    // region Query

    @NonNull
    public String getQuery() {
        Editable text = binding.toolbarSearchField.getText();
        return text == null ? "" : text.toString();
    }

    public void setQuery(@Nullable String query) {
        String text = query == null ? "" : query;
        binding.toolbarSearchField.setText(text);
        binding.toolbarSearchField.setSelection(text.length());
    }

    public void clearQuery() {
        clearQuery(false);
    }

    /** Empties the field; with notify the clear listener is told. */
    public void clearQuery(boolean notify) {
        setQuery("");
        if (notify && clearListener != null) {
            clearListener.invoke();
        }
    }

    public void setHint(@Nullable String hint) {
        binding.toolbarSearchField.setHint(hint);
    }

    public void setHint(@StringRes int hintRes) {
        binding.toolbarSearchField.setHint(hintRes);
    }

    // endregion

    // region Focus and keyboard

    public void requestSearchFocus() {
        binding.toolbarSearchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(binding.toolbarSearchField, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void clearSearchFocus() {
        binding.toolbarSearchField.clearFocus();
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.toolbarSearchField.getWindowToken(), 0);
        }
    }

    /** Focus changes of the search field. */
    @Override
    public void setOnFocusChangeListener(@Nullable OnFocusChangeListener listener) {
        if (binding == null) {
            super.setOnFocusChangeListener(listener);
        } else {
            binding.toolbarSearchField.setOnFocusChangeListener(listener);
        }
    }

    /** Taps on the search field. */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        if (binding == null) {
            super.setOnClickListener(listener);
        } else {
            binding.toolbarSearchField.setOnClickListener(listener);
        }
    }

    // endregion

    // region Listeners

    /** Called after each change of the query text. */
    public void onQueryTextChanged(@NonNull Function1<? super Editable, Unit> listener) {
        binding.toolbarSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.invoke(s);
            }
        });
    }

    /** Called with the new text on each change of the query. */
    public void setOnQueryTextChangeListener(@NonNull Function1<? super CharSequence, Unit> listener) {
        binding.toolbarSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.invoke(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextWatcher(@NonNull TextWatcher watcher) {
        binding.toolbarSearchField.addTextChangedListener(watcher);
    }

    /** Called with the query when the search key is pressed. */
    public void setSearchKeyListener(@Nullable Function1<? super String, Unit> listener) {
        searchKeyListener = listener;
    }

    /** Called when the user clears the field. */
    public void setClearListener(@Nullable Function0<Unit> listener) {
        clearListener = listener;
    }

    /** Called with true when the search opens and false when it closes. */
    public void setOpenCloseListener(@Nullable Function1<? super Boolean, Unit> listener) {
        openCloseListener = listener;
    }

    // endregion

    /** Tints the options menu items with the toolbar's foreground colour. */
    public void prepOptionsMenu(@NonNull Menu menu) {
        tintMenuItems(menu);
    }
}
