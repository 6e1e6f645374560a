package net.galsazo.logic.core.client;

import java.net.PasswordAuthentication;

public interface CredentialProvider {

    /**
     * Provide username and password to login to the galsazo partition
     * @param env - name of the environment, optional information, used for prompts, logging etc.
     * @param url - galsazo partition URL
     * @param partition - partition name inside galsazo instance
     * @return Username and password or null if not available
     */
    PasswordAuthentication getCredentials(String env, String url, String partition);

    /**
     * Manually request to prompt for standard credentials and store them in the provider
     * @param env - name of the environment, optional information, used for prompts, logging etc.
     * @param url - galsazo partition URL
     * @param partition - partition name inside galsazo instance
     * @return true if the credentials were filled, false if it was cancelled
     */
    boolean promptForCredentials(String env, String url, String partition);

    /**
     * Set or update credentials
     * @param url - galsazo partition URL
     * @param partition - partition name inside galsazo instance
     * @param username - username
     * @param password - password
     */
    void setCredentials(String url, String partition, String username, String password);

    /**
     * Return secret authorization token used for 2FA
     * @param url - galsazo partition URL
     * @param partition - partition name inside galsazo instance
     * @return Secret token or null if not available
     */
    String getAuthToken(String url, String partition);

    /**
     * Set or update secret authorization code
     * @param url - galsazo partition URL
     * @param partition - partition name inside galsazo instance
     * @param username - username linked to the authorization code
     * @param token - secret token
     */
    void setAuthToken(String url, String partition, String username, String token);


    default String getServiceName(String url, String partition) {
        return url + " (" + partition + ")";
    }

    /**
     * Token keys get a " (TOKEN)" suffix so a 2FA token and a password for the same partition
     * never overwrite each other in one key space.
     */
    default String getServiceNameToken(String url, String partition) {
        return getServiceName(url, partition) + " (TOKEN)";
    }
}
