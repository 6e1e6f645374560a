/*
 * Each run makes a new okhttp Call from client.http(), the command and the request map, and stores
 * it for cancel. post runs the call through client.execute and parses the text as JSON, and
 * execute() narrows that to response.data. execute(handler) reads the raw response and streams its
 * body instead. cancel only reaches a call that has already started.
 */
package net.galsazo.restapiclient.calls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.client.FileDownloadHandler;
import net.galsazo.restapiclient.model.BaseMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One POST of {@code <base>/<partition>/<command>} with a JSON body; it can be cancelled while it runs and gives
 * the reply's {@code response.data}, the whole reply, or the file it carries.
 */
public class CallWrapper {

    protected final PfxClient client;
    protected final String command;
    protected final Map<String, Object> request;
    /**
     * Set by newCall and read by cancel from another thread; volatile lets cancel see the latest
     * Call. It is null before the first run.
     */
    private volatile Call call;

    public CallWrapper(PfxClient client, String command, Map<String, Object> request) {
        this.client = client;
        this.command = command;
        this.request = request;
    }

    public HttpUrl getUrl() {
        return client.http().url(command);
    }

    private Call newCall() {
        call = client.http().newCall(command, request);
        return call;
    }

    /**
     * The whole reply.
     */
    public BaseMap post() throws PfxClientException {
        String body = client.execute(newCall());
        try {
            // An empty body gives an empty BaseMap, not a parse error.
            return body.isEmpty() ? new BaseMap() : PfxClient.DEFAULT_OBJECT_MAPPER.readValue(body, BaseMap.class);
        } catch (IOException e) {
            throw new PfxClientException("Reply is not JSON: " + body, e);
        }
    }

    /**
     * The {@code response.data} of the reply: a list of BaseMaps for a list (empty when there is none).
     */
    public Object execute() throws PfxClientException {
        BaseMap response = post().getMapValue("response");
        Object data = response == null ? null : response.get("data");
        // A missing response object or missing data gives an empty list, never null.
        if (data == null) {
            return new ArrayList<>();
        }
        // A list goes through getListValue so its plain Map entries become BaseMaps; other values
        // are returned as parsed.
        return data instanceof java.util.List ? response.getListValue("data") : data;
    }

    /**
     * Streams the file of the reply to the handler, named by its Content-Disposition (or the command).
     */
    public void execute(FileDownloadHandler handler) throws PfxClientException {
        try (Response response = newCall().execute()) {
            ResponseBody body = response.body();
            // A failed status becomes a PfxClientException whose cause holds the status code and
            // the body text.
            if (!response.isSuccessful()) {
                throw new PfxClientException("HTTP " + response.code() + " " + response.request().url(),
                        new net.galsazo.pckg.client.okhttp.PfxClientException(response.code(), "HTTP " + response.code(),
                                body == null ? null : body.string(), null));
            }
            try (InputStream in = body == null ? InputStream.nullInputStream() : body.byteStream()) {
                handler.handle(filename(response), in);
            }
        } catch (PfxClientException e) {
            throw e;
        } catch (IOException e) {
            // Falls back to toString when the IOException has no message.
            throw new PfxClientException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
    }

    private String filename(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            // For attachment; filename="a.pdf" this gives a.pdf; the quotes are optional, and the
            // name ends at a quote or a semicolon.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
            if (m.find()) {
                return m.group(1);
            }
        }
        // Without a usable header, the name is the last decoded path segment, e.g. Q-1 for
        // .../fetchpdf/Q-1.
        java.util.List<String> segments = response.request().url().pathSegments();
        return segments.get(segments.size() - 1);
    }

    public void cancel() {
        // Read once so that the null check and cancel see the same Call.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
