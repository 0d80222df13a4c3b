/*
 * Stand-in for a Play services internal (Phenotype): a flag of a flag package, with the value it
 * has until one is set.
 */
package app.measurement2;

public final class Flag {

    public final FlagFactory factory;

    public final String name;

    public final Object defaultValue;

    public Flag(FlagFactory factory, String name, Object defaultValue) {
        this.factory = factory;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Object get() {
        Object value = factory.values.get(name);
        return value != null ? value : defaultValue;
    }
}
