/*
 * Declares a deprecated callback with one no-argument, no-result notification method.
 */
package app.billing;

@Deprecated
public interface Callback {

    void onResult();
}
