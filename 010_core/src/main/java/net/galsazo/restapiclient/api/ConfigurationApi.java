package net.galsazo.restapiclient.api;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

public final class ConfigurationApi {

    private ConfigurationApi() {
    }

    /**
     * A setting of the partition ({@code configurationmanager.get/<name>}), whose value is a JSON object kept as
     * text: that object, its object values as BaseMaps; empty when the setting is not there.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Map<String, ?>> T fetchSettingAsMap(PfxClient client, String name) throws PfxClientException {
        // With no data the request body is an empty map.
        List<BaseMap> rows = Requests.post(client, "configurationmanager.get/" + name, null);
        BaseMap setting = new BaseMap();
        // Only the first row is read. No row or no value gives an empty map.
        String value = rows.isEmpty() ? null : rows.get(0).getStringValue("value");
        if (value != null) {
            try {
                setting = PfxClient.DEFAULT_OBJECT_MAPPER.readValue(value, BaseMap.class);
            } catch (IOException e) {
                throw new PfxClientException("Setting " + name + " is not a JSON object", e);
            }
            for (String key : setting.keySet()) {
                if (setting.get(key) instanceof Map) {
                    // The returned value is dropped. The call is kept for its effect on the entry,
                    // so that object values come back as BaseMaps.
                    setting.getMapValue(key);
                }
            }
        }
        // Unchecked: T must be a type a BaseMap can be assigned to, or the caller gets a
        // ClassCastException.
        return (T) setting;
    }
}
