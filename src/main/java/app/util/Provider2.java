package app.util;

/**
 * Supplier-style contract; implementations decide whether get2 returns a new or shared instance.
 */
public interface Provider2<T extends Object> {
    /**
     * Provides an instance of {@code T}.
     */
    T get2();
}
