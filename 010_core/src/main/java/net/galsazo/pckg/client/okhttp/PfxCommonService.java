/*
 * Turns a partition's common commands into requests on the shared PfxClient and replies into JSON
 * objects. fetch only builds a ChunkDataIterable, and no request goes out until iterator() is
 * called; each new iterator starts its requests over. The iterable's setters pick the request
 * shape: a single window when start or limit is set, one unpaged request after noBody, otherwise
 * lazy pages of CHUNK_SIZE rows. Failures are mapped by the onError function handed on to
 * client.post.
 */
package net.galsazo.pckg.client.okhttp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

import net.galsazo.pckg.processing.ProcessingException;

/**
 * The server's common commands on one partition: paged fetches and deletes. A request is
 * {@code {"data": <body>, "startRow": s, "endRow": e, "sortBy": [..], "valueFields": [..]}}; rows come back in
 * {@code response.data}.
 */
public class PfxCommonService {

    /**
     * Rows per page. A page with fewer rows ends paging, so if the server has 1200 rows in all,
     * the requests are 0–500, 500–1000 and 1000–1500, and the last one returns 200.
     */
    static final int CHUNK_SIZE = 500;

    private final PfxClient client;

    PfxCommonService(PfxClient client) {
        this.client = client;
    }

    public ChunkDataIterable fetch(String command, ObjectNode body, Function<? super Exception, ProcessingException> onError) {
        return new ChunkDataIterable(command, body, onError);
    }

    public ChunkDataIterable fetch(String command, Function<? super Exception, ProcessingException> onError) {
        return new ChunkDataIterable(command, null, onError);
    }

    /**
     * The payload goes under "data" only when given. A reply that is not a JSON object yields a
     * new empty object, so callers always get an object.
     */
    public ObjectNode delete(String command, ObjectNode payload, Function<? super Exception, ProcessingException> onError) {
        ObjectNode request = client.objectMapper().createObjectNode();
        if (payload != null) {
            request.set("data", payload);
        }
        JsonNode reply = client.post(command, request, onError);
        return reply.isObject() ? (ObjectNode) reply : client.objectMapper().createObjectNode();
    }

    /**
     * Rows of one command, fetched lazily chunk by chunk while the server returns full chunks.
     */
    public class ChunkDataIterable implements Iterable<ObjectNode> {
        private final String command;
        private final ObjectNode body;
        private final Function<? super Exception, ProcessingException> onError;
        /**
         * Cleared by noBody; start and limit, when set, take precedence over it in iterator().
         */
        private boolean paged = true;
        private List<String> sortBy;
        private List<String> valueFields;
        /**
         * Null until set. Either one makes iterator() send a single request for that window
         * instead of paging.
         */
        private Integer start;
        private Integer limit;

        ChunkDataIterable(String command, ObjectNode body, Function<? super Exception, ProcessingException> onError) {
            this.command = command;
            this.body = body;
            this.onError = onError;
        }

        /**
         * One request, no paging.
         */
        public ChunkDataIterable noBody() {
            this.paged = false;
            return this;
        }

        public ChunkDataIterable sortBy(List<String> sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public ChunkDataIterable valueFields(List<String> valueFields) {
            this.valueFields = valueFields;
            return this;
        }

        public ChunkDataIterable start(int start) {
            this.start = start;
            return this;
        }

        public ChunkDataIterable limit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * startRow and endRow are added together or not at all. Rows are read from response.data:
         * a missing path gives an empty list, and entries that are not objects are dropped.
         */
        private List<ObjectNode> request(Integer startRow, Integer endRow) {
            ObjectNode request = client.objectMapper().createObjectNode();
            if (body != null) {
                request.set("data", body);
            }
            if (startRow != null) {
                request.put("startRow", startRow);
                request.put("endRow", endRow);
            }
            if (sortBy != null) {
                request.set("sortBy", client.objectMapper().valueToTree(sortBy));
            }
            if (valueFields != null) {
                request.set("valueFields", client.objectMapper().valueToTree(valueFields));
            }
            JsonNode data = client.post(command, request, onError).path("response").path("data");
            List<ObjectNode> rows = new ArrayList<>();
            data.forEach(n -> {
                if (n.isObject()) rows.add((ObjectNode) n);
            });
            return rows;
        }

        @Override
        public Iterator<ObjectNode> iterator() {
            // limit is passed as the endRow itself. With only start 100 set the window is rows 100
            // to 600; with only limit 50 set it is 0 to 50.
            if (start != null || limit != null) {
                int s = start == null ? 0 : start;
                return request(s, limit == null ? s + CHUNK_SIZE : limit).iterator();
            }
            if (!paged) {
                return request(null, null).iterator();
            }
            return new Iterator<>() {
                private Iterator<ObjectNode> chunk = Collections.emptyIterator();
                private int next = 0;
                private boolean last = false;

                @Override
                public boolean hasNext() {
                    // A fetched page is either non-empty or short, so this body runs at most once
                    // per call. When the row count is a multiple of CHUNK_SIZE, one extra request
                    // returns no rows and ends the iteration.
                    while (!chunk.hasNext() && !last) {
                        List<ObjectNode> rows = request(next, next + CHUNK_SIZE);
                        last = rows.size() < CHUNK_SIZE;
                        next += CHUNK_SIZE;
                        chunk = rows.iterator();
                    }
                    return chunk.hasNext();
                }

                @Override
                public ObjectNode next() {
                    // hasNext fetches the next page when the current one is used up.
                    if (!hasNext()) throw new NoSuchElementException();
                    return chunk.next();
                }
            };
        }
    }
}
