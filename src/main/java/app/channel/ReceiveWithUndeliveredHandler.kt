package app.channel

import concurrency.UndeliveredElements

public class ReceiveWithUndeliveredHandler<E>(
    pollResult: E,
    cont: coroutine.Continuation<Unit>,
    @JvmField public val onUndeliveredElement: (E)->Unit
) : ByteArrayHelper<E>(pollResult, cont) {

    override fun tryResumeReceive(): Boolean {
        // The undelivered handler is not called here: a successful resume delivers the element,
        // and otherwise false is returned without calling it.
        return super.tryResumeReceive()
    }

    override fun callOnUndelivered() {
        UndeliveredElements.callUndeliveredElement(onUndeliveredElement, pollResult, cont.context)
    }
}
