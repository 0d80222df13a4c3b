/*
 * Stand-in for a Mobile Ads internal: a timing ticket that gathers parameters under its lock until
 * it is reported.
 */
package ads;

import java.util.LinkedHashMap;

public final class CsiTicket {

    public final Object lock = new Object();

    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    private final String name;

    public CsiTicket(String name) {
        this.name = name;
    }

    public void addParam(String key, String value) {
        synchronized (lock) {
            params.put(key, value);
        }
    }

    public CsiEntry toEntry() {
        return new CsiEntry(name);
    }
}
