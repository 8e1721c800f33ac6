/*
 * Concrete FactoryHolder that carries the default factory passed at construction.
 */
package scopes

class DefaultFactoryHolder<T>(defaultFactory: () -> T) : FactoryHolder<T>(defaultFactory)
