/*
 * Fetches the objects of a type code through fetch/<type code>; the shorter overloads fill in
 * defaults and pass down to the full form, and fetchOne gets the first match.
 */
package net.galsazo.restapiclient.api;

import java.util.List;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * {@code fetch/<type code>}: the objects of a type, all or those a filter selects.
 */
public final class GeneralApi {

    private GeneralApi() {
    }

    public static List<BaseMap> fetch(PfxClient client, String typeCode) throws PfxClientException {
        return fetch(client, typeCode, null);
    }

    public static List<BaseMap> fetch(PfxClient client, String typeCode, Criterion criterion) throws PfxClientException {
        // No sort and no value fields, start 0 and limit -1, which gives every matching row, asked
        // for in chunks of Requests.CHUNK_SIZE.
        return fetch(client, typeCode, criterion, null, null, 0, -1);
    }

    /**
     * A negative limit fetches all rows from startRow; otherwise at most limit rows come back.
     */
    public static List<BaseMap> fetch(PfxClient client, String typeCode, Criterion criterion, List<String> sortBy,
                                      List<String> valueFields, long startRow, long limit) throws PfxClientException {
        return Requests.fetch(client, "fetch/" + typeCode, criterion, sortBy, valueFields, startRow, limit);
    }

    /**
     * The first object the filter selects, or null.
     */
    public static BaseMap fetchOne(PfxClient client, String typeCode, Criterion criterion) throws PfxClientException {
        // Limit 1 makes Requests.fetch send a single request: the end row is min(0 + 500, 0 + 1) =
        // 1, which equals startRow + limit and stops the loop.
        List<BaseMap> rows = fetch(client, typeCode, criterion, null, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
