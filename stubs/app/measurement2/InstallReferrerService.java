/*
 * Stand-in for the Play Store's install-referrer service interface, as its client calls it.
 */
package app.measurement2;

import android.os.Bundle;

public interface InstallReferrerService {

    Bundle getInstallReferrer(Bundle request);
}
