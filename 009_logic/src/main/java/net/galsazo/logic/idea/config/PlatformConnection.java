/*
 * Talks to the pricing platform's REST API with a token kept in the IDE password store.
 * setCredentials stores the username and token, requestBuilder puts them into a header on each
 * request, and getClientBuilder applies the IDE's proxy settings. fetchPartitions then reads every
 * page of partition assets into one list.
 */
package net.galsazo.logic.idea.config;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.util.net.HttpConfigurable;

import java.io.IOException;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.galsazo.logic.client.ProxyBasicAuthenticatorIdea;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.model.BaseMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PlatformConnection {
    public static String PLATFORM_URL = "https://platform.pricing.example";
    public static String PLATFORM_PATH_PROFILE = "#/profile";
    public static String HTTP_HEADER_GENERATED_TOKEN = "x-galsazo-generated-token";
    public static int PLATFORM_PAGE_SIZE = 1000;

    /**
     * Credentials are keyed by PLATFORM_URL, so the same username and token that setCredentials
     * stores are returned here.
     */
    public static Credentials getCredentials() {
        return PasswordSafe.getInstance().get(new CredentialAttributes(PLATFORM_URL));
    }

    public static void setCredentials(String username, String token) {
        final CredentialAttributes credentialAttributes = new CredentialAttributes(PLATFORM_URL, username, null);

        PasswordSafe.getInstance().setPassword(credentialAttributes, token);
    }

    /**
     * Pages are requested from 1 upward, 1000 records each, until a page reports "last". For
     * example, 2500 records take pages 1, 2 and 3, and page 3 has last = true.
     */
    public static List<Map<String, Object>> fetchPartitions() throws IOException {
        final List<Map<String, Object>> allRecords = new ArrayList<>();

        final OkHttpClient client = getClientBuilder().build();

        int page = 1;
        // The builder is created once and only its URL changes per page, so every request reuses
        // the same POST body and headers.
        final Request.Builder requestbuilder = requestBuilder();
        while (true) {
            // The system property galsazo.platform.url, when set, replaces PLATFORM_URL as the
            // base address for this call only.
            requestbuilder.url(System.getProperty("galsazo.platform.url", PLATFORM_URL) + "/api/partition-assets/?page=" + page + "&size=" + PLATFORM_PAGE_SIZE + "&sort=partitionName,asc");
            final Response response = client.newCall(requestbuilder.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                // A non-success status aborts the whole fetch, and records from earlier pages are
                // discarded.
                throw new IOException("Fetching partitions failed with HTTP status " + response.code());
            }
            final ResponseBody body = response.body();
            // string() reads the full body and closes the response, so no explicit close is needed
            // on this path.
            final String responseStr = body.string();
            final BaseMap map = PfxClient.DEFAULT_OBJECT_MAPPER.readValue(responseStr, BaseMap.class);

            final List<BaseMap> records = map.getListValue("content");

            allRecords.addAll((List)records);

            page += 1;
            if (map.getBooleanValue("last")) {
                break;
            }
        }
        return allRecords;
    }

    public static Request.Builder requestBuilder() {
        final Credentials credentials = getCredentials();
        // Credentials must already be stored, because their username and password are dereferenced
        // to build the "user:token" header.
        return new Request.Builder().post(RequestBody.create(PfxClient.JSON, "{}")).addHeader("Content-Type", "application/json; charset=utf-8").addHeader("Accept", "application/json").addHeader(HTTP_HEADER_GENERATED_TOKEN, credentials.getUserName() + ":" + credentials.getPassword());
    }

    public static OkHttpClient.Builder getClientBuilder() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.connectTimeout(30L, TimeUnit.SECONDS);


        final HttpConfigurable configurable = HttpConfigurable.getInstance();
        // The proxy is chosen from the IDE settings for PLATFORM_URL. The first selected proxy is
        // used, or NO_PROXY if none is selected. Basic proxy authentication is added only when it
        // is enabled and a real proxy is in use.
        if (configurable.isHttpProxyEnabledForUrl(PLATFORM_URL)) {
            List<Proxy> proxies = configurable.getOnlyBySettingsSelector().select(URI.create(PLATFORM_URL));
            Proxy proxy;
            if (proxies.isEmpty()) {
                proxy = Proxy.NO_PROXY;
            } else {
                proxy = proxies.get(0);
            }
            builder.proxy(proxy);
            if (configurable.PROXY_AUTHENTICATION && !Proxy.NO_PROXY.equals(proxy)) {
                builder.proxyAuthenticator(new ProxyBasicAuthenticatorIdea());
            }

        }


        return builder;
    }
}
