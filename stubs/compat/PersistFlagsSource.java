/*
 * Stand-in for a library internal: the object a compat call works on, which hands out the persist
 * flags it holds.
 */
package compat;

public class PersistFlagsSource {

    private final Object persistFlags;

    public PersistFlagsSource(Object persistFlags) {
        this.persistFlags = persistFlags;
    }

    public Object persistFlags() {
        return persistFlags;
    }
}
