package net.galsazo.restapiclient;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.galsazo.restapiclient.client.AbstractAuthV1;
import net.galsazo.restapiclient.model.BaseMap;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The older client of one partition ({@code <url>/galsazo/<partition>/}). Its settings (authenticator, timeout,
 * proxy, log level, the interceptors added to {@link #builder}) take effect on {@link #build()}; the calls go
 * through the HTTP layer of {@link net.galsazo.pckg.client.okhttp.PfxClient}.
 */
public class PfxClient {

    /**
     * Shared by every caller in the process, so reconfiguring it changes every read. Unknown reply
     * fields are ignored instead of failing the mapping.
     */
    public static final ObjectMapper DEFAULT_OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static final MediaType JSON = net.galsazo.pckg.client.okhttp.PfxClient.JSON;

    /**
     * The name of the {@link HttpLoggingInterceptor.Level} used unless set otherwise.
     */
    public static final String DEFAULT_LOG_LEVEL = HttpLoggingInterceptor.Level.NONE.name();

    protected String url;
    protected String partition;
    protected int timeout = 180;
    protected AbstractAuthV1 authenticator;
    /**
     * Interceptors and settings added here reach the HTTP layer only through build(). The builder
     * itself stays reusable for later builds.
     */
    protected OkHttpClient.Builder builder = new OkHttpClient.Builder();

    private Proxy proxy;
    private Authenticator proxyAuthenticator;
    private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.valueOf(DEFAULT_LOG_LEVEL);
    /**
     * Stays null until build(), which http() calls on first use.
     */
    private net.galsazo.pckg.client.okhttp.PfxClient http;

    public PfxClient(String url, String partition) {
        this.url = url;
        this.partition = partition;
    }

    /**
     * The browser address of a SAML sign-on to the partition; the JWT it ends with is pasted back by the user.
     */
    public static String getSingleSignOnUrl(String url, String partition, String samlConfigName, String relayState) {
        // A slash is added only when the url lacks one. With url "h", partition "p", config "a b"
        // and relay "x" the result is "h/galsazo/p/saml/signon/a+b?RelayState=x". URLEncoder
        // throws on a null config name or relay state.
        return (url.endsWith("/") ? url : url + "/") + "galsazo/" + partition + "/saml/signon/"
                + URLEncoder.encode(samlConfigName, StandardCharsets.UTF_8)
                + "?RelayState=" + URLEncoder.encode(relayState, StandardCharsets.UTF_8);
    }

    public PfxClient authenticator(AbstractAuthV1 authenticator) {
        this.authenticator = authenticator;
        return this;
    }

    public PfxClient timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public PfxClient proxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public PfxClient proxyAuthenticator(Authenticator proxyAuthenticator) {
        this.proxyAuthenticator = proxyAuthenticator;
        return this;
    }

    public void debug(HttpLoggingInterceptor.Level level) {
        this.logLevel = level;
    }

    /**
     * Makes a new HTTP client from the current settings; calls made before keep the old one.
     */
    public PfxClient build() {
        net.galsazo.pckg.client.okhttp.PfxClient.Builder b = new net.galsazo.pckg.client.okhttp.PfxClient.Builder(url, partition)
                .timeout(timeout)
                .debug(logLevel.name())
                .proxy(proxy)
                .proxyAuthenticator(proxyAuthenticator);
        // Without an authenticator the HTTP layer is built with none.
        if (authenticator != null) {
            b.authenticator(authenticator.pfxAuth());
        }
        // The settings of builder are carried over through newBuilder(), so they apply together
        // with the ones set above.
        http = b.build(builder.build().newBuilder());
        return this;
    }

    /**
     * The HTTP layer, built on first use.
     */
    public net.galsazo.pckg.client.okhttp.PfxClient http() {
        if (http == null) {
            build();
        }
        return http;
    }

    public String getPartition() {
        return partition;
    }

    public String getBaseUrl() {
        return http().getBaseUrl();
    }

    /**
     * Sends a command and gives the whole reply.
     */
    public BaseMap post(String apiPath, Object requestBody) throws PfxClientException {
        return read(execute(http().newCall(apiPath, requestBody)));
    }

    /**
     * Runs a call; a failure becomes a PfxClientException with the status and body.
     */
    public String execute(Call call) throws PfxClientException {
        try {
            return http().execute(call);
        } catch (net.galsazo.pckg.client.okhttp.PfxClientException e) {
            // The cause is kept, so the new exception takes its HTTP status and body from it.
            throw new PfxClientException(e.getMessage(), e);
        }
    }

    static BaseMap read(String body) throws PfxClientException {
        try {
            // A null or empty body gives an empty map rather than an error.
            return body == null || body.isEmpty() ? new BaseMap() : DEFAULT_OBJECT_MAPPER.readValue(body, BaseMap.class);
        } catch (IOException e) {
            throw new PfxClientException("Reply is not JSON: " + body, e);
        }
    }
}
