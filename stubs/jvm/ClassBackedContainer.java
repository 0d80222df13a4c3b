/*
 * Stand-in for a Kotlin standard-library internal: a Kotlin class reference backed by its Java
 * class.
 */
package jvm;

import types.TypeRef;

public final class ClassBackedContainer implements TypeRef {

    private final Class<?> jvmClass;

    public ClassBackedContainer(Class<?> jvmClass) {
        this.jvmClass = jvmClass;
    }

    public Class<?> jvmClass() {
        return jvmClass;
    }
}
