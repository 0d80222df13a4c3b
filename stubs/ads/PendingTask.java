/*
 * Stand-in for a Mobile Ads internal: the result of ad work still running, as a Guava
 * ListenableFuture.
 */
package ads;

import com.google.common.util.concurrent.ListenableFuture;

public interface PendingTask extends ListenableFuture<Object> {
}
