/*
 * Stand-in for a Mobile Ads internal: the client config, whose flags are the values held by the
 * client registry (adclient.ClientRegistry), the same store under another name.
 */
package client;

import adclient.ClientRegistry;

public final class ClientConfig {

    public static final ClientConfig instance = new ClientConfig();

    public final ClientRegistry.FlagValues flags = ClientRegistry.instance.flags;

    private ClientConfig() {
    }
}
