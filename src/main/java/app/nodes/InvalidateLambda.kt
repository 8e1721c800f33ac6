/*
 * A single shared function object that forwards each changed node to ObserverNode.invalidateNode.
 */
package app.nodes

internal class InvalidateLambda : (ObserverNode) -> Unit {
    override fun invoke(node: ObserverNode) {
        ObserverNode.invalidateNode(node)
    }

    companion object {
        val instance = InvalidateLambda()
    }
}
