package net.galsazo.logic.core.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.PasswordAuthentication;
import java.net.Proxy;

import net.galsazo.logic.core.client.CredentialProvider;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.client.AbstractAuthV1;
import net.galsazo.restapiclient.model.BaseMap;

import okhttp3.Authenticator;

/**
 * A REST client for one partition that takes credentials from its CredentialProvider on each
 * request instead of holding them.
 */
public class Partition extends PfxClient {

    /**
     * Default request timeout given to every new partition.
     */
    public static int DEFAULT_TIMEOUT = 180;

    @JsonIgnore
    private String parentEnvironment;

    @JsonIgnore
    private CredentialProvider credentialProvider;
    @JsonIgnore
    private Proxy proxy;
    @JsonIgnore
    private Authenticator proxyAuthenticator;

    @JsonIgnore
    private net.galsazo.pckg.client.okhttp.PfxClient pfxpackageClient;

    public Partition(CredentialProvider credentialProvider, String env, String partition, String url) {
        super(url, partition);
        this.parentEnvironment = env;
        this.credentialProvider = credentialProvider;
        this.pfxpackageClient = null;
        this.proxy = Proxy.NO_PROXY;
        this.proxyAuthenticator = null;
        // Authentication reads the provider lazily, so credentials changed later are used by later
        // requests.
        this.authenticator(new CredentialProviderAuthV1());
        this.timeout(DEFAULT_TIMEOUT);
    }

    /**
     * The package client is built once with the credentials present at that moment; later changes
     * to the provider, proxy or timeout do not reach it.
     */
    public net.galsazo.pckg.client.okhttp.PfxClient getPfxPackageClient() {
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
            // Retries only when a prompt reports new credentials; since the call recurses, it
            // repeats as long as each retry gets 401 and the provider keeps returning true.
            if (e.getHttpStatus() == 401 && credentialProvider.promptForCredentials(parentEnvironment, url, partition)) {
                return this.post(apiPath, requestBody);
            } else
                throw e;
        }
    }

    @Override
    public PfxClient proxy(Proxy proxy) {
        // The proxy settings are also kept locally so getPfxPackageClient can pass them on.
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
        return this.partition;
    }

    public void setName(String name) {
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
        return parentEnvironment + '@' + partition;
    }

    /**
     * Partitions are written and read as their bare URL string, so environment, credentials, proxy
     * and timeout are never saved in config.json.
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

    public class CredentialProviderAuthV1 extends AbstractAuthV1 {
        protected String getAuthorizationHeader() {
            // Throws NullPointerException when the provider has no credentials for this partition.
            PasswordAuthentication credentials = credentialProvider.getCredentials(Partition.this.parentEnvironment, Partition.this.url, Partition.this.partition);
            return authorizationHeaderValue(Partition.this.partition, credentials.getUserName(), new String(credentials.getPassword()));
        }

        protected String getTfaSecretToken() {
            return credentialProvider.getAuthToken(Partition.this.url, Partition.this.partition);
        }

        protected String getTfaVerificationCode() {
            return null;
        }

        protected String getJwt() {
            return null;
        }
    }
}
