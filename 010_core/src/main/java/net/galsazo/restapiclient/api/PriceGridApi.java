package net.galsazo.restapiclient.api;

import java.util.List;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * {@code pricegridmanager.fetch/<id>}: the items of one PriceGrid.
 */
public final class PriceGridApi {

    private PriceGridApi() {
    }

    /**
     * The first item the filter selects, or null.
     */
    public static BaseMap fetchPriceGridItem(PfxClient client, Long pgId, Criterion criterion) throws PfxClientException {
        // A limit of 1 makes a single request for one row. Without sortBy the server's order
        // decides which item comes back.
        List<BaseMap> rows = Requests.fetch(client, "pricegridmanager.fetch/" + pgId, criterion, null, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
