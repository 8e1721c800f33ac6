/*
 * Builds a DefaultFactoryHolder around the given default factory lambda.
 */
package scopes

fun <T> factoryHolder(defaultFactory: () -> T): DefaultFactoryHolder<T> = DefaultFactoryHolder<T>(defaultFactory)
