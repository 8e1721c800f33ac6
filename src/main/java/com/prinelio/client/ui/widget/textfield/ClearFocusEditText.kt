/*
 * Search field that reports its text through searchKeyListener and then drops focus and the
 * keyboard whenever the user presses Enter or Search, or picks the keyboard's search action. Both
 * constructors attach the same key and editor-action listeners, which route into the companion
 * helpers. closingKeyboard is true only while this view is giving up focus to close the keyboard,
 * either through hideKeyboard or on Back in onKeyPreIme. Code that runs during those calls can
 * read it to tell that case apart from other focus loss.
 */
package com.prinelio.client.ui.widget.textfield

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputEditText
import app.ui3.clearFocusAndHideKeyboard

class ClearFocusEditText : TextInputEditText {
    /**
     * Readable from outside but set only inside this class; it is false again once each closing
     * call returns.
     */
    var closingKeyboard: Boolean = false; private set
    internal var searchKeyListener: ((String) -> Unit)? = null

    /**
     * There is no context-only constructor, so the view is always built with attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOnKeyListener { _, keyCode, event ->
            handleEnterKey(this, keyCode, event)
        }
        setOnEditorActionListener { _, actionId, event ->
            handleEditorAction(this, actionId, event)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setOnKeyListener { _, keyCode, event ->
            handleEnterKey(this, keyCode, event)
        }
        setOnEditorActionListener { _, actionId, event ->
            handleEditorAction(this, actionId, event)
        }
    }

    /**
     * The flag is raised only for the length of the clearFocusAndHideKeyboard call.
     */
    fun hideKeyboard() {
        closingKeyboard = true
        clearFocusAndHideKeyboard()
        closingKeyboard = false
    }

    /**
     * Back clears focus before the keyboard handles the key, and the flag stays true through the
     * super call.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closingKeyboard = true
            clearFocus()
        }
        val ret = super.onKeyPreIme(keyCode, event)
        closingKeyboard = false
        return ret
    }

    companion object {
        /**
         * Enter and Search are consumed on both down and up so other handlers never see them. The
         * listener fires only on up (or with no event), so one press reports once: down returns
         * true and does nothing, and up reports the text and hides the keyboard.
         */
        private fun handleEnterKey(editText: ClearFocusEditText, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (event == null || event.action == KeyEvent.ACTION_UP) {
                    editText.searchKeyListener?.invoke("${editText.text}")
                    editText.hideKeyboard()
                }
                return true
            }
            return false
        }

        /**
         * The editor action has no up/down pair, so it reports right away.
         */
        private fun handleEditorAction(editText: ClearFocusEditText, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                editText.searchKeyListener?.invoke("${editText.text}")
                editText.hideKeyboard()
                return true
            }
            return false
        }
    }
}
