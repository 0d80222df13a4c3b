/*
 * Stand-in for a Mobile Ads internal (a Dagger-style provider): hands out an instance.
 */
package core;

public interface InstanceProvider {

    Object get();
}
