/*
 * Sends a test render of a message template for an approvable object and returns the reply rows.
 */
package net.galsazo.restapiclient.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

public final class EmailTemplateApi {

    private EmailTemplateApi() {
    }

    /**
     * Renders a message template for an approvable object ({@code emailtemplatemanager.testexec}); the first row's
     * {@code result} is the HTML.
     */
    public static List<BaseMap> testexec(PfxClient client, String templateName, String content, String approvableTypedId,
                                         String locale, String targetDate) throws PfxClientException {
        // A HashMap takes null values, such as an absent locale or targetDate, which Map.of would
        // reject.
        Map<String, Object> data = new HashMap<>();
        data.put("templateName", templateName);
        data.put("content", content);
        data.put("typedId", approvableTypedId);
        data.put("locale", locale);
        data.put("targetDate", targetDate);
        // Requests.post wraps this non-null map in a BaseRequest; a reply without a data list
        // gives an empty list.
        return Requests.post(client, "emailtemplatemanager.testexec", data);
    }
}
