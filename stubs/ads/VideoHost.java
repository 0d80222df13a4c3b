/*
 * Stand-in for a Mobile Ads internal: the host of an ad's video view.
 */
package ads;

public interface VideoHost {
}
