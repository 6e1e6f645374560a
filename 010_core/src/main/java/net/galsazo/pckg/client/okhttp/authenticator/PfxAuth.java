package net.galsazo.pckg.client.okhttp.authenticator;

/**
 * Supplies the secrets a {@link net.galsazo.pckg.client.okhttp.PfxClient} sends with each request: the Basic
 * authorization over {@code <partition>/<user>:<password>}, a JWT, or the 2FA secret the code is computed from.
 */
public interface PfxAuth {

    String getAuthorizationHeader();

    String getJwt();

    /**
     * The 2FA secret; the verification code is computed from it.
     */
    String getTfaSecretToken();

    String getTfaVerificationCode();
}
