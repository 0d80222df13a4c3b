/*
 * Stand-in for a Mobile Ads internal: turns one value into another (an async function's step).
 */
package core;

public interface Transform {

    Object apply(Object value);
}
