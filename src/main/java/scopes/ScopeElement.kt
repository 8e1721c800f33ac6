package scopes

import o0.f_2

/** A modifier element that is handed a [FactoryResolver] to read factory values from. */
interface ScopeElement : f_2.c_2 {
    /**
     * Receives the resolver this element uses to read holder values.
     */
    fun attach(scope: FactoryResolver)
}
