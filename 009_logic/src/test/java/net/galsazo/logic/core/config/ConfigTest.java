package net.galsazo.logic.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.restapiclient.api.GeneralApi;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GalsazoServer;

class ConfigTest {

    @TempDir
    Path module;

    @Test
    void configJsonAboveTheModuleGivesEnvironmentsAndPartitions() throws Exception {
        Files.writeString(module.resolve("config.json"), "{\"envs\":{\"QA\":{\"qa1\":\"https://qa.pricing.example\"},"
                + "\"PROD\":{\"prod1\":\"https://pricing.example\"}},\"keepLabelsIntact\":true,\"keepUserGroups\":true}");
        Path logicDir = Files.createDirectories(module.resolve("CalculationLogic/Margin"));

        Config config = new Config().load(logicDir, new PartitionFactory());

        assertTrue(config.isMigrated());
        Partition qa = config.findPartition("QA", "qa1");
        assertEquals("https://qa.pricing.example", qa.getUrl());
        assertEquals("QA", qa.getParentEnvironment());
        assertEquals("prod1", config.getPartitions("PROD").get("prod1").getName());
        assertTrue(config.getKeepLabelsIntact());
        assertTrue(config.getKeepUserGroups());
    }

    @Test
    void legacyConfigGroovyIsReadWithItsCredentialsAndSavedAsJsonWithoutThem() throws Exception {
        GalsazoServer server = GalsazoServer.start(0);
        try {
            server.addPartition("dev").addUser("dev", "admin", "s3cret");
            Files.writeString(module.resolve("config.groovy"), "CONNECTIONS = [\"DEV\": [\"dev\": [\"" + server.getUrl()
                    + "\", \"admin\", \"" + Encryptor.encrypt("s3cret") + "\"]]]\nKEEP_LABELS_INTACT = true\n");

            Config config = new Config().load(module, new PartitionFactory());

            assertFalse(config.isMigrated());
            assertTrue(config.getKeepLabelsIntact());
            Partition dev = config.findPartition("DEV", "dev");
            assertEquals("admin", GeneralApi.fetch(dev, "U").get(0).getStringValue("loginName"));

            String json = Partition.getObjectMapper(new PartitionFactory()).writeValueAsString(config);
            assertFalse(json.contains("s3cret") || json.contains("admin"), json);
            Files.writeString(module.resolve("config.json"), json);
            Config migrated = new Config().load(module, new PartitionFactory());
            assertTrue(migrated.isMigrated());
            assertEquals(server.getUrl(), migrated.findPartition("DEV", "dev").getUrl());
        } finally {
            server.stop();
        }
    }
}
