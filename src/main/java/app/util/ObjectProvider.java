package app.util;

/**
 * Provider2 with its type fixed to Object, so get2 hands back an untyped instance.
 */
public interface ObjectProvider extends Provider2<Object> {
}
