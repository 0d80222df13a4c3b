/*
 * Stand-in for a Mobile Ads internal: a provider bound to a scope (a singleton, the context, the
 * clock).
 */
package core;

public interface ScopedProvider extends InstanceProvider {
}
