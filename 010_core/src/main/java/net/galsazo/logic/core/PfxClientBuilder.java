package net.galsazo.logic.core;

import java.util.HashMap;
import java.util.Map;

import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.pckg.client.okhttp.PfxClient;

/**
 * Makes the configured client builder of a partition and keeps the logins and 2FA secrets, per server and
 * partition (here in memory; the IDE keeps them in its password safe).
 */
public class PfxClientBuilder {

    /**
     * The value is in seconds. PfxClient.Builder applies it to the connect, read and write
     * timeouts alike.
     */
    public static final int DEFAULT_TIMEOUT = 180;

    private static final PfxClientBuilder INSTANCE = new PfxClientBuilder();

    /**
     * Logins and tokens share one map and are told apart only by their service name.
     */
    private final Map<String, PairedItem<String, String>> secrets = new HashMap<>();

    public static PfxClientBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * A builder for the partition with its stored login and 2FA secret (none when nothing is stored).
     */
    public PfxClient.Builder getDefaultClientBuilder(String env, String partition, String serverUrl) {
        // env is not part of the lookup, so stored logins depend only on server and partition.
        PairedItem<String, String> credentials = getCredentials(env, serverUrl, partition);
        PairedItem<String, String> token = getAuthToken(serverUrl, partition);
        // Of the stored token pair, only the value is used, as the 2FA secret. Its user is
        // ignored.
        return new PfxClient.Builder(serverUrl, partition)
                .credentials(credentials == null ? null : credentials.getKey(), credentials == null ? null : credentials.getValue())
                .twoFactorSecretToken(token == null ? null : token.getValue())
                .debug("BASIC")
                .timeout(DEFAULT_TIMEOUT);
    }

    protected String getServiceName(String server, String part) {
        return server + " (" + part + ")";
    }

    /**
     * The suffix keeps the token entry apart from the login of the same server and partition.
     */
    protected String getServiceNameToken(String server, String part) {
        return getServiceName(server, part) + " (TOKEN)";
    }

    public void setCredentials(String server, String part, String user, String pass) {
        secrets.put(getServiceName(server, part), PairedItem.getInstance(user, pass));
    }

    public PairedItem<String, String> getCredentials(String env, String server, String part) {
        return secrets.get(getServiceName(server, part));
    }

    public void setAuthToken(String server, String part, String user, String token) {
        secrets.put(getServiceNameToken(server, part), PairedItem.getInstance(user, token));
    }

    public PairedItem<String, String> getAuthToken(String server, String part) {
        return secrets.get(getServiceNameToken(server, part));
    }
}
