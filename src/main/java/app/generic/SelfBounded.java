package app.generic;

/**
 * The Interface SelfBounded.
 *
 * @param <T> the generic type
 */
public interface SelfBounded<T extends SelfBounded<T>> {

}
