package com.brivitra.patientengagement.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Small list helpers taking a predicate or mapping.
 */
public class ListUtil {
    private ListUtil() {
    }

    public interface IConditionalPredicate<T> {
        boolean apply(T item);
    }

    public interface IMapping<T, R> {
        R map(T item);
    }

    public interface IDuplicateDetector<T> {
        boolean isDuplicate(T obj, T compareObj);
    }

    /**
     * The items for which the predicate holds, in order; an empty list for a null list.
     */
    public static <T> List<T> filter(List<T> list, IConditionalPredicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (predicate.apply(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T, R> List<R> map(List<T> list, IMapping<T, R> mapping) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                result.add(mapping.map(item));
            }
        }
        return result;
    }

    public static <T> boolean containsWhere(List<T> list, IConditionalPredicate<T> predicate) {
        return firstWhere(list, predicate) != null;
    }

    /**
     * The first item for which the predicate holds, or null.
     */
    public static <T> T firstWhere(List<T> list, IConditionalPredicate<T> predicate) {
        if (list != null) {
            for (T item : list) {
                if (predicate.apply(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The list without later items that are duplicates of an earlier one.
     */
    public static <T> List<T> removeDuplicates(List<T> list, IDuplicateDetector<T> detector) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                boolean duplicate = false;
                for (T kept : result) {
                    if (detector.isDuplicate(item, kept)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
