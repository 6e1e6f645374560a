package net.galsazo.restapiclient.api;

import java.util.List;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * {@code manualpricelistmanager.fetch/<id>}: the items of one ManualPriceList.
 */
public final class ManualPriceListApi {

    private ManualPriceListApi() {
    }

    /**
     * The first item the filter selects, or null.
     */
    public static BaseMap fetchManualPriceListItem(PfxClient client, Long mplId, Criterion criterion) throws PfxClientException {
        // A limit of 1 makes a single request for one row. Without sortBy the server's order
        // decides the first item.
        List<BaseMap> rows = Requests.fetch(client, "manualpricelistmanager.fetch/" + mplId, criterion, null, null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
