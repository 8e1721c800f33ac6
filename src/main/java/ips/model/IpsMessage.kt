/*
 * Carries a message type plus mutable text that defaults to empty.
 */
package ips.model

class IpsMessage(
    val type: String,
    var message: String = "") {
    companion object
}
