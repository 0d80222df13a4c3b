/*
 * Stand-in for a support-library internal: holds the object a compat call works on.
 */
package compat;

public final class CompatHolder {

    public final Object target;

    public CompatHolder(Object target) {
        this.target = target;
    }
}
