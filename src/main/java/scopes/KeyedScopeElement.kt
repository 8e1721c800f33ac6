/*
 * Element that exposes a DefaultFactoryHolder key together with a value of T.
 */
package scopes

import o0.f_2

interface KeyedScopeElement<T> : f_2.c_2 {
    val key: DefaultFactoryHolder<T>
    val value: T
}
