/*
 * Answers OkHttp proxy authentication challenges by resending the request with a
 * Proxy-Authorization header. The header is built from the IDE's configured proxy login and its
 * prompted password.
 */
package net.galsazo.logic.client;

import com.intellij.util.net.HttpConfigurable;

import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.Optional;

import net.galsazo.restapiclient.client.AbstractPfxAuthV1;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class ProxyBasicAuthenticatorIdea implements Authenticator {

  public static String HTTP_HEADER_PROXY_AUTHORIZATION = "Proxy-Authorization";

  public String getAuthHeader(String uri, Proxy proxy) {
    HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
    String username = httpConfigurable.getProxyLogin();
    // The password comes from the IDE's prompted authentication, and when none is returned a null
    // password is passed to the header builder.
    PasswordAuthentication pwdAuth = httpConfigurable.getPromptedAuthentication(uri, proxy.address().toString());
    String password = Optional.ofNullable(pwdAuth).map(PasswordAuthentication::getPassword).map(String::new).orElse(null);
    return AbstractPfxAuthV1.authorizationHeaderValue(username, password);
  }

  @Override
  public Request authenticate(Route route, Response response) {
    Response priorResponse = response.priorResponse();
    // If the previous response was already a 407, the credentials just sent were rejected, and
    // returning null makes OkHttp give up instead of retrying again.
    if (priorResponse != null && priorResponse.code() == 407)
      return null;
    return response.request().newBuilder().header(HTTP_HEADER_PROXY_AUTHORIZATION, getAuthHeader(route.address().toString(), route.proxy())).build();
  }
}
