/*
 * Stand-in for a Mobile Ads internal: an observer of ad events, handed to the signal generator; no
 * caller reads anything from it.
 */
package core;

public final class AdObserver {
}
