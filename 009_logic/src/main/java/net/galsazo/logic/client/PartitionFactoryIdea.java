/*
 * Builds partitions bound to an IDE module. It applies the client timeout from the application
 * properties and the IDE's HTTP proxy settings for the partition URL.
 */
package net.galsazo.logic.client;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.util.net.HttpConfigurable;

import java.net.Proxy;
import java.net.URI;
import java.util.List;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.config.PartitionIdea;

import org.jetbrains.annotations.NotNull;

public class PartitionFactoryIdea extends PartitionFactory {

  private Module module;

  public PartitionFactoryIdea(@NotNull Module module) {
    this.module = module;
  }

  public Partition createPartition(String env, String partitionName, String url) {

    PartitionIdea pfx = new PartitionIdea(env, partitionName, url, module);

    // Falls back to Partition.DEFAULT_TIMEOUT when the property galsazo.client.timeout is not set.
    int timeout = PropertiesComponent.getInstance().getInt("galsazo.client.timeout", Partition.DEFAULT_TIMEOUT);
    pfx.timeout(timeout);

    HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
    if (httpConfigurable.isHttpProxyEnabledForUrl(url)) {
      List<Proxy> proxies = httpConfigurable.getOnlyBySettingsSelector().select(URI.create(url));
      // Only the first proxy the settings selector returns is used, and an empty list means a
      // direct connection.
      Proxy proxy = proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
      pfx.proxy(proxy);
      // The proxy authenticator is attached only when proxy authentication is enabled and a real
      // proxy was chosen, so direct connections never send proxy credentials.
      if (httpConfigurable.PROXY_AUTHENTICATION && !Proxy.NO_PROXY.equals(proxy))
        pfx.proxyAuthenticator(new ProxyBasicAuthenticatorIdea());
    }

    return pfx;
  }
}
