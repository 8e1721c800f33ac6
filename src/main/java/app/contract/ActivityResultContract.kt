/*
 * Defines a typed contract that builds an Intent from its input and then parses the returned
 * result code and Intent into output.
 */
package app.contract

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<in I, O> {
    abstract fun createIntent(context: Context, input: I): Intent
    open fun getSynchronousResult(context: Context, input: I): ContractResult<O>? = null

    class ContractResult<T>(val value: T)
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
