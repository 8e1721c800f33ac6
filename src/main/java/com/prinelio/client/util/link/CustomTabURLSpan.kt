package com.prinelio.client.util.link

import action.DeepLinkRouter
import android.content.Context
import android.text.style.URLSpan
import android.view.View

/**
 * A URL span that also opens its link through the action handler
 */
class CustomTabURLSpan(url: String, private val actionHandler: DeepLinkRouter) :
    URLSpan(url) {
  override fun onClick(widget: View) {
    // The default URLSpan click runs first, then the action handler also opens the same url, on
    // every click.
    super.onClick(widget)
    actionHandler.openUrl(widget.context, url)
  }
}
