package app.channel

import concurrency.UndeliveredElements

public class ReceiveWithUndeliveredHandler<E>(
    pollResult: E,
    cont: coroutine.Continuation<Unit>,
    @JvmField public val onUndeliveredElement: (E)->Unit
) : ByteArrayHelper<E>(pollResult, cont) {

    override fun tryResumeReceive(): Boolean {
        // The undelivered handler runs only after the base resume succeeds; otherwise false is
        // returned without calling it.
        if (!super.tryResumeReceive()) return false
        callOnUndelivered()
        return true
    }

    override fun callOnUndelivered() {
        UndeliveredElements.callUndeliveredElement(onUndeliveredElement, pollResult, cont.context)
    }
}
