/*
 * Builds parent data by giving the modifier the layout node's density and the wrapped node's
 * parent data, so each wrapper's result feeds the next one out.
 */
package app.nodes

import androidx.compose.ui.layout.z_2

class ParentDataNode(
    wrapped: NodeWrapper,
    parentDataModifier: z_2
) : DelegatingNodeWrapper<z_2>(wrapped, parentDataModifier) {
    override fun getParentData() = modifier.a(layoutNode.density, wrapped.getParentData())
}
