/*
 * Checks that Config.load, given a logic folder two levels below the module, finds config.json in
 * the module folder. From it the config reads the environments, each mapping partition names to
 * URLs, and the two keep flags.
 */
package net.galsazo.logic.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.galsazo.logic.core.client.PartitionFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    Path module;

    @Test
    void configJsonAboveTheModuleGivesEnvironmentsAndPartitions() throws Exception {
        Files.writeString(module.resolve("config.json"), "{\"envs\":{\"QA\":{\"qa1\":\"https://qa.pricing.example\"},"
                + "\"PROD\":{\"prod1\":\"https://pricing.example\"}},\"keepLabelsIntact\":true,\"keepUserGroups\":true}");
        // The logic folder lies below the folder that holds config.json, so load has to look
        // upward from it to find the file.
        Path logicDir = Files.createDirectories(module.resolve("CalculationLogic/Margin"));

        Config config = new Config().load(logicDir, new PartitionFactory());

        assertTrue(config.isMigrated());
        Partition qa = config.findPartition("QA", "qa1");
        assertEquals("https://qa.pricing.example", qa.getUrl());
        assertEquals("QA", qa.getParentEnvironment());
        // The partitions of an environment are keyed by name, and each partition object carries
        // the same name.
        assertEquals("prod1", config.getPartitions("PROD").get("prod1").getName());
        assertTrue(config.getKeepLabelsIntact());
        assertTrue(config.getKeepUserGroups());
    }
}
