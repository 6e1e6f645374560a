package net.galsazo.restapiclient.client;

import okhttp3.Credentials;

/**
 * Keeps the login, 2FA secret, JWT and SAML configuration of one partition; subclasses decide where.
 */
public abstract class AbstractPfxAuthV1 extends AbstractAuthV1 {

    protected String partition;
    private String jwt;
    private String samlConfigName;

    protected AbstractPfxAuthV1(String partition) {
        this.partition = partition;
    }

    /**
     * Plain Basic authorization, e.g. for a proxy.
     */
    public static String authorizationHeaderValue(String user, String pass) {
        // Unlike the three-argument form, this adds no partition prefix. A null user or password
        // counts as empty.
        return Credentials.basic(user == null ? "" : user, pass == null ? "" : pass);
    }

    protected String pfxAuthorizationHeaderValue(String user, String pass) {
        // Prefixes the user with this object's partition, giving "<partition>/<user>:<pass>".
        return authorizationHeaderValue(partition, user, pass);
    }

    /**
     * The stored login, or null.
     */
    public abstract Object getCredentials();

    public abstract void setCredentials(String user, String pass);

    @Override
    public abstract String getAuthorizationHeader();

    public abstract String getTfaToken();

    public abstract void setTfaToken(String token);

    /**
     * The JWT and SAML configuration are kept in memory unless a subclass stores them elsewhere.
     */
    @Override
    public String getJwt() {
        return jwt;
    }

    @Override
    public void setJwt(String jwt) {
        // This replaces the base no-op, so a JWT set here is what isJwt then reports.
        this.jwt = jwt;
    }

    public AbstractPfxAuthV1 withJwt(String jwt) {
        setJwt(jwt);
        return this;
    }

    public String getSamlConfigName() {
        return samlConfigName;
    }

    public AbstractPfxAuthV1 setSamlConfigName(String samlConfigName) {
        this.samlConfigName = samlConfigName;
        return this;
    }

    public abstract String getServiceName();

    @Override
    public String getTfaSecretToken() {
        // The stored 2FA token serves as the secret, and no verification code is ever given.
        return getTfaToken();
    }

    @Override
    public String getTfaVerificationCode() {
        return null;
    }

    @Override
    public boolean isPassword() {
        // Unlike the base class, a password counts as known only while credentials are stored.
        return getCredentials() != null;
    }
}
