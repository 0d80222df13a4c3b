/*
 * Stand-in for a Mobile Ads internal: the app's cached ad settings and whether a cache is held.
 * They live in memory here, so ensureLoaded() finds them always loaded.
 */
package adutil;

public final class AdSettings {

    public final Object lock = new Object();

    public boolean settingsCached;

    public String cachedSettings = "";

    public void ensureLoaded() {
    }

    public void setSettingsCached(boolean cached) {
        synchronized (lock) {
            settingsCached = cached;
        }
    }

    public void setCachedSettings(String settings) {
        synchronized (lock) {
            cachedSettings = settings;
        }
    }
}
