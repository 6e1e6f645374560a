/*
 * Describes one partition of an environment by name and URL, and creates its PfxClient lazily from
 * the shared builder on the first getClient call, caching it until resetClient drops it. Equality
 * and hashing use only the partition name and URL, ignoring the environment and the cached client.
 */
package net.galsazo.logic.core.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.PfxClientBuilder;
import net.galsazo.pckg.client.okhttp.PfxClient;

public class Partition
{


    private String url;

    private String partition;

    private PfxClientBuilder clientBuilder;

    private PfxClient client;

    @JsonIgnore
    private String parentEnvironment;

    public Partition(final PfxClientBuilder clientBuilder,
                     final String env,
                     final String partition,
                     final String url)
    {
        this.parentEnvironment = env;
        this.partition = partition;
        this.url = url;
        this.clientBuilder = clientBuilder;
        this.client = null;
    }

    @Deprecated
    public static Partition createPartition(final PfxClientBuilder clientBuilder,
                                            final String env,
                                            final String name,
                                            final String url,
                                            final String username,
                                            final String encryptedPassword)
            throws LogicException
    {
        // Registers decrypted credentials first, so the client built later by getClient can use
        // them; a decryption failure throws before any Partition exists.
        clientBuilder.setCredentials(url, name, username, Encryptor.decrypt(encryptedPassword));
        return new Partition(clientBuilder, env, name, url);
    }

    public void resetClient()
    {
        client = null;
    }

    public PfxClient getClient()
    {
        // The builder is asked for a client only when none is cached; after resetClient the next
        // call builds a new one.
        if (client == null)
            client = clientBuilder.getDefaultClientBuilder(parentEnvironment, partition, url).build();
        return client;
    }

    public String getName()
    {
        return partition;
    }

    public String getUrl()
    {
        return url;
    }

    public String getParentEnvironment()
    {
        return parentEnvironment;
    }

    @Override
    public String toString()
    {
        return "Partition{" + "name='" + partition + '\'' + ", url='" + url + '\'' + '}';
    }

    @JsonIgnore
    public String getNameAndEnv()
    {
        // E.g. environment "prod" and partition "p1" give "prod@p1".
        return parentEnvironment + '@' + partition;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Partition partition = (Partition) o;
        // The parent environment is ignored, so the same name and URL in two environments compare
        // equal, matching hashCode below.
        return Objects.equals(this.partition, partition.partition)
                && Objects.equals(url, partition.url);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(partition, url);
    }
}
