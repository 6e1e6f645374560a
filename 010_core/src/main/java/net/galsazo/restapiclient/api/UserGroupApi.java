/*
 * Fetches the user groups by passing the type code "UG" to GeneralApi.fetch; the private
 * constructor leaves the static method as the only entry.
 */
package net.galsazo.restapiclient.api;

import java.util.List;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

public final class UserGroupApi {

    private UserGroupApi() {
    }

    /**
     * The user groups ({@code fetch/UG}): uniqueName and label.
     */
    public static List<BaseMap> fetchUserGroups(PfxClient client) throws PfxClientException {
        return GeneralApi.fetch(client, "UG");
    }
}
