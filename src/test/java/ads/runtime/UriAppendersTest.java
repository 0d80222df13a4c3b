/*
 * Checks the appenders that add the string they are given to click URIs as the query parameter
 * "nas". NasUriAppender works on one Uri. UriListAppender works on a list, and it adds the
 * parameter only to URIs that the SignalGenerator's AdConfig accepts. An empty or null string
 * leaves the input as it was.
 */
package ads.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import core.AdConfig;
import core.ExecutorPool;
import core.SignalQueue;

import java.time.Clock;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriAppendersTest {

    private final Uri base = Uri.parse("https://ads.example.com/click?id=1");

    @Test
    public void nasIsAddedOnlyForANonEmptyString() {
        NasUriAppender appender = new NasUriAppender(base);

        // The parameter is added beside the existing query, so "id" keeps its value, as the next
        // line checks.
        assertEquals("xyz", ((Uri) appender.apply("xyz")).getQueryParameter("nas"));
        assertEquals("1", ((Uri) appender.apply("xyz")).getQueryParameter("id"));
        // For an empty or null string the very same Uri instance comes back, with no copy made.
        assertSame(base, appender.apply(""));
        assertSame(base, appender.apply(null));
    }

    @Test
    public void onlyEligibleUrisGetNasAndTheOrderIsKept() {
        Uri other = Uri.parse("https://elsewhere.org/click");
        // The AdConfig names the host example.com and the path /click, so base qualifies and
        // other, which is on a different host, does not.
        SignalGenerator generator = new SignalGenerator(new AdConfig(Collections.singletonList("example.com"), Collections.singletonList("/click")),
                RuntimeEnvironment.getApplication(), null, new SignalQueue(), ExecutorPool.BACKGROUND, null, null, null, Clock.systemUTC());
        UriListAppender appender = new UriListAppender(generator, Arrays.asList(other, base));

        List<?> result = (List<?>) appender.apply("xyz");
        // A URI that does not qualify is kept as the same instance and at its original position.
        assertSame(other, result.get(0));
        assertEquals("xyz", ((Uri) result.get(1)).getQueryParameter("nas"));
        // An empty string returns a list equal to the input, with the order kept.
        assertEquals(Arrays.asList(other, base), appender.apply(""));
    }
}
