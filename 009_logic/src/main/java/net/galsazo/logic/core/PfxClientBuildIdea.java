/*
 * Builds clients by taking the base builder and adding a timeout from IDE properties plus the IDE
 * proxy settings for the server URL. Logins and auth tokens are written to and read from the IDE
 * password safe under service names derived from server and partition, with tokens under a
 * separate name so both can coexist. When no login is stored, getCredentials shows a setup dialog
 * on the UI thread and then reads the safe again.
 */
package net.galsazo.logic.core;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.net.HttpConfigurable;

import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Optional;

import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.ui.CreateConfigGroovyDialog;
import net.galsazo.pckg.client.okhttp.PfxClient;

/**
 * Builds Galsazo clients using IDE settings and stores logins and auth tokens in the IDE password
 * safe, keyed per server and partition.
 */
public class PfxClientBuildIdea extends PfxClientBuilder {
    @Override
    public PfxClient.Builder getDefaultClientBuilder(String env, String part, String server) {
        // The timeout comes from the "galsazo.client.timeout" property and falls back to
        // DEFAULT_TIMEOUT when that property is not set.
        var builder = super.getDefaultClientBuilder(env, part, server)
                .timeout(PropertiesComponent.getInstance().getInt("galsazo.client.timeout", DEFAULT_TIMEOUT));
        var httpConfigurable = HttpConfigurable.getInstance();
        if(httpConfigurable.isHttpProxyEnabledForUrl(server)) {
            // Only the first proxy the selector returns is used; an empty list means a direct
            // connection via NO_PROXY.
            List<Proxy> proxies = httpConfigurable.getOnlyBySettingsSelector().select(URI.create(server));
            var bestProxy = proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
            builder.proxy(bestProxy);
            // The NO_PROXY check is needed because a direct proxy has no address, so address()
            // below would return null.
            if (httpConfigurable.PROXY_AUTHENTICATION && !Proxy.NO_PROXY.equals(bestProxy)) {
                // If no prompted authentication is available, proxyPass stays null while the
                // configured login is still passed on.
                var proxyPass = Optional.ofNullable(httpConfigurable.getPromptedAuthentication(server, bestProxy.address().toString()))
                        .map(PasswordAuthentication::getPassword).map(String::new).orElse(null);
                builder.proxyCredentials(httpConfigurable.getProxyLogin(), proxyPass);
            }
        }

        return builder;
    }

    public void setCredentials(String server, String part, String user, String pass) {
        var ps = getServiceName(server, part);
        // The user is stored as the entry's user name, and a later call for the same server and
        // partition replaces the stored entry.
        PasswordSafe.getInstance().setPassword(new CredentialAttributes(ps, user, (Class<?>)null ), pass);
    }

    public PairedItem<String, String> getCredentials(String env, String server, String part) {
        var ps = getServiceName(server, part);
        Credentials cred = PasswordSafe.getInstance().get(new CredentialAttributes(ps));
        if(cred == null) {
            // invokeAndWait blocks the calling thread until the dialog closes; only the OK action
            // saves a password, so after a cancel the second lookup still finds nothing and null
            // is returned.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                var dialog = new CreateConfigGroovyDialog(null, true);
                dialog.setURL(server);
                dialog.setEnvironment(env);
                dialog.setPartition(part);
                dialog.setOkRunnable(() -> dialog.savePassword());
                dialog.show();
            });
            cred = PasswordSafe.getInstance().get(new CredentialAttributes(ps));
        }
        return cred == null ? null : PairedItem.getInstance(cred.getUserName(), cred.getPasswordAsString());
    }

    public void setAuthToken(String server, String part, String user, String token) {
        var ps = getServiceNameToken(server, part);
        PasswordSafe.getInstance().setPassword(new CredentialAttributes(ps, user, (Class<?>)null ), token);
    }

    public PairedItem<String, String> getAuthToken(String server, String part) {
        var ps = getServiceNameToken(server, part);
        var cred = PasswordSafe.getInstance().get(new CredentialAttributes(ps));
        // Returns null when no token has been stored for this server and partition.
        return cred == null ? null : PairedItem.getInstance(cred.getUserName(), cred.getPasswordAsString());
    }
}
