/*
 * Top-level factories that return the empty persistent map, list and set, each taken from its own
 * implementation package.
 */
package app.persistent

import persistentlist.EmptyPersistentList
import persistentmap.PersistentHashMaps
import persistentset.PersistentSets

fun <K, V> persistentMapOf(): PersistentMap<K, V> = PersistentHashMaps.emptyMap()

fun <E> persistentListOf(): PersistentList<E> = EmptyPersistentList.emptyList()

fun <E> persistentSetOf(): PersistentSet<E> = PersistentSets.empty()
