/*
 * Partition is a PfxClient for one named partition at a URL, grouped under an environment name.
 * Its login comes from one of three sources: a CredentialProvider, reached through the inner
 * CredentialProviderAuthV1; a given AbstractPfxAuthV1; or a SimplePfxAuthV1. It also lazily builds
 * a second client of the pckg okhttp type. That client comes either from a PfxClientBuilder or
 * from this partition's own url, timeout, proxy and authentication state. post retries after a 401
 * when the provider's prompt succeeds. Two partitions are equal when they share a name and URL,
 * and in JSON a partition is just its URL.
 */
package net.galsazo.logic.core.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.Objects;

import net.galsazo.logic.core.PfxClientBuilder;
import net.galsazo.logic.core.client.CredentialProvider;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.client.AbstractPfxAuthV1;
import net.galsazo.restapiclient.client.SimplePfxAuthV1;
import net.galsazo.restapiclient.model.BaseMap;

import okhttp3.Authenticator;

public class Partition extends PfxClient {

    /**
     * A mutable static read in the constructors, so changing it affects only partitions created
     * afterwards.
     */
    public static int DEFAULT_TIMEOUT = 180;

    public static final String STUDIO_RELAY_STATE = "GalsazoStudio";

    @JsonIgnore
    protected String parentEnvironment;

    /**
     * Set only by the first constructor or by setCredentialProvider; otherwise null, which
     * getPfxPackageClient and post check for.
     */
    @JsonIgnore
    private CredentialProvider credentialProvider;
    /**
     * Copies of the proxy settings, kept here because getPfxPackageClient builds the second client
     * from them.
     */
    @JsonIgnore
    protected Proxy proxy;
    @JsonIgnore
    protected Authenticator proxyAuthenticator;

    /**
     * Cached second client, shared by getClient and getPfxPackageClient; once set, it is never
     * rebuilt.
     */
    @JsonIgnore
    private net.galsazo.pckg.client.okhttp.PfxClient pfxpackageClient;

    @JsonIgnore
    private PfxClientBuilder clientBuilder;

    public Partition(CredentialProvider credentialProvider, String env, String partition, String url) {
        super(url, partition);
        this.parentEnvironment = env;
        this.credentialProvider = credentialProvider;
        this.pfxpackageClient = null;
        this.proxy = Proxy.NO_PROXY;
        this.proxyAuthenticator = null;
        // The inner authenticator asks the provider on every call, so credentials changed in the
        // provider reach this client's requests.
        this.authenticator(new CredentialProviderAuthV1());
        this.timeout(DEFAULT_TIMEOUT);
    }

    /**
     * A partition whose secrets are kept in memory.
     */
    public Partition(String env, String partition, String url) {
        this(env, partition, url, new SimplePfxAuthV1(partition));
    }

    /**
     * A partition whose secrets the given authenticator keeps (e.g. in the IDE's password safe).
     */
    public Partition(String env, String partition, String url, AbstractPfxAuthV1 authenticator) {
        super(url, partition);
        this.parentEnvironment = env;
        this.proxy = Proxy.NO_PROXY;
        this.proxyAuthenticator = null;
        authenticator(authenticator);
        timeout(DEFAULT_TIMEOUT);
    }

    /**
     * A partition whose newer client comes from the given builder (with the logins it keeps).
     */
    public Partition(PfxClientBuilder clientBuilder, String env, String partition, String url) {
        // Chains to the in-memory constructor, so the authenticator is a SimplePfxAuthV1 and
        // credentialProvider stays null.
        this(env, partition, url);
        this.clientBuilder = clientBuilder;
    }

    public AbstractPfxAuthV1 getAuthenticator() {
        // Every constructor installs an AbstractPfxAuthV1 subclass, which this cast relies on.
        return (AbstractPfxAuthV1) authenticator;
    }

    /**
     * The newer client: the one the partition's PfxClientBuilder makes when it has one, else
     * {@link #getPfxPackageClient()}.
     */
    public net.galsazo.pckg.client.okhttp.PfxClient getClient() {
        if (clientBuilder == null) {
            return getPfxPackageClient();
        }
        if (pfxpackageClient == null) {
            // The builder's client is cached in the same field that getPfxPackageClient uses, so
            // whichever method runs first fixes the client for both.
            pfxpackageClient = clientBuilder.getDefaultClientBuilder(parentEnvironment, partition, url).build();
        }
        return pfxpackageClient;
    }

    /**
     * The package client is built once; with a credential provider (and no JWT) it keeps the
     * credentials present at that moment, so later changes to the provider, proxy or timeout do not
     * reach it.
     */
    public net.galsazo.pckg.client.okhttp.PfxClient getPfxPackageClient() {
        // Short-circuit evaluation means isJwt is only checked when a provider is present.
        if ( pfxpackageClient == null && (credentialProvider == null || getAuthenticator().isJwt()) ) {
            // Without a credential provider, or with a JWT, the authenticator is asked on each request.
            pfxpackageClient = new net.galsazo.pckg.client.okhttp.PfxClient.Builder(url, partition)
                    .authenticator(authenticator.pfxAuth())
                    .debug("BASIC")
                    .timeout(timeout)
                    .proxy(proxy)
                    .proxyAuthenticator(proxyAuthenticator)
                    .build();
        }
        // Reached only with a provider and no JWT. A missing login or token gives the builder
        // nulls instead of failing here.
        if ( pfxpackageClient == null ) {
            PasswordAuthentication credentials = credentialProvider.getCredentials(parentEnvironment, url, partition);
            String tokenCredentials = credentialProvider.getAuthToken(url, partition);
            net.galsazo.pckg.client.okhttp.PfxClient.Builder builder = new net.galsazo.pckg.client.okhttp.PfxClient.Builder(url, partition)
                    .credentials(credentials == null ? null :  credentials.getUserName(), credentials == null ? null : new String(credentials.getPassword()))
                    .twoFactorSecretToken(tokenCredentials == null ? null :  tokenCredentials)
                    .debug("BASIC")
                    .timeout(timeout)
                    .proxy(proxy)
                    .proxyAuthenticator(proxyAuthenticator);
            pfxpackageClient = builder.build();
        }
        return pfxpackageClient;
    }

    @Override
    public BaseMap post(String apiPath, Object requestBody) throws PfxClientException {
        try {
            return super.post(apiPath, requestBody);
        } catch (PfxClientException e) {
            // Retries recursively for as long as the server answers 401 and the prompt returns
            // true. InMemoryCredentialProvider's prompt always returns false, so with it the error
            // is rethrown at once.
            if (e.getHttpStatus() == 401 && credentialProvider != null && credentialProvider.promptForCredentials(parentEnvironment, url, partition)) {
                return this.post(apiPath, requestBody);
            } else
                throw e;
        }
    }

    @Override
    public PfxClient proxy(Proxy proxy) {
        super.proxy(proxy);
        // The superclass gets the proxy too, so both clients use it, but only when the second one
        // is built after this call.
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
        return this.partition;
    }

    public void setName(String name) {
        // The name and URL feed equals and hashCode, so changing them on a partition held in a
        // hash-based set or map key makes it unfindable there.
        this.partition = name;
    }

    @JsonIgnore
    public String getUrl() {
        return this.url;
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
        // Example: environment "dev" and partition "p1" give "dev@p1".
        return parentEnvironment + '@' + partition;
    }

    /**
     * Each call makes a new mapper, which writes a Partition as its URL string and reads it back
     * through the given factory.
     */
    public static ObjectMapper getObjectMapper(PartitionFactory partitionFactory) {
        SimpleModule module = new SimpleModule()
                .addSerializer(Partition.class, new PartitionSerializer())
                .addDeserializer(Partition.class, new PartitionDeserializer(partitionFactory));

        return new ObjectMapper()
                .configure(SerializationFeature.INDENT_OUTPUT, true)
                .registerModule(module);

    }

    @JsonIgnore
    public CredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    public void setCredentialProvider(CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /**
     * Reads the outer partition's current name, URL and environment on every call, so the setters
     * above change which provider entries are used.
     */
    public class CredentialProviderAuthV1 extends AbstractPfxAuthV1 {
        CredentialProviderAuthV1() {
            super(Partition.this.partition);
        }

        public String getAuthorizationHeader() {
            // Without credentials no header is sent, and the server answers 401.
            PasswordAuthentication credentials = getCredentials();
            // Returning null means no header at all; otherwise the header is built from the
            // partition name, user and password.
            return credentials == null ? null : authorizationHeaderValue(Partition.this.partition, credentials.getUserName(), new String(credentials.getPassword()));
        }

        @Override
        public PasswordAuthentication getCredentials() {
            return credentialProvider.getCredentials(Partition.this.parentEnvironment, Partition.this.url, Partition.this.partition);
        }

        @Override
        public void setCredentials(String user, String pass) {
            credentialProvider.setCredentials(Partition.this.url, Partition.this.partition, user, pass);
        }

        public String getTfaSecretToken() {
            return credentialProvider.getAuthToken(Partition.this.url, Partition.this.partition);
        }

        @Override
        public String getTfaToken() {
            return getTfaSecretToken();
        }

        @Override
        public void setTfaToken(String token) {
            // The token is stored with no username, under the provider's token key for this URL
            // and partition.
            credentialProvider.setAuthToken(Partition.this.url, Partition.this.partition, null, token);
        }

        public String getTfaVerificationCode() {
            // No one-time code is produced; getTfaToken hands out the stored secret instead.
            return null;
        }

        @Override
        public String getServiceName() {
            // With the default interface method this is "url (partition)", the same key
            // InMemoryCredentialProvider stores logins under.
            return credentialProvider.getServiceName(Partition.this.url, Partition.this.partition);
        }
    }

    @Override
    public String toString() {
        return "Partition{" + "name='" + partition + '\'' + ", url='" + url + '\'' + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Partition other = (Partition) o;
        // The environment is ignored, so one partition listed under two environments compares
        // equal. The getClass check keeps subclasses from ever equalling a plain Partition.
        return Objects.equals(this.partition, other.partition) && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partition, url);
    }
}
