/*
 * Immutable holder for a single isIpsValid flag passed as a value.
 */
package ips.model

class IpsValidity(val isIpsValid: Boolean) {
}
