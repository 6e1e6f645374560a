/*
 * Keeps the login as a PasswordAuthentication and the 2FA token in fields, and builds the Basic
 * header from them on each request. The JWT and the SAML name stay in the parent's fields.
 */
package net.galsazo.restapiclient.client;

import java.net.PasswordAuthentication;

/**
 * Keeps the secrets of a partition in memory.
 */
public class SimplePfxAuthV1 extends AbstractPfxAuthV1 {

    private PasswordAuthentication credentials;
    private String tfaToken;

    public SimplePfxAuthV1(String partition) {
        super(partition);
    }

    @Override
    public PasswordAuthentication getCredentials() {
        return credentials;
    }

    @Override
    public void setCredentials(String user, String pass) {
        // A null user clears the login; a null password becomes an empty one.
        credentials = user == null ? null : new PasswordAuthentication(user, pass == null ? new char[0] : pass.toCharArray());
    }

    @Override
    public String getAuthorizationHeader() {
        // With no login the header is null, and the parent's isPassword is then false.
        return credentials == null ? null
                : pfxAuthorizationHeaderValue(credentials.getUserName(), new String(credentials.getPassword()));
    }

    @Override
    public String getTfaToken() {
        return tfaToken;
    }

    @Override
    public void setTfaToken(String token) {
        this.tfaToken = token;
    }

    @Override
    public String getServiceName() {
        return partition;
    }
}
