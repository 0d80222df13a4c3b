/*
 * Stand-in for a Mobile Ads internal: a player whose one-shot trigger has fired or not.
 */
package ads;

public final class AdPlayer {

    public volatile boolean triggered;
}
