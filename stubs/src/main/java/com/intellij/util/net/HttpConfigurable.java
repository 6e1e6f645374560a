// Stand-in of the IntelliJ Platform API: com.intellij.util.net.HttpConfigurable: the proxy settings are Java's standard http.proxyHost / http.proxyPort /
// http.proxyUser / http.proxyPassword system properties.
package com.intellij.util.net;

import java.net.PasswordAuthentication;
import java.net.ProxySelector;

public class HttpConfigurable {
    private static final HttpConfigurable INSTANCE = new HttpConfigurable();
    public boolean PROXY_AUTHENTICATION = System.getProperty("http.proxyUser") != null;

    public static HttpConfigurable getInstance() { return INSTANCE; }

    /**
     * Ignores the URL, unlike the platform, which also checks proxy exceptions.
     */
    public boolean isHttpProxyEnabledForUrl(String url) { return System.getProperty("http.proxyHost") != null; }

    public ProxySelector getOnlyBySettingsSelector() { return ProxySelector.getDefault(); }

    public String getProxyLogin() { return System.getProperty("http.proxyUser"); }

    public PasswordAuthentication getPromptedAuthentication(String host, String prompt) {
        String user = getProxyLogin();
        if (user == null) return null;
        String password = System.getProperty("http.proxyPassword", "");
        return new PasswordAuthentication(user, password.toCharArray());
    }
}
