/*
 * Base for app-bar views that a subclass builds by inflating a layout and passing its container,
 * Toolbar and optional title TextView to setup. setup must run before any other member that
 * touches the toolbar, because those fields are lateinit. Outside edit mode, setup also makes the
 * Toolbar the activity's support action bar and wires its navigation click to onBackPressed. The
 * up/close buttons act on actionBar, which is fetched only by setHomeContentDescription.
 * foregroundColor, set by setColors, is reused to tint the title, the overflow icon, the
 * navigation icon and menu items.
 */
package com.prinelio.client.ui.widget.toolbar

import androidx.core.content.ContextCompat
import androidx.core.view.children

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prinelio.client.ui.base.BaseActivity
import app.ui4.findBaseActivity
import app.data.getColorManager
import edu.miami.uhealth.R
import app.ui3.addTopPadding

abstract class BaseToolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var toolbarContainer: View
    private lateinit var toolbarView: Toolbar
    /**
     * Stays null until setHomeContentDescription runs, so until then setUpButtonVisible only
     * re-tints.
     */
    private var actionBar: ActionBar? = null
    val colorManager = context.getColorManager()
    /**
     * Starts at the same resource as setColors' default foreground.
     */
    var foregroundColor = ContextCompat.getColor(context, R.color.drawer_arrow_bg)
    var titleText: TextView? = null

    /**
     * With no title view, the Toolbar's own title is used. Otherwise the text is resolved and
     * passed to the CharSequence overload, so an override of that overload also applies here.
     */
    open fun setTitleText(stringResId: Int) {
        if (titleText == null) {
            toolbarView.setTitle(stringResId)
        } else {
            val text = getContext().getText(stringResId)
            setTitleText(text)
        }
    }

    open fun setTitleText(text: CharSequence) {
        titleText?.text = text
        if (titleText == null) {
            toolbarView.title = text
        }
    }

    private fun onNavigationClick(activity: BaseActivity, view: View) {
        activity.onBackPressed()
    }

    fun setUpButtonVisible(visible: Boolean) {
        actionBar?.setDisplayHomeAsUpEnabled(visible)
        actionBar?.setDisplayShowHomeEnabled(visible)
        tintNavigationIcon()
    }

    fun setHomeContentDescription(contentDescriptionRes: Int) {
        val activity: AppCompatActivity? = context.findBaseActivity()
        activity?.also {
            actionBar = it.supportActionBar
            actionBar?.setHomeActionContentDescription(contentDescriptionRes)
        }
    }

    /**
     * The Toolbar title is blanked so that only the separate title view shows text when one is
     * given.
     */
    fun setup(toolbarContainer: View, toolbarView: Toolbar, titleText: TextView? = null) {
        this.toolbarContainer = toolbarContainer
        this.toolbarView = toolbarView
        this.titleText = titleText
        toolbarContainer.addTopPadding()
        toolbarView.title = ""

        if (!isInEditMode) {
            // Only on API 29 and newer, the background is white, and a default elevation is set if
            // none is already present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setBackgroundColor(Color.WHITE)
                if (elevation == 0f) {
                    elevation = resources.getDimensionPixelSize(R.dimen.design_appbar_elevation).toFloat()
                }
            }
            val activity: BaseActivity? = context.findBaseActivity()
            if (activity != null) {
                // This must come first so that a later supportActionBar lookup in
                // setHomeContentDescription returns this Toolbar.
                activity.setSupportActionBar(toolbarView)
                toolbarView.setNavigationOnClickListener { view -> onNavigationClick(activity, view) }
            }
        }
    }

    /**
     * The content description step comes first because it fetches actionBar; setUpButtonVisible
     * then tints the new icon.
     */
    fun showCloseButton() {
        setHomeContentDescription(R.string.content_description_close)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        setUpButtonVisible(true)
    }

    fun showBackButton() {
        setHomeContentDescription(R.string.content_description_back)
        // Null puts the default up arrow back after a close icon.
        actionBar?.setHomeAsUpIndicator(null)
        setUpButtonVisible(true)
    }

    fun tintMenuItems(menu: Menu) {
        menu.children.forEach { menuItem ->
            colorManager.tintMenuItem(menuItem, foregroundColor)
        }
    }

    /**
     * This also forwards to the Toolbar, so it needs setup to have run.
     */
    override fun setAccessibilityDelegate(delegate: AccessibilityDelegate?) {
        super.setAccessibilityDelegate(delegate)
        toolbarView.accessibilityDelegate = delegate
    }

    /**
     * Both the container and the Toolbar get the background tint, and foregroundColor is stored
     * before the tint calls that read it.
     */
    open fun setColors(@ColorRes backgroundColorRes: Int = R.color.toolbar_bg,
                       @ColorRes foregroundColorRes: Int = R.color.drawer_arrow_bg) {
        foregroundColor = colorManager.resolveColor(foregroundColorRes)

        toolbarContainer.also {
            colorManager.tintViewBackground(it, backgroundColorRes)
        }
        toolbarView.also {
            colorManager.tintViewBackground(it, backgroundColorRes)
            titleText?.setTextColor(foregroundColor)
            it.setTitleTextColor(foregroundColor)
            it.overflowIcon?.also { colorManager.tintDrawable(it, foregroundColor) }
        }
        tintNavigationIcon()
    }

    fun tintNavigationIcon(){
        toolbarView.also {
            it.navigationIcon?.also { colorManager.tintDrawable(it, foregroundColor) }
        }
    }

    fun setToolbarClickListener(onClickListener: OnClickListener) {
        toolbarView.setOnClickListener(onClickListener)
    }

    /**
     * This replaces the onBackPressed handler that setup installed.
     */
    fun setUpButtonClickListener(onClickListener: OnClickListener) {
        toolbarView.setNavigationOnClickListener(onClickListener)
    }
}
