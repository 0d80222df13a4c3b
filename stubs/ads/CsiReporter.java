/*
 * Stand-in for a Mobile Ads internal: the timing reporter. Tickets wait in a queue; each one is sent
 * as a query string (its name, then the base parameters overlaid with its own) to a sender.
 */
package ads;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public final class CsiReporter {

    public final BlockingQueue<CsiTicket> queue = new LinkedBlockingQueue<>();

    public final LinkedHashMap<String, String> baseParams = new LinkedHashMap<>();

    private final Consumer<String> sender;

    public CsiReporter(Consumer<String> sender) {
        this.sender = sender;
    }

    /** The base parameters with the ticket's own laid over them; neither map is changed. */
    public LinkedHashMap<String, String> mergeParams(LinkedHashMap<String, String> base, LinkedHashMap<String, String> own) {
        LinkedHashMap<String, String> merged = new LinkedHashMap<>(base);
        merged.putAll(own);
        return merged;
    }

    public void send(Map<String, String> params, CsiEntry entry) {
        Uri.Builder builder = new Uri.Builder().appendQueryParameter("name", entry.name.toString());
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        sender.accept(builder.build().getEncodedQuery());
    }
}
