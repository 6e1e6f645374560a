/*
 * Builds the Analytics requests of the older client: datamart fetches go chunk by chunk through
 * Requests.fetch, field collections and data loads are plain posts, and column values come from
 * one datamart.query request.
 */
package net.galsazo.restapiclient.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * The Analytics commands: datamart rows, field collections and data loads.
 */
public final class DatamartApi {

    private DatamartApi() {
    }

    public static List<BaseMap> fetchDatamart(PfxClient client, String typedId, Criterion criterion) throws PfxClientException {
        // Start row 0 and limit -1 fetch every matching row, asked for in chunks.
        return Requests.fetch(client, "datamart.fetch/" + typedId, criterion, null, null, 0, -1);
    }

    public static List<BaseMap> fetchDatamart(PfxClient client, String typedId, int startRow, int endRow,
                                              List<String> sortBy, List<String> valueFields, Criterion criterion) throws PfxClientException {
        // Turns the row range into a limit: startRow 100 and endRow 600 ask for at most 500 rows
        // from row 100; an endRow below startRow gives a negative limit, which fetches all rows
        // from startRow.
        return Requests.fetch(client, "datamart.fetch/" + typedId, criterion, sortBy, valueFields, startRow, endRow - startRow);
    }

    /**
     * The field collections (datamarts, data sources, ...) of a type code, each with its fields.
     */
    public static List<BaseMap> getFcs(PfxClient client, String typeCode) throws PfxClientException {
        return Requests.post(client, "datamart.getfcs/" + typeCode, null);
    }

    public static List<BaseMap> fetchDataloads(PfxClient client) throws PfxClientException {
        return Requests.post(client, "datamart.getdataloads", null);
    }

    /**
     * The values of one column of a datamart ({@code datamart.query} over {@code <type code>.<datamart>}), sorted.
     */
    public static List<BaseMap> datamartColumnValueFetch(PfxClient client, String typeCode, String datamartName,
                                                         String field, List<String> valueFields, Criterion criterion,
                                                         long start, long limit) throws PfxClientException {
        // A LinkedHashMap keeps insertion order, so the query is written as source, projections,
        // sortBy, filter.
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("source", typeCode + "." + datamartName);
        // The column is projected under its own name and is also the sort key.
        query.put("projections", Map.of(field, field));
        query.put("sortBy", List.of(field));
        // A null criterion still adds a filter entry, with a null value.
        query.put("filter", criterion);
        BaseMap request = new BaseMap();
        request.put("data", Map.of("query", query));
        // Unlike fetchDatamart this asks for one page only: start 0 and limit 100 give rows 0 to
        // 100, with no chunking.
        request.put("startRow", start);
        request.put("endRow", start + limit);
        request.put("valueFields", valueFields);
        // The request is posted as built, not wrapped in a BaseRequest the way Requests.post wraps
        // data; the rows of response.data come back, or an empty list.
        return Requests.rows(client.post("datamart.query", request));
    }
}
