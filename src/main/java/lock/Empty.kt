/*
 * Wraps one nullable value, which toString renders as Empty[value].
 */
package lock

class Empty(@JvmField val locked: Any?) {
    override fun toString() = "Empty[$locked]"
}
