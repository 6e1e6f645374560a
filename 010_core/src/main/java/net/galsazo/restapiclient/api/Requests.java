package net.galsazo.restapiclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.restapiclient.model.BaseRequest;

/**
 * The request and reply shapes the API facades share; every call goes through {@link PfxClient#post} (so a
 * Partition can retry it after a login prompt).
 */
final class Requests {

    /**
     * Rows asked for per request in fetch.
     */
    static final int CHUNK_SIZE = 500;

    private Requests() {
    }

    /**
     * The {@code response.data} rows of a reply (none when it has no list).
     */
    static List<BaseMap> rows(BaseMap reply) {
        BaseMap response = reply.getMapValue("response");
        Object data = response == null ? null : response.get("data");
        // A missing response or data that is not a list gives an empty, modifiable list.
        return data instanceof List ? response.getListValue("data") : new ArrayList<>();
    }

    static List<BaseMap> post(PfxClient client, String command, Map<String, Object> data) throws PfxClientException {
        // With no data an empty map is sent instead of a data wrapper.
        return rows(client.post(command, data == null ? new BaseMap() : new BaseRequest(data)));
    }

    /**
     * The rows from startRow on, at most limit of them (all when limit is negative), asked for chunk by chunk.
     */
    static List<BaseMap> fetch(PfxClient client, String command, Criterion criterion, List<String> sortBy,
                               List<String> valueFields, long startRow, long limit) throws PfxClientException {
        List<BaseMap> result = new ArrayList<>();
        long next = startRow;
        while (true) {
            // With startRow 0 and limit 1200 the chunks end at 500, 1000 and 1200. A limit of 0
            // makes end equal to startRow, so one empty request is sent.
            long end = limit < 0 ? next + CHUNK_SIZE : Math.min(next + CHUNK_SIZE, startRow + limit);
            BaseMap request = new BaseMap();
            if (criterion != null) {
                request.put("data", criterion);
            }
            request.put("startRow", next);
            request.put("endRow", end);
            if (sortBy != null) {
                request.put("sortBy", sortBy);
            }
            if (valueFields != null) {
                request.put("valueFields", valueFields);
            }
            List<BaseMap> rows = rows(client.post(command, request));
            result.addAll(rows);
            // A short chunk means no more rows. With a negative limit, end never equals startRow +
            // limit, so only a short chunk stops the loop.
            if (rows.size() < end - next || end == startRow + limit) {
                return result;
            }
            next = end;
        }
    }
}
