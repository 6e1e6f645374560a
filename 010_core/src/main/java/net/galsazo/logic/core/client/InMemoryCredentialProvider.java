/*
 * Keeps usernames with passwords, and 2FA secret tokens, in one HashMap, all as
 * PasswordAuthentication entries. Entries are keyed by the provider's service names: "url
 * (partition)" for passwords and "url (partition) (TOKEN)" for tokens, so both kinds share the map
 * without clashing. It never prompts, because promptForCredentials returns false, so a missing
 * entry simply yields null. PartitionFactory.createPartition hands the shared instance from
 * getInstance to the partitions it makes.
 */
package net.galsazo.logic.core.client;

import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;

public class InMemoryCredentialProvider implements CredentialProvider {

    /**
     * Shared instance, created on the first call to getInstance.
     */
    private static InMemoryCredentialProvider instance;
    private Map<String, PasswordAuthentication> inMemoryPassStore = new HashMap<>();

    public static InMemoryCredentialProvider getInstance() {
        if ( instance == null ) {
            instance = new InMemoryCredentialProvider();
        }
        return instance;
    }

    private PasswordAuthentication getInnerMap(String url, String partition) {
        return inMemoryPassStore.get(getServiceName(url, partition));
    }

    public boolean promptForCredentials(String env, String url, String partition) {
        return false;
    }

    public void setCredentials(String url, String partition, String username, String password) {
        // The password must be non-null, since toCharArray is called on it. A second call for the
        // same url and partition replaces the earlier entry.
        inMemoryPassStore.put(getServiceName(url, partition), new PasswordAuthentication(username, password.toCharArray()));
    }

    public PasswordAuthentication getCredentials( String env, String url, String partition) {
        PasswordAuthentication credentials = getInnerMap(url, partition);
        if ( credentials == null ) {
            // The prompt's return value is ignored and the map is not read again, so a missing
            // entry still returns null here.
            promptForCredentials(env, url, partition);
        }
        return credentials;
    }

    public void setAuthToken(String url, String partition, String username, String token) {
        // The token is kept in the password slot of a PasswordAuthentication, under the token key,
        // so it never overwrites the login for the same partition.
        inMemoryPassStore.put(getServiceNameToken(url, partition), new PasswordAuthentication(username, token.toCharArray()));
    }

    public String getAuthToken(String url, String partition) {
        PasswordAuthentication credentials = inMemoryPassStore.get(getServiceNameToken(url, partition));
        // Turns the stored char array back into a String, or gives null when no token was set.
        return (credentials == null) ? null : new String(credentials.getPassword());
    }

    protected static String promptMessage(String partition, String username) {
        return "Enter password for user '" + "" + "' on partition '" + partition + "'";
    }
}
