/*
 * Extends the REST client with the environment a partition belongs to and a JSON mapping for it. A
 * new partition gets a SimplePfxAuthV1 for its name, no proxy and the default timeout. The proxy
 * overrides pass values to the client and also keep copies in fields excluded from JSON.
 * getObjectMapper wires in the custom serializer and deserializer that Config uses to read
 * partitions.
 */
package net.galsazo.logic.core.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.Proxy;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.client.AbstractPfxAuthV1;
import net.galsazo.restapiclient.client.SimplePfxAuthV1;

import okhttp3.Authenticator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Partition extends PfxClient {

    private static final Logger log = LoggerFactory.getLogger(Partition.class);

    /**
     * Not final and read only in the constructor, so changing it affects partitions created
     * afterwards, not existing ones.
     */
    public static int DEFAULT_TIMEOUT = 180;

    public static final String STUDIO_RELAY_STATE = "GalsazoStudio";

    @JsonIgnore
    protected String parentEnvironment;


    @JsonIgnore
    protected Proxy proxy;
    @JsonIgnore
    protected Authenticator proxyAuthenticator;



    public Partition(String env, String partition, String url) {
        this(env, partition, url, new SimplePfxAuthV1(partition));
    }

    public Partition(String env, String partition, String url, AbstractPfxAuthV1 authenticator) {
        super(url, partition);

        this.parentEnvironment = env;
        this.proxy = Proxy.NO_PROXY;
        this.proxyAuthenticator = null;

        authenticator(authenticator);
        timeout(DEFAULT_TIMEOUT);
    }

    public AbstractPfxAuthV1 getAuthenticator() { return authenticator; }

    @Override
    public PfxClient proxy(Proxy proxy) {
        super.proxy(proxy);
        this.proxy = proxy;
        return this;
    }
    @Override
    public PfxClient proxyAuthenticator(Authenticator proxyAuthenticator) {
        super.proxyAuthenticator(proxyAuthenticator);
        this.proxyAuthenticator = proxyAuthenticator;
        return this;
    }


    @JsonIgnore
    public String getName() {
        return partition;
    }
    public void setName(String name) {
        partition = name;
    }
    @JsonIgnore
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }


    @JsonIgnore
    public String getParentEnvironment() {
        return parentEnvironment;
    }
    public void setParentEnvironment(String parentEnvironment) {
        this.parentEnvironment = parentEnvironment;
    }

    @JsonIgnore
    public String getNameAndEnv() {
        // With environment "dev" and partition "p1" this gives "dev@p1". Right after JSON parsing,
        // before Config sets the environment, it gives "@p1".
        return parentEnvironment + "@" + partition;
    }

    /**
     * Builds a fresh mapper with indented output on each call. The factory is handed to the
     * deserializer, so every parsed partition is created through it.
     */
    public static ObjectMapper getObjectMapper(PartitionFactory partitionFactory) {
        SimpleModule module = new SimpleModule()
                .addSerializer(Partition.class, new PartitionSerializer())
                .addDeserializer(Partition.class, new PartitionDeserializer(partitionFactory));

        return new ObjectMapper()
                .configure(SerializationFeature.INDENT_OUTPUT, true)
                .registerModule(module);
    }

}
