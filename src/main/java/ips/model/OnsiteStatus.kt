/*
 * Immutable holder reporting the onsite state as one boolean.
 */
package ips.model

class OnsiteStatus(val isOnsite: Boolean) {
}
