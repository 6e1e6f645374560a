/*
 * Builds a new Jackson ObjectMapper on each call, set up for lenient reading and stable, ISO-dated
 * JSON output.
 */
package net.galsazo.lmformulaengine;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.time.DateFormatUtils;

public class Util {

    /**
     * Get the configured pfx rule mapper 
     * 
     * @return configured pfx rule mapper 
     */
    public static ObjectMapper getObjectMapper() {
    	// Uses the commons-lang ISO date-time pattern, yyyy-MM-dd'T'HH:mm:ss, which has no time
    	// zone part.
    	DateFormat formatter = new SimpleDateFormat( DateFormatUtils.ISO_DATETIME_FORMAT.getPattern() );
        // Floats parse to BigDecimal, so 0.1 keeps its exact digits; unknown fields are ignored
        // and unknown enum names become null; null fields are dropped, and properties and map keys
        // are sorted, so equal objects serialize to the same text.
        return new ObjectMapper().setDateFormat(formatter)
    			.configure(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, true)
    			.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
    			.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false) // Write created, modified dates in ISO format
    			.setSerializationInclusion(JsonInclude.Include.NON_NULL)
    			.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true)
    	        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    	        .configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true)
    			;
    }
    
}
