/*
 * Stand-in for a Play services internal (Phenotype): the flag overrides a context may supply.
 */
package app.measurement2;

public final class ContextConfig {
}
