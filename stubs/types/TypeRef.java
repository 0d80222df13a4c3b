/*
 * Stand-in for a Kotlin standard-library type (a KClass): a reference to a class.
 */
package types;

public interface TypeRef {
}
