/*
 * A shared empty continuation array that can be returned instead of allocating a new one.
 */
package flow.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.JvmField

@JvmField
internal val EMPTY_CONTINUATIONS: Array<Continuation<Unit>?> = arrayOfNulls(0)
