/*
 * Sealed holder of a factory lambda that produces values of T.
 */
package scopes

sealed class FactoryHolder<T>(val factory: () -> T)
