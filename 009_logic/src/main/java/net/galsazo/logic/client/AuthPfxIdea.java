/*
 * Keeps the authentication data for one server URL and partition in the IDE password safe, so the
 * login, two-factor token, JWT and SAML configuration name persist across sessions. Each entry is
 * keyed by a service name built from the URL and partition, with a suffix for the token, JWT and
 * SAML entries. The authorization header is built on demand from the stored login and password.
 */
package net.galsazo.logic.client;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;

import net.galsazo.pckg.client.okhttp.authenticator.PfxAuth;
import net.galsazo.restapiclient.client.AbstractPfxAuthV1;

import org.jetbrains.annotations.NotNull;

public class AuthPfxIdea extends AbstractPfxAuthV1 implements PfxAuth {

  private final String url;

  public AuthPfxIdea(@NotNull String url, @NotNull String partition) {
    super(partition);
    this.url = url;
  }

  /**
   * Stores the password under the base service name with the username attached, and getCredentials
   * reads that same entry back.
   */
  public void setCredentials(String username, String password) {
    PasswordSafe.getInstance().setPassword(new CredentialAttributes(getServiceName(), username, (Class) null), password);
  }

  public String getAuthorizationHeader() {
    // With no stored credentials, the result is null instead of a header.
    Credentials credentials = getCredentials();
    return credentials != null
      ? pfxAuthorizationHeaderValue(credentials.getUserName(), credentials.getPasswordAsString())
      : null;
  }

  @Override
  public Credentials getCredentials() {
    CredentialAttributes credentialAttributes = new CredentialAttributes(getServiceName());
    return PasswordSafe.getInstance().get(credentialAttributes);
  }

  @Override
  public void setTfaToken(String token) {
    // Token-like entries are stored without a login, and only the password slot holds the value.
    setToken(getServiceNameTfa(), null, token);
  }

  @Override
  public void setJwt(String token) {
    setToken(getServiceNameJwt(), null, token);
  }

  @Override
  public AbstractPfxAuthV1 withJwt(String jwt) {
    setJwt(jwt);
    return this;
  }

  @Override
  public String getTfaToken() {
    return getToken(getServiceNameTfa());
  }

  @Override
  public String getJwt() {
    return getToken(getServiceNameJwt());
  }

  @Override
  public String getTfaVerificationCode() {
    // No verification code is kept here, so this is always null.
    return null;
  }

  @Override
  public String getSamlConfigName() {
    return getToken(getServiceNameSaml());
  }

  @Override
  public AbstractPfxAuthV1 setSamlConfigName(String samlConfigName) {
    setToken(getServiceNameSaml(), null, samlConfigName);
    return this;
  }

  private void setToken(String key, String login, String token) {
    CredentialAttributes credentials = new CredentialAttributes(key, login);
    PasswordSafe.getInstance().setPassword(credentials, token);
  }

  /**
   * Returns null when the password safe has no entry under the key.
   */
  private String getToken(String key) {
    CredentialAttributes credentialAttributes = new CredentialAttributes(key);
    Credentials credentials = PasswordSafe.getInstance().get(credentialAttributes);
    return credentials != null ? credentials.getPasswordAsString() : null;
  }

  @Override
  public String getServiceName() {
    // For example, url srv and partition p1 give "srv (p1)", and the JWT entry is then stored
    // under "srv (p1) (JWT)".
    return url + " (" + this.partition + ")";
  }

  public String getServiceNameTfa() {
    return getServiceName() + " (TOKEN)";
  }

  public String getServiceNameJwt() {
    return getServiceName() + " (JWT)";
  }

  public String getServiceNameSaml() {
    return getServiceName() + " (SAML)";
  }
}
