/*
 * A concrete interceptor that applies only the base default headers and cache logging.
 */
package app.network2

import android.content.Context

class DefaultApiInterceptor(
    appContext: Context,
) : BaseApiInterceptor(appContext)
