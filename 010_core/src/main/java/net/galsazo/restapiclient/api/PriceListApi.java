package net.galsazo.restapiclient.api;

import java.util.List;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * {@code pricelistmanager.fetch/<id>}: the items of one PriceList.
 */
public final class PriceListApi {

    private PriceListApi() {
    }

    /**
     * The first item the filter selects, or null.
     */
    public static BaseMap fetchPriceListItem(PfxClient client, Long plId, Criterion criterion) throws PfxClientException {
        // A limit of 1 makes a single request for one row. Without sortBy the server's order
        // decides which item comes back.
        List<BaseMap> rows = Requests.fetch(client, "pricelistmanager.fetch/" + plId, criterion, null, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
