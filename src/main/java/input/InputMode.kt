/*
 * Wraps an Int as a typed input mode, with Touch as 1 and Keyboard as 2.
 */
package input

@JvmInline
value class InputMode(val value: Int) {

    override fun toString(): String {
        // Any other value can still be constructed, but it prints as "Error".
        return when {
            value == Touch.value -> "Touch"
            value == Keyboard.value -> "Keyboard"
            else -> "Error"
        }
    }

    companion object {
        val Touch = InputMode(1)
        val Keyboard = InputMode(2)
    }
}
