/*
 * Runs Transformations between a local REST server and a temporary module folder, checking the
 * files a fetch writes and the objects a deploy creates. startServer makes partitions src and dst,
 * each with user admin, and a two-element logic of type code F in src; source and target are
 * Partition handles on them. A RestSupplierFactory with an FS_ConsumerFactory fetches into the
 * folder, an FS_SupplierFactory with a RestConsumerFactory deploys from it, and a
 * ReplyingSupplierFactory holds listings in memory. The server and its objects are shared by all
 * tests while the module folder is new per test, so several tests make their own partition to
 * start empty.
 */
package net.galsazo.pckg.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.helper.FetchUtil;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.filesystem.FS_SupplierFactory;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.filter.ConstantFilter;
import net.galsazo.pckg.processing.filter.EqualFilter;
import net.galsazo.pckg.processing.filter.PathFilter;
import net.galsazo.pckg.rest.RestConsumerFactory;
import net.galsazo.pckg.rest.RestSupplierFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;

/**
 * Fetch objects of a partition into a module folder and deploy them back, as the Fetch and Deploy tool windows
 * do, against the server stand-in.
 */
class FetchDeployTest {

    /**
     * Started once for the class and never reset, so objects added or deployed in one test stay
     * visible to the others.
     */
    private static GalsazoServer server;
    /**
     * Fetches read from source (partition src) and deploys write to target (partition dst).
     */
    private static Partition source;
    private static Partition target;

    /**
     * New for each test, so each fetch starts from an empty module folder.
     */
    @TempDir
    Path module;

    @BeforeAll
    static void startServer() throws Exception {
        // The partitions below take the server's address from getUrl, not from a fixed value.
        server = GalsazoServer.start(0);
        server.addPartition("src").addUser("src", "admin", "pw");
        server.addPartition("dst").addUser("dst", "admin", "pw");
        // The logic Margin is stored with its element scripts inline as formulaExpression; the
        // first test fetches it and checks they are split out.
        server.addObject("src", "F", Map.of("uniqueName", "Margin", "label", "Margin", "formulaNature", "",
                "elements", List.of(
                        Map.of("elementName", "Cost", "combinationType", "FUNCTION", "formulaExpression", "return 10"),
                        Map.of("elementName", "Price", "combinationType", "FUNCTION", "formulaExpression", "return out.Cost * 2"))));
        // Both handles log in as admin with password pw, matching the users just added.
        source = new PartitionFactory().createPartition("QA", "src", server.getUrl(), "admin", "pw");
        target = new PartitionFactory().createPartition("QA", "dst", server.getUrl(), "admin", "pw");
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private void fetch(List<String> types, ProcessingContextImpl context) throws Exception {
        // Fetch: only the named types flow from the source partition's package client into files
        // under module.
        new Transformations(new RestSupplierFactory(source.getPfxPackageClient()), new FS_ConsumerFactory(module, new FileSystemOpsBase()))
                .onlyParts(types).with(context).transform();
    }

    private void deploy(List<String> types, ProcessingContextImpl context) throws Exception {
        // Deploy: the reverse path, files under module read back and sent to the target partition.
        new Transformations(new FS_SupplierFactory(module), new RestConsumerFactory(target.getPfxPackageClient()))
                .onlyParts(types).with(context).transform();
    }

    @Test
    void logicIsFetchedIntoItsFolderAndDeployedBackWithTheEditedElement() throws Exception {
        // as the Fetch tool window: list the logics shallowly, then fetch the one picked
        ReplyingSupplierFactory listing = new ReplyingSupplierFactory();
        // A shallow listing of CalculationLogic lands in memory, not on disk, so a single logic
        // can be picked from it.
        new Transformations(new RestSupplierFactory(source.getClient()), listing.consumerFactory())
                .onlyParts(List.of("CalculationLogic")).shallow(true).transform();
        // Turns the listed nodes into ObjectHolders for the module and takes the first, the only F
        // object in src.
        ObjectHolder picked = ObjectHolder.convertObjectHolderArray(TransformCalculationLogic.DESCRIPTOR,
                listing.list("CalculationLogic"), module)[0];
        // FetchUtil then fetches the full picked object into the module folder.
        new FetchUtil.FetchUtilBuilder().setPartition(source).setDir(module).setContext(new ProcessingContextImpl())
                .setObjectType(TransformCalculationLogic.DESCRIPTOR).setObject(picked).build().fetchObjects();

        Path logicDir = module.resolve("CalculationLogic/Margin");
        // Each element's script becomes elements/<name>.groovy, while logic.json keeps neither the
        // inline scripts nor typedId.
        assertEquals("return out.Cost * 2", Files.readString(logicDir.resolve("elements/Price.groovy")));
        String logicJson = Files.readString(logicDir.resolve("logic.json"));
        assertFalse(logicJson.contains("formulaExpression"), logicJson);
        assertFalse(logicJson.contains("typedId"), logicJson);

        // as the Deploy tool window: read the object from the module, send it to the other partition
        Files.writeString(logicDir.resolve("elements/Price.groovy"), "return out.Cost * 3");
        // This node, keyed by uniqueName Margin, tells the replying supplier which logic to read
        // from the module and filters the transform to that one item.
        ObjectNode node = new ObjectMapper().createObjectNode().put("uniqueName", "Margin");
        ReplyingSupplierFactory read = AbstractLogicSerializer.getReplyingSupplierFactory(TransformCalculationLogic.DESCRIPTOR,
                module, new ProcessingContextImpl(), node, null);
        new Transformations(read.supplierFactory(), new RestConsumerFactory(target.getPfxPackageClient()))
                .withSingleItemFilter("CalculationLogic", node).with(new ProcessingContextImpl()).transform();

        // Exactly one F object reaches dst, and its second element carries the edited script, so
        // the groovy file on disk wins over what was fetched.
        List<Map<String, Object>> deployed = server.objects("dst", "F");
        assertEquals(1, deployed.size());
        List<Map<String, Object>> elements = (List<Map<String, Object>>) deployed.get(0).get("elements");
        assertEquals("return out.Cost * 3", elements.get(1).get("formulaExpression"));
    }

    @Test
    void deployWithIntactLabelsKeepsThePartitionsLabelAndSendsTheRest() throws Exception {
        // Partition kept already holds Margin with its own label, so the deploy meets an existing
        // object.
        server.addPartition("kept").addUser("kept", "admin", "pw");
        server.addObject("kept", "F", Map.of("uniqueName", "Margin", "label", "On the partition", "elements", List.of()));
        Files.createDirectories(module.resolve("CalculationLogic/Margin/elements"));
        Files.writeString(module.resolve("CalculationLogic/Margin/logic.json"), "{\"uniqueName\":\"Margin\",\"label\":\"Local\","
                + "\"elements\":[{\"elementName\":\"Cost\",\"combinationType\":\"FUNCTION\"}]}");
        Files.writeString(module.resolve("CalculationLogic/Margin/elements/Cost.groovy"), "return 10");

        ProcessingContextImpl intactLabels = new ProcessingContextImpl();
        // With intactLabels in the processing map, the label stays On the partition instead of
        // Local, while Cost's script is still sent.
        intactLabels.processingMap().put("intactLabels", true);
        Partition kept = new PartitionFactory().createPartition("QA", "kept", server.getUrl(), "admin", "pw");
        new Transformations(new FS_SupplierFactory(module), new RestConsumerFactory(kept.getPfxPackageClient()))
                .onlyParts(List.of("CalculationLogic")).with(intactLabels).transform();

        Map<String, Object> deployed = server.objects("kept", "F").get(0);
        assertEquals("On the partition", deployed.get("label"));
        assertEquals("return 10", ((List<Map<String, Object>>) deployed.get("elements")).get(0).get("formulaExpression"));
    }

    @Test
    void pricingParameterKeepsItsMatrixColumnsAndRowsBothWays() throws Exception {
        // addObject returns the stored map; its id links the MLTVM and MLTV2 rows below to this LT
        // object through lookupTableId.
        Map<String, Object> lt = server.addObject("src", "LT", Map.of("uniqueName", "Discounts", "label", "Discounts",
                "type", "MATRIX", "valueType", "MATRIX2", "userGroupEdit", "Pricing"));
        Object id = lt.get("id");
        server.addObject("src", "MLTVM", Map.of("lookupTableId", id, "fieldName", "key1", "label", "Region"));
        server.addObject("src", "MLTVM", Map.of("lookupTableId", id, "fieldName", "key2", "label", "Size"));
        server.addObject("src", "MLTV2", Map.of("lookupTableId", id, "key1", "EU", "key2", "L", "attribute1", 0.1));

        ProcessingContextImpl withData = new ProcessingContextImpl();
        // includeData makes the fetch also write the rows to data.json, beside parameter.json and
        // the matrix files such as matrix/key2.json.
        withData.processingMap().put("includeData", true);
        fetch(List.of("PricingParameter"), withData);

        Path dir = module.resolve("PricingParameter/Discounts");
        assertTrue(Files.isRegularFile(dir.resolve("parameter.json")));
        assertTrue(Files.readString(dir.resolve("matrix/key2.json")).contains("Size"));
        assertTrue(Files.readString(dir.resolve("data.json")).contains("EU"));

        ProcessingContextImpl keepGroups = new ProcessingContextImpl();
        keepGroups.processingMap().put("includeData", true);
        // The deploy sends the data too, and with keepUserGroups set the deployed LT object has no
        // userGroupEdit, as asserted below.
        keepGroups.processingMap().put("keepUserGroups", true);
        deploy(List.of("PricingParameter"), keepGroups);

        Map<String, Object> deployed = server.objects("dst", "LT").get(0);
        assertEquals("Discounts", deployed.get("uniqueName"));
        assertFalse(deployed.containsKey("userGroupEdit"));
        // Both MLTVM rows and the MLTV2 row reach dst.
        assertEquals(2, server.objects("dst", "MLTVM").size());
        assertEquals("EU", server.objects("dst", "MLTV2").get(0).get("key1"));
    }

    @Test
    void attributesLieOneFilePerAttributeAndGoBackRowByRow() throws Exception {
        // Each PAM object becomes its own file under ProductAttribute, named by fieldName; the
        // PXAM object lands under its name Competition with its attribute in attributes/.
        server.addObject("src", "PAM", Map.of("fieldName", "attribute1", "label", "Brand", "fieldType", 2));
        server.addObject("src", "PAM", Map.of("fieldName", "attribute2", "label", "Color", "fieldType", 2));
        server.addObject("src", "PXAM", Map.of("name", "Competition", "fieldName", "attribute1", "label", "Competitor"));

        fetch(List.of("ProductAttribute", "ProductExtension"), new ProcessingContextImpl());

        assertTrue(Files.readString(module.resolve("ProductAttribute/attribute2.json")).contains("Color"));
        assertTrue(Files.isRegularFile(module.resolve("ProductExtension/Competition/extension.json")));
        assertTrue(Files.readString(module.resolve("ProductExtension/Competition/attributes/attribute1.json")).contains("Competitor"));

        // With attribute1.json deleted, only the Color attribute is deployed to dst's PAM.
        Files.delete(module.resolve("ProductAttribute/attribute1.json"));
        // an attribute added in the metadata editor is named by its file
        Files.writeString(module.resolve("ProductExtension/Competition/attributes/attribute2.json"), "{\"label\":\"Price\"}");
        deploy(List.of("ProductAttribute", "ProductExtension"), new ProcessingContextImpl());

        assertEquals(List.of("Color"), server.objects("dst", "PAM").stream().map(m -> m.get("label")).toList());
        assertEquals("Competition", server.objects("dst", "PXAM").get(0).get("name"));
        // The new attribute2.json, holding only a label, becomes a PXAM row whose fieldName comes
        // from the file name, listed after attribute1.
        assertEquals(List.of("attribute1", "attribute2"), server.objects("dst", "PXAM").stream().map(m -> m.get("fieldName")).toList());
    }

    @Test
    void wholePartitionGoesIntoTheModuleLayoutAndBack() throws Exception {
        // A fresh partition keeps the full, unfiltered fetch down to the objects added here and
        // the admin user.
        server.addPartition("all").addUser("all", "admin", "pw");
        server.addObject("all", "BR", Map.of("uniqueName", "Pricer", "label", "Pricer"));
        server.addObject("all", "DM", Map.of("uniqueName", "Sales", "label", "Sales"));
        server.addObject("all", "AP", Map.of("uniqueName", "configuratorOptions", "value", "{\"a\":1}"));
        server.addObject("all", "MT", Map.of("approvableType", "quote", "uniqueName", "approval_required", "locale", "en", "content", "<p>ok</p>"));
        Partition all = new PartitionFactory().createPartition("QA", "all", server.getUrl(), "admin", "pw");

        // Without onlyParts every type is fetched, each into its own layout, such as the user
        // under Security/User/admin and the template named from approvableType, uniqueName and
        // locale.
        new Transformations(new RestSupplierFactory(all.getPfxPackageClient()), new FS_ConsumerFactory(module, new FileSystemOpsBase())).transform();

        assertTrue(Files.isRegularFile(module.resolve("Security/BusinessRole/Pricer.json")));
        assertTrue(Files.isRegularFile(module.resolve("Security/User/admin/User.json")));
        assertTrue(Files.isRegularFile(module.resolve("DataMart/Sales/DataMart.json")));
        // The AP value is written as the file's whole text.
        assertEquals("{\"a\":1}", Files.readString(module.resolve("AdvancedConfiguration/configuratorOptions.txt")));
        assertEquals("<p>ok</p>", Files.readString(module.resolve("MessageTemplate/quote_approval_required_en.html")));

        server.addPartition("copy").addUser("copy", "admin", "pw");
        Partition copy = new PartitionFactory().createPartition("QA", "copy", server.getUrl(), "admin", "pw");
        // Deploying the whole folder to the empty partition copy must recreate one object of each
        // type, including the user U made by addUser.
        new Transformations(new FS_SupplierFactory(module), new RestConsumerFactory(copy.getPfxPackageClient())).transform();

        for (String typeCode : new String[]{"BR", "DM", "AP", "MT", "U"}) {
            List<Map<String, Object>> copied = server.objects("copy", typeCode);
            assertEquals(1, copied.size(), typeCode);
            Map<String, Object> original = server.objects("all", typeCode).get(0);
            for (String field : original.keySet()) {
                // id, typedId, version and password are left out of the comparison; every other
                // field must match.
                if (!List.of("id", "typedId", "version", "password").contains(field)) {
                    assertEquals(original.get(field), copied.get(0).get(field), typeCode + "." + field);
                }
            }
        }
    }

    @Test
    void deployOrderPutsAttributeDefinitionsBeforeTheTypesThatUseThem() {
        // processingOrder(false) gives the deploy order; each name plus Attribute must come
        // earlier, and a name with no such type gives indexOf -1, below every index, so it passes
        // too.
        List<String> order = net.galsazo.pckg.transform.descriptor.TypeDescriptors.processingOrder(false).stream()
                .map(net.galsazo.pckg.transform.descriptor.TypeDescriptor::getName).toList();
        for (String name : order) {
            assertTrue(order.indexOf(name + "Attribute") < order.indexOf(name), name);
        }
    }

    @Test
    void listingIsShallowFilteredAndCarriesTheServerId() {
        // The two CF objects differ only in status.
        server.addObject("src", "CF", Map.of("uniqueName", "Nightly", "status", "ACTIVE"));
        server.addObject("src", "CF", Map.of("uniqueName", "Old", "status", "INACTIVE"));

        ReplyingSupplierFactory memory = new ReplyingSupplierFactory();
        // EqualFilter compares the value at path status with the constant text ACTIVE, so Nightly
        // passes and Old is left out.
        EqualFilter active = new EqualFilter();
        active.setFirst(new PathFilter(List.of("status")));
        active.setSecond(new ConstantFilter(new TextNode("ACTIVE")));
        new Transformations(new RestSupplierFactory(source.getClient()), memory.consumerFactory())
                .onlyParts(List.of(TransformCalculationFlow.DESCRIPTOR.getName())).shallow(true).withFilter(active).transform();

        List<ObjectNode> listed = memory.list("CalculationFlow");
        assertEquals(1, listed.size());
        // The listed node's business key gives the file name Nightly.
        assertEquals("Nightly", TransformCalculationFlow.businessKey(listed.get(0)).toFileName());
        // Though shallow, the listed node carries a non-empty sourceId under __PROC.
        assertFalse(listed.get(0).path("__PROC").path("sourceId").asText().isEmpty());
    }

    @Test
    void singleItemAndPathFiltersPickOneObjectAndItsPreferences() throws Exception {
        // Each dashboard has one PREF, told apart by preferenceType dashboard_<name>.
        server.addObject("src", "DB", Map.of("uniqueName", "Sales", "label", "Sales"));
        server.addObject("src", "DB", Map.of("uniqueName", "Costs", "label", "Costs"));
        server.addObject("src", "PREF", Map.of("preferenceType", "dashboard_Sales", "uniqueName", "Mine"));
        server.addObject("src", "PREF", Map.of("preferenceType", "dashboard_Costs", "uniqueName", "Mine"));
        ObjectNode sales = new ObjectMapper().createObjectNode().put("uniqueName", "Sales");

        // The single-item filter on Dashboard with uniqueName Sales writes only Sales.json; the
        // same node on Preference, with onlyParts, writes only the Sales dashboard's preference.
        new Transformations(new RestSupplierFactory(source.getClient()), new FS_ConsumerFactory(module, new FileSystemOpsBase()))
                .withSingleItemFilter("Dashboard", sales).transform();
        new Transformations(new RestSupplierFactory(source.getClient()), new FS_ConsumerFactory(module, new FileSystemOpsBase()))
                .onlyParts(List.of("Preference")).withSingleItemFilter("Preference", sales).transform();

        assertTrue(Files.isRegularFile(module.resolve("Dashboard/Sales.json")));
        assertFalse(Files.exists(module.resolve("Dashboard/Costs.json")));
        assertTrue(Files.isRegularFile(module.resolve("Preference/dashboard_Sales/Mine.json")));
        assertFalse(Files.exists(module.resolve("Preference/dashboard_Costs")));

        ReplyingSupplierFactory memory = new ReplyingSupplierFactory();
        // Reading back with a path filter yields just that file, and its fsId under __PROC records
        // the relative path it came from.
        new Transformations(new FS_SupplierFactory(module), memory.consumerFactory())
                .withPathFilter(Path.of("Preference/dashboard_Sales/Mine.json")).transform();
        assertEquals("Preference/dashboard_Sales/Mine.json", memory.list("Preference").get(0).path("__PROC").path("fsId").asText());
    }

    @Test
    void refusedDeployStopsTheRunWithTheServersMessage() throws Exception {
        Files.createDirectories(module.resolve("CalculationLogic/Broken/elements"));
        Files.writeString(module.resolve("CalculationLogic/Broken/logic.json"),
                "{\"uniqueName\":\"Broken\",\"elements\":[{\"elementName\":\"Bad\",\"combinationType\":\"FUNCTION\"}]}");
        // Bad.groovy holds a script that does not parse.
        Files.writeString(module.resolve("CalculationLogic/Broken/elements/Bad.groovy"), "return (");

        ProcessingContextImpl syntaxCheck = new ProcessingContextImpl();
        // With syntaxCheck set, the deploy must throw a ProcessingException carrying at least one
        // message from the server.
        syntaxCheck.processingMap().put("syntaxCheck", true);
        ProcessingException e = assertThrows(ProcessingException.class, () -> deploy(List.of("CalculationLogic"), syntaxCheck));
        assertFalse(e.getServerMessages().isEmpty(), e.getMessage());
    }
}
