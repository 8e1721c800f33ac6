/*
 * Keeps the input mode in Compose state so that readers recompose when it changes. getInputMode
 * unwraps it to a plain Int, and setInputMode accepts any Int without checking it.
 */
package input

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class InputModeState(
    initialInputMode: Int,
    private val onRequestInputModeChange: (InputMode) -> Boolean
) : IndoorMapView {

    private val inputModeState: MutableState<InputMode> = mutableStateOf(InputMode(initialInputMode))

    override fun getInputMode(): Int {
        return inputModeState.value.value
    }

    fun setInputMode(inputMode: Int) {
        inputModeState.value = InputMode(inputMode)
    }
}
