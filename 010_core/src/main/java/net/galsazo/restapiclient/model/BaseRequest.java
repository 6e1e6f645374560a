package net.galsazo.restapiclient.model;

import java.util.Map;

/**
 * The request envelope of the formula commands: {@code {"data": {...}}}.
 */
public class BaseRequest extends BaseMap {

    public BaseRequest(Map<String, Object> data) {
        // The given map is nested as is, so later changes to that map reach the request.
        put("data", data);
    }
}
