// Stand-in of the Galsazo partition server: starts it on 127.0.0.1 and is the plain API tests use in-process.
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import standin.server.Auth;
import standin.server.Handler;
import standin.server.Json;
import standin.server.Store;

/**
 * The small working replacement of the Galsazo partition server: answers
 * /galsazo/<partition>/<command> and the Platform's /api/partition-assets/ from the partitions,
 * users, objects and datamart rows it holds in memory.
 *
 * <pre>
 * java standin.GalsazoServer [port [dataFolder]]     port 0 (default) = a free port, printed
 * </pre>
 */
public class GalsazoServer {

    private final Store store = new Store();
    private final Auth auth = new Auth(store);
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        GalsazoServer server = new GalsazoServer();
        if (args.length > 1) {
            server.store.load(new File(args[1]));
        }
        server.listen(port);
        System.out.println("Galsazo server stand-in listening on " + server.getUrl() + " (partitions: " + server.store.partitionNames() + ")");
    }

    /** Starts an empty server on the port (0 = a free one). */
    public static GalsazoServer start(int port) throws IOException {
        GalsazoServer server = new GalsazoServer();
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new Handler(store, auth));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "galsazo-standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The partition URL for config.json: http://127.0.0.1:<port> */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public GalsazoServer addPartition(String partition) {
        store.addPartition(partition);
        return this;
    }

    /** A user (type code U) of the partition, who can sign in with loginName and password. */
    public GalsazoServer addUser(String partition, String loginName, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("loginName", loginName);
        u.put("password", password);
        addObject(partition, "U", u);
        return this;
    }

    /** Stores an object of the type code; returns it as stored, with its id and typedId ("<id>.<TC>"). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> addObject(String partition, String typeCode, Map<String, Object> object) {
        Store.Partition p = store.addPartition(partition);
        return (Map<String, Object>) Json.fromNode(store.add(p, typeCode, Json.node(object)));
    }

    /** A datamart field collection (typeCode DM, DMDS, DMSIM or DMF); fields are {name, label, type}. */
    public Map<String, Object> addDatamart(String partition, String typeCode, String uniqueName, List<Map<String, Object>> fields) {
        Map<String, Object> fc = new LinkedHashMap<>();
        fc.put("uniqueName", uniqueName);
        fc.put("label", uniqueName);
        fc.put("sourceName", typeCode + "." + uniqueName);
        fc.put("fields", fields);
        return addObject(partition, typeCode, fc);
    }

    /** Adds rows to the datamart field collection typeCode.uniqueName. */
    public GalsazoServer addRows(String partition, String typeCode, String uniqueName, List<Map<String, Object>> rows) {
        Store.Partition p = store.addPartition(partition);
        List<ObjectNode> held = store.rows(p, typeCode + "." + uniqueName);
        synchronized (p) {
            for (Map<String, Object> r : rows) {
                held.add((ObjectNode) Json.node(r));
            }
        }
        return this;
    }

    /** The objects of the type code the partition holds now (what a deploy stored), in the order stored. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> objects(String partition, String typeCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        Store.Partition p = store.partition(partition);
        if (p != null) {
            synchronized (p) {
                for (ObjectNode o : p.list(typeCode)) {
                    out.add((Map<String, Object>) Json.fromNode(o));
                }
            }
        }
        return out;
    }

    /** A JWT of this server for the user, as the sign-on page shows it. */
    public String issueJwt(String partition, String loginName) {
        return auth.issue(store.addPartition(partition), loginName);
    }
}
