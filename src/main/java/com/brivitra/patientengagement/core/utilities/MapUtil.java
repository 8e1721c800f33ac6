package com.brivitra.patientengagement.core.utilities;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility for working with Maps
 */
public final class MapUtil {

    /**
     * This is used to apply a conditional predicate to key value pairs within a map
     * @param <K> The type of key
     * @param <V> The type of value
     */
    public interface IConditionalPredicate<K, V> {
        /**
         * Apply the conditions specified within the predicate
         * @param key The key within the map
         * @param value The associated value
         * @return true if the key value pair should be "passed through" the filter
         */
        boolean apply(K key, V value);
    }

    /**
     * This is used to transform the key value pairs within the map
     * @param <K> The type of key
     * @param <V> The type of value
     */
    public interface ITransformPredicate<K,V> {
        /**
         * Transforms the key value pair into another form
         * @param key The key within the map
         * @param value The associated value
         * @return a SimpleEntry of the replaced key and value, or null to leave the item out of the map
         */
        AbstractMap.SimpleEntry<K,V> transform(K key, V value);
    }

    private MapUtil(){

    }


    /**
     * Returns a new, filtered map containing only the items from map which pass the predicate.
     * @param map The map to iterate
     * @param predicate Identifies which items should be included in the dictionary returned
     * @param <K> The type of the keys in the map
     * @param <V> The type of the values in the map
     * @return A new map containing only the items from the passed in map which passed the predicate.
     */
    public static <K, V> HashMap<K, V> filter(HashMap<K, V> map, IConditionalPredicate<K, V> predicate) {
        // A null map gives null, not an empty map. Entries are copied by reference, and the
        // predicate runs once per entry.
        HashMap<K, V> result = null;
        if (map != null) {
            result = new HashMap<>();
            for (Iterator<Map.Entry<K,V>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<K, V> next = it.next();
                if (predicate.apply(next.getKey(), next.getValue())) {
                    result.put(next.getKey(), next.getValue());
                }
            }
        }

        return result;
    }

    /**
     * Finds and returns the first key in the map which meets the conditions of a predicate
     * @param map The map to iterate
     * @param predicate The filter to apply to the items within the map
     * @param <K> The type of the keys in the map
     * @param <V> The type of the values in the map
     * @return the first key which meets the conditions of the predicate
     */
    public static <K, V> K getFirstKeyWhere(Map<K, V> map, IConditionalPredicate<K, V> predicate) {
        // "First" follows the map's iteration order, which HashMap leaves unspecified. A null
        // result means either no match or a matching null key.
        K key = null;
        if (map != null) {
            for (Iterator<Map.Entry<K, V>> i = map.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<K, V> next = i.next();
                if (predicate.apply(next.getKey(), next.getValue())) {
                    key = next.getKey();
                    break;
                }
            }
        }
        return key;
    }

    /**
     * Finds and returns the first value in the map which meets the conditions of a predicate
     * @param map The map to iterate
     * @param predicate The filter to apply to the items within the map
     * @param <K> The type of the keys in the map
     * @param <V> The type of the values in the map
     * @return the first value which meets the conditions of the predicate
     */
    public static <K, V> V getFirstValueWhere(Map<K, V> map, IConditionalPredicate<K, V> predicate) {
        // The same iteration-order rule applies. Null means either no match or a match whose value
        // is null.
        V value = null;
        if (map != null) {
            for (Iterator<Map.Entry<K, V>> i = map.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<K, V> next = i.next();
                if (predicate.apply(next.getKey(), next.getValue())) {
                    value = next.getValue();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Determines if a key in the map meets the conditions of a predicate
     * @param map The map to iterate
     * @param predicate The filter to apply to the items within the map
     * @param <K> The type of the keys in the map
     * @param <V> The type of the values in the map
     * @return true if a key exists in the map which meets the conditions of the predicate, or false otherwise
     */
    public static <K, V> boolean containsKeyWhere(Map<K, V> map, IConditionalPredicate<K, V> predicate) {
        return MapUtil.getFirstKeyWhere(map, predicate) != null;
    }

    /**
     * Replaces all items in a hash map which pass the predicate with a provided key and value.
     * @param map The map to replace items within
     * @param replacementKey The new key
     * @param replacementValue The new value
     * @param predicate The predicate to apply to items in the map
     * @param <K> The type of the keys in the map
     * @param <V> The type of values in the map
     * @return A new map containing items from the passed in map, excluding items which passed the predicate and including
     * a new set of items with the replacement key and value
     */
    public static <K, V> HashMap<K,V> replaceWhere(HashMap<K, V> map, K replacementKey, V replacementValue, IConditionalPredicate<K, V> predicate) {
        // Every matching entry collapses into one replacementKey entry. {a:1, b:2, c:3} with
        // "value > 1" and (z, 0) gives {a:1, z:0}. If an unmatched entry already uses
        // replacementKey, whichever is put last wins.
        HashMap<K, V> result = null;
        if (map != null) {
            result = new HashMap<>();
            for (Iterator<Map.Entry<K,V>> it = map.entrySet().iterator(); it.hasNext(); ) {
               Map.Entry<K,V> next = it.next();
               if (predicate.apply(next.getKey(), next.getValue())) {
                   result.put(replacementKey, replacementValue);
               } else {
                   result.put(next.getKey(), next.getValue());
               }
            }
        }

        return result;
    }


    /**
     * Transforms an entire map based on the passed predicate
     * @param map The map to transform
     * @param predicate The predicate to use to transform the map
     * @param <K> The type of the keys in the map
     * @param <V> The type of values in the map
     * @return A new map with the keys and/or values replaced with what was returned from the transform predicate,
     * leaving out items for which the predicate returned null
     */
    public static <K,V> HashMap<K,V> transform(HashMap<K, V> map, ITransformPredicate<K,V> predicate) {
        // A null map gives null. Entries whose transform returns null are dropped. When two
        // transforms return the same key, the later one in iteration order overwrites the earlier.
        HashMap<K, V> result = null;
        if (map != null) {
            result = new HashMap<>();
            for (Iterator<Map.Entry<K,V>> it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry<K,V> next = it.next();
                AbstractMap.SimpleEntry<K,V> transformed = predicate.transform(next.getKey(), next.getValue());
                if (transformed != null) {
                    result.put(transformed.getKey(), transformed.getValue());
                }
            }
        }
        return result;
    }

}
