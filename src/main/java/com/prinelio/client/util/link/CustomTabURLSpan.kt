package com.prinelio.client.util.link

import action.DeepLinkRouter
import android.content.Context
import android.text.style.URLSpan
import android.view.View

/**
 * A URL span that opens its link through the action handler
 */
class CustomTabURLSpan(url: String, private val actionHandler: DeepLinkRouter) :
    URLSpan(url) {
  override fun onClick(widget: View) {
    // The action handler opens the url in place of the default URLSpan click.
    actionHandler.openUrl(widget.context, url)
  }
}
