/*
 * Exercises the REST client through GeneralApi and through the older PfxCommonService and
 * Transformations path, against one GalsazoServer shared by the whole class. The server holds
 * partition p1, user admin and three products of type code P. The cases cover JWT sign-in with an
 * empty user name, reading 501 saved charts through both paths plus a ranged read, and how Or and
 * And criteria narrow the product list. Objects added by one case stay for the others, and the
 * only type added later, SC, is read by no other case.
 */
package net.galsazo.restapiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.restapiclient.api.GeneralApi;
import net.galsazo.restapiclient.criteria.And;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.criteria.Or;
import net.galsazo.restapiclient.model.BaseMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GalsazoServer;

/**
 * The two client generations over their one HTTP layer: how they sign in, how long lists arrive, and the
 * filters they send.
 */
class ClientTest {

    private static GalsazoServer server;

    @BeforeAll
    static void startServer() {
        try {
            server = GalsazoServer.start(0);
        } catch (java.io.IOException e) {
            // start throws IOException, and this method declares no exceptions, so the error is
            // wrapped.
            throw new IllegalStateException(e);
        }
        server.addPartition("p1").addUser("p1", "admin", "pw");
        // Two SKUs start with MB and one is RB-100, which the criteria checks count on.
        for (String[] p : new String[][]{{"MB-100", "Mountain bike"}, {"MB-200", "Mountain bike XL"}, {"RB-100", "Road bike"}}) {
            server.addObject("p1", "P", Map.of("sku", p[0], "label", p[1]));
        }
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private static Partition partition(String user, String secret) {
        // Builds the QA partition p1 on the server URL. The secret may be a password or a token.
        return new PartitionFactory().createPartition("QA", "p1", server.getUrl(), user, secret);
    }

    @Test
    void aJwtSignsInWithoutAPassword() throws Exception {
        // An empty user with a JWT issued for admin on p1 as the secret. Both generations must
        // sign in with it and see all three products.
        Partition partition = partition("", server.issueJwt("p1", "admin"));

        assertEquals(3, GeneralApi.fetch(partition, "P").size());
        assertEquals(3, PfxCommonService.fetchAsListMap(partition.getPfxPackageClient(), TypeCode.PRODUCT).size());
    }

    @Test
    void longListsArriveChunkByChunkInBothGenerations() throws Exception {
        // All 501 objects must come back whole from both generations.
        for (int i = 0; i < 501; i++) {
            server.addObject("p1", "SC", Map.of("uniqueName", "chart" + i));
        }
        Partition partition = partition("admin", "pw");

        assertEquals(501, GeneralApi.fetch(partition, "SC").size());
        ReplyingSupplierFactory memory = new ReplyingSupplierFactory();
        // Copies the SavedChart part from the partition into memory through the older generation.
        new Transformations(new RestSupplierFactory(partition.getPfxPackageClient()), memory.consumerFactory())
                .onlyParts(List.of("SavedChart")).transform();
        assertEquals(501, memory.list("SavedChart").size());
        // The last two arguments act as offset 495 and limit 10: 501 rows minus 495 leaves 6, rows
        // 495 to 500.
        assertEquals(6, GeneralApi.fetch(partition, "SC", null, null, null, 495, 10).size());
    }

    @Test
    void criteriaSelectOnTheServerAsBuilt() throws Exception {
        Partition partition = partition("admin", "pw");

        // startsWith MB matches MB-100 and MB-200, and the equal matches RB-100, so the Or returns
        // all 3.
        List<BaseMap> prefix = GeneralApi.fetch(partition, "P",
                new Or(FieldCriteria.startsWith("sku", "MB"), FieldCriteria.equal("sku", "RB-100")));
        assertEquals(3, prefix.size());

        // The label prefix Mountain matches both MB products, and the one-term Or keeps only
        // MB-200.
        List<BaseMap> both = GeneralApi.fetch(partition, "P",
                new And(FieldCriteria.startsWith("label", "Mountain"), new Or(FieldCriteria.equal("sku", "MB-200"))));
        assertEquals(List.of("MB-200"), both.stream().map(r -> r.getStringValue("sku")).toList());

        // fetchOne returns null when nothing matches, and the single record when one does.
        assertNull(GeneralApi.fetchOne(partition, "P", new And(FieldCriteria.equal("sku", "none"))));
        assertEquals("Road bike", GeneralApi.fetchOne(partition, "P", new And(FieldCriteria.equal("sku", "RB-100"))).getStringValue("label"));
    }
}
