package net.galsazo.restapiclient.client;

import net.galsazo.pckg.client.okhttp.authenticator.PfxAuth;

import okhttp3.Credentials;
import okhttp3.Response;

/**
 * The secrets of the older client's requests: the Basic authorization over {@code <partition>/<user>:<password>},
 * a JWT, or a 2FA secret (or code).
 */
public abstract class AbstractAuthV1 {

    protected abstract String getAuthorizationHeader();

    protected abstract String getTfaSecretToken();

    protected abstract String getTfaVerificationCode();

    protected abstract String getJwt();

    /**
     * The user is prefixed with the partition: partition p and user u give Basic over
     * "p/u:<password>". A null password counts as empty.
     */
    protected static String authorizationHeaderValue(String partition, String user, String password) {
        return Credentials.basic(partition + "/" + user, password == null ? "" : password);
    }

    public boolean isJwt() {
        String jwt = getJwt();
        // Only a non-empty JWT counts.
        return jwt != null && !jwt.isEmpty();
    }

    public boolean isTfa() {
        String tfa = getTfaSecretToken();
        // Only a non-empty 2FA secret counts.
        return tfa != null && !tfa.isEmpty();
    }

    /**
     * Whether a password is known; here the header is asked for on each request, so it counts as known.
     */
    public boolean isPassword() {
        return true;
    }

    /**
     * Does nothing: these secrets come from elsewhere.
     */
    public void setJwt(String jwt) {
    }

    public boolean isUnauthorized(Response response) {
        // Only status 401 counts as unauthorized.
        return response.code() == 401;
    }

    /**
     * These secrets as the HTTP layer takes them.
     */
    public PfxAuth pfxAuth() {
        // Each getter calls back into this object, so later changes to the secrets show up without
        // a new PfxAuth.
        return new PfxAuth() {
            @Override
            public String getAuthorizationHeader() {
                return AbstractAuthV1.this.getAuthorizationHeader();
            }

            @Override
            public String getJwt() {
                return AbstractAuthV1.this.getJwt();
            }

            @Override
            public String getTfaSecretToken() {
                return AbstractAuthV1.this.getTfaSecretToken();
            }

            @Override
            public String getTfaVerificationCode() {
                return AbstractAuthV1.this.getTfaVerificationCode();
            }
        };
    }
}
