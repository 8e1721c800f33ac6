package scopes

/**
 * Resolves the current value of a [FactoryHolder] from the enclosing scope.
 */
interface FactoryResolver {
    /**
     * The result type is tied to the holder's type parameter T.
     */
    fun <T> resolve(factory: FactoryHolder<T>): T
}
