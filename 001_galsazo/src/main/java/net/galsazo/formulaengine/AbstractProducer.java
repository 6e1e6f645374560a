package net.galsazo.formulaengine;

import java.util.Iterator;
import java.util.Map;

/**
 * Producer of result rows; holds the row iterator that the streaming API returns.
 */
public abstract class AbstractProducer {

    /**
     * Iterates over result rows, one map of field name to value per row.
     */
    public static class ResultIterator implements Iterator<Map<String, Object>> {

        /**
         * Wrapped as given, not copied, so rows consumed through the original iterator are gone
         * here too.
         */
        private final Iterator<Map<String, Object>> rows;

        public ResultIterator(Iterator<Map<String, Object>> rows) {
            this.rows = rows;
        }

        @Override
        public boolean hasNext() {
            return rows.hasNext();
        }

        @Override
        public Map<String, Object> next() {
            // Past the end, throws whatever the wrapped iterator throws.
            return rows.next();
        }
    }
}
