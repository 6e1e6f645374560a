/*
 * Sends one partition's commands over OkHttp. A Builder collects credentials, 2FA secret, timeout,
 * proxy and interceptors, and builds the OkHttpClient with the caller's interceptors first, then
 * AuthInterceptor, then a logging interceptor. newCall turns a command and body into a JSON POST
 * to getBaseUrl() plus the command. execute runs it and turns HTTP or server-status failures into
 * PfxClientException, and post chains both and maps a failure through the caller's function.
 * Authentication comes from a PfxAuth, by default PasswordAuth, and totp derives the 2FA code when
 * only a secret is known.
 */
package net.galsazo.pckg.client.okhttp;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.galsazo.pckg.client.okhttp.authenticator.PfxAuth;
import net.galsazo.pckg.processing.ProcessingException;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.codec.binary.Base32;

/**
 * The HTTP layer to one partition: every command is a JSON POST to {@code <url>/galsazo/<partition>/<command>},
 * authenticated with HTTP Basic over {@code <partition>/<user>:<password>} or a JWT bearer token, plus the
 * {@code GalsaZo-TFA} code when a 2FA secret is set. Both client generations send their calls through it.
 */
public class PfxClient {

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final String TFA_HEADER = "GalsaZo-TFA";

    /**
     * Shared by all clients and by readTree; unknown properties are ignored when reading replies
     * into objects.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String url;
    private final String partition;
    private final OkHttpClient httpClient;
    /**
     * Built in a field initializer, which runs before the constructor body, so url, partition and
     * httpClient are still null while PfxCommonService is being constructed.
     */
    private final PfxCommonService commonService = new PfxCommonService(this);

    private PfxClient(String url, String partition, OkHttpClient httpClient) {
        this.url = url;
        this.partition = partition;
        this.httpClient = httpClient;
    }

    public String getPartition() {
        return partition;
    }

    /**
     * {@code <url>/galsazo/<partition>/}
     */
    public String getBaseUrl() {
        // A trailing slash is added only when missing: url "u" or "u/" with partition "p1" both
        // give "u/galsazo/p1/".
        return (url.endsWith("/") ? url : url + "/") + "galsazo/" + partition + "/";
    }

    public ObjectMapper objectMapper() {
        return OBJECT_MAPPER;
    }

    public PfxCommonService getCommonService() {
        return commonService;
    }

    public HttpUrl url(String command) {
        // OkHttp's HttpUrl.get throws IllegalArgumentException when the joined text is not a valid
        // http or https URL.
        return HttpUrl.get(getBaseUrl() + command);
    }

    /**
     * The POST of one command, not yet run; a null body is sent as an empty JSON object.
     */
    public Call newCall(String command, Object body) {
        String json;
        try {
            // A String body is sent unchanged, as ready JSON; any other object is serialized by
            // the shared mapper.
            json = body == null ? "{}" : body instanceof String ? (String) body : OBJECT_MAPPER.writeValueAsString(body);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot serialize the request of " + command, e);
        }
        Request request = new Request.Builder().url(url(command))
                .header("Accept", "application/json")
                .post(RequestBody.create(json, JSON)).build();
        return httpClient.newCall(request);
    }

    /**
     * Runs a call and returns the body text; a non-2xx status or a reply whose {@code response.status} is
     * negative becomes a PfxClientException carrying the status and the body.
     */
    public String execute(Call call) throws PfxClientException {
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                // E.g. a 401 gives a PfxClientException with code 401, the message "HTTP 401" plus
                // the URL, and the body text.
                throw new PfxClientException(response.code(), "HTTP " + response.code() + " " + call.request().url(), text, null);
            }
            // A missing or non-numeric response.status passes, since path yields a missing node
            // whose isNumber is false; only a negative number, e.g. -1, counts as a server error,
            // even under HTTP 200.
            JsonNode status = readTree(text).path("response").path("status");
            if (status.isNumber() && status.asInt() < 0) {
                throw new PfxClientException(response.code(), "Server error on " + call.request().url(), text, null);
            }
            return text;
        } catch (IOException e) {
            // An interceptor can only throw IOException, so a PfxClientException carried as its
            // cause is rethrown unwrapped.
            if (e.getCause() instanceof PfxClientException) {
                throw (PfxClientException) e.getCause();
            }
            // Transport failures get code 0 and no body; a null message falls back to the
            // exception's toString.
            throw new PfxClientException(0, e.getMessage() == null ? e.toString() : e.getMessage(), null, e);
        }
    }

    private JsonNode readTree(String text) {
        try {
            // Empty or unparsable text becomes an empty object, so execute's status check and
            // post's callers read missing nodes instead of failing.
            return text.isEmpty() ? OBJECT_MAPPER.createObjectNode() : OBJECT_MAPPER.readTree(text);
        } catch (IOException e) {
            return OBJECT_MAPPER.createObjectNode();
        }
    }

    public JsonNode post(String command, Object body, Function<? super Exception, ProcessingException> onError) {
        try {
            // Only PfxClientException is mapped through onError; the IllegalArgumentException of
            // newCall or url propagates as is.
            return readTree(execute(newCall(command, body)));
        } catch (PfxClientException e) {
            throw onError.apply(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PfxClient)) return false;
        PfxClient that = (PfxClient) o;
        // Identity is the URL and partition only, so clients with different credentials or
        // settings are equal.
        return Objects.equals(url, that.url) && Objects.equals(partition, that.partition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, partition);
    }

    /**
     * The current 6-digit TOTP code (RFC 6238, 30 s steps, HMAC-SHA1) of a base32 2FA secret.
     */
    static String totp(String base32Secret, long timeMillis) {
        try {
            // Spaces are stripped and letters upper-cased before base32 decoding, so a secret
            // typed in groups or in lower case decodes alike.
            byte[] key = new Base32().decode(base32Secret.replace(" ", "").toUpperCase());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            // The counter is the count of whole 30-second steps, written as 8 big-endian bytes;
            // e.g. timeMillis 59999 gives 1 and 60000 gives 2.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 30000).array());
            // The low four bits of the last byte choose an offset of 0 to 15, so offset + 3 stays
            // inside the 20-byte HMAC-SHA1 hash.
            int offset = hash[hash.length - 1] & 0xf;
            // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value is never
            // negative.
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // The remainder keeps six digits and %06d pads them, e.g. 4321 becomes "004321".
            return String.format("%06d", binary % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot compute the 2FA code", e);
        }
    }

    /**
     * Adds the credentials of a PfxAuth to each request: a JWT as a bearer token, else the Basic header, and
     * the 2FA code.
     */
    static class AuthInterceptor implements Interceptor {
        private final PfxAuth auth;

        AuthInterceptor(PfxAuth auth) {
            this.auth = auth;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder request = chain.request().newBuilder();
            String jwt = auth.getJwt();
            // A non-empty JWT wins; the Basic header is used only without one, and when both are
            // missing no Authorization header is set.
            if (jwt != null && !jwt.isEmpty()) {
                request.header("Authorization", "Bearer " + jwt);
            } else {
                String header = auth.getAuthorizationHeader();
                if (header != null) {
                    request.header("Authorization", header);
                }
            }
            String code = auth.getTfaVerificationCode();
            String secret = auth.getTfaSecretToken();
            // An explicit verification code takes precedence; otherwise a secret yields a code
            // computed for each request at the time it is sent.
            if (code == null && secret != null && !secret.isEmpty()) {
                code = totp(secret, System.currentTimeMillis());
            }
            if (code != null) {
                request.header(TFA_HEADER, code);
            }
            return chain.proceed(request.build());
        }
    }

    public static class Builder {
        private final String url;
        private final String partition;
        private String user;
        private String password;
        private String tfaSecret;
        private PfxAuth auth;
        private String debugLevel = "NONE";
        private int timeout = 180;
        private Proxy proxy;
        private Authenticator proxyAuthenticator;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder(String url, String partition) {
            this.url = url;
            this.partition = partition;
        }

        public Builder credentials(String user, String password) {
            this.user = user;
            this.password = password;
            return this;
        }

        public Builder twoFactorSecretToken(String secret) {
            this.tfaSecret = secret;
            return this;
        }

        public Builder authenticator(PfxAuth auth) {
            this.auth = auth;
            return this;
        }

        public Builder debug(String level) {
            this.debugLevel = level;
            return this;
        }

        public Builder timeout(int seconds) {
            this.timeout = seconds;
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder proxyAuthenticator(Authenticator proxyAuthenticator) {
            this.proxyAuthenticator = proxyAuthenticator;
            return this;
        }

        /**
         * Answers a 407 proxy challenge once with Basic credentials.
         */
        public Builder proxyCredentials(String login, String password) {
            // Replaces any authenticator set by proxyAuthenticator, and a later proxyAuthenticator
            // call replaces this one.
            this.proxyAuthenticator = (route, response) -> {
                // If the response being answered already followed a 407, returning null makes
                // OkHttp give up instead of resending the same credentials forever.
                if (response.priorResponse() != null && response.priorResponse().code() == 407) {
                    return null;
                }
                return response.request().newBuilder()
                        .header("Proxy-Authorization", Credentials.basic(login, password == null ? "" : password)).build();
            };
            return this;
        }

        public Builder withInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public PfxClient build() {
            return build(new OkHttpClient.Builder());
        }

        /**
         * Builds over a given okhttp builder, so the older client's interceptors go into the same HTTP layer.
         */
        public PfxClient build(OkHttpClient.Builder okhttp) {
            // A given PfxAuth wins, and then the user, password and 2FA secret set on this builder
            // are not used.
            PfxAuth effective = auth != null ? auth : new PasswordAuth(partition, user, password, tfaSecret);
            okhttp.connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS);
            // The given interceptors come first, so a request they repeat (e.g. after a login prompt) is
            // authenticated again with the current secrets.
            interceptors.forEach(okhttp::addInterceptor);
            okhttp.addInterceptor(new AuthInterceptor(effective));
            if (proxy != null) {
                okhttp.proxy(proxy);
            }
            if (proxyAuthenticator != null) {
                okhttp.proxyAuthenticator(proxyAuthenticator);
            }
            // Added last among the application interceptors, so it logs each request with the
            // headers AuthInterceptor set; an unknown debug level name makes valueOf throw
            // IllegalArgumentException.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.valueOf(debugLevel == null ? "NONE" : debugLevel));
            okhttp.addInterceptor(logging);
            return new PfxClient(url, partition, okhttp.build());
        }
    }

    /**
     * User and password (and 2FA secret) given to the builder directly.
     */
    static class PasswordAuth implements PfxAuth {
        private final String partition, user, password, tfaSecret;

        PasswordAuth(String partition, String user, String password, String tfaSecret) {
            this.partition = partition;
            this.user = user;
            this.password = password;
            this.tfaSecret = tfaSecret;
        }

        @Override
        public String getAuthorizationHeader() {
            // A null user means no Basic header; otherwise the login is partition/user, e.g.
            // "p1/u", with a null password sent as empty.
            return user == null ? null : Credentials.basic(partition + "/" + user, password == null ? "" : password);
        }

        @Override
        public String getJwt() {
            // With a null or empty user the password is taken as a JWT and sent as a bearer token;
            // with any other user there is no JWT.
            return user == null || user.isEmpty() ? password : null;
        }

        @Override
        public String getTfaSecretToken() {
            return tfaSecret;
        }

        @Override
        public String getTfaVerificationCode() {
            // Never a fixed code, so AuthInterceptor computes one from the secret when a secret is
            // set.
            return null;
        }
    }
}
