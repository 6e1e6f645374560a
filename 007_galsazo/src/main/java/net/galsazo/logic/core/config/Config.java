/*
 * Holds the tool's connection settings as a map from environment name to named partitions, plus a
 * few boolean switches, and tells registered ChangeListeners when that state is replaced or
 * extended. Loading first searches upward from a directory for config.json or the older
 * config.groovy, and that search records which format was found in isMigrated, which load then
 * uses to pick the reader. JSON is read into this same instance through Jackson and then linked
 * back to its environments. The Groovy path runs the script and builds partitions from its
 * CONNECTIONS table. Callers mutate the map through the add methods and re-create clients with
 * rebuildClients.
 */
package net.galsazo.logic.core.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.MissingPropertyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.restapiclient.client.AbstractPfxAuthV1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {
    private static final Logger log = LoggerFactory.getLogger(Config.class);

    /**
     * Preferred file name; within one directory it wins over the Groovy file.
     */
    public static final String CONFIG_JSON = "config.json";
    @Deprecated
    public static final String CONFIG_FILENAME = "config.groovy";
    /**
     * Names of the variables the Groovy script must or may assign in its binding.
     */
    public static final String CONNECTIONS_NAME = "CONNECTIONS";
    public static final String DEBUG_NAME = "DEBUG";
    public static final String KEEP_LABELS_INTACT = "KEEP_LABELS_INTACT";

    /**
     * This attribute will be set to <code>true</code> if a migrated (json) config file was found.
     */
    @JsonIgnore
    private boolean isMigrated;
    private boolean debug;

    /**
     * allowing setting label if needed
     */
    private boolean keepLabelsIntact;

    /**
     * The Groovy path never sets this; after init, only the JSON reader or setKeepUserGroups can
     * change it.
     */
    private boolean keepUserGroups;
    /**
     * This attribute will be set to <code>true</code> after first try to load the configuration.
     */
    @JsonIgnore
    private boolean isLoaded;

    /**
     * Outer key is the environment name, inner key the partition name; package-private, so
     * same-package code can reach it directly.
     */
    Map<String, Map<String, Partition>> envs;

    /**
     * Field initializers run before this body, so the listener list already exists; init never
     * touches it, which lets listeners survive reset and load.
     */
    public Config() {
        init();
    }

    public void reset() {
        init();
        stateChanged(new ChangeEvent(this));
    }

    private void init() {
        envs = new HashMap<>();
        debug = false;
        keepLabelsIntact = false;
        keepUserGroups = false;
        isLoaded = false;
        isMigrated = false;
    }

    /**
     * Checks each directory from the given one up to the file-system root, e.g. for /a/b it tries
     * /a/b/config.json, /a/b/config.groovy, then /a/config.json, so a Groovy file in a nearer
     * directory beats a JSON file further up.
     */
    public File findConfigFile(Path configDirPath) {
        var dir = configDirPath.toFile();
        do {
            File file = new File(dir, CONFIG_JSON);
            if (file.exists()) {
                isMigrated = true;
                log.info("Found config file " + file);
                return file;
            }

            file = new File(dir, (CONFIG_FILENAME));
            if (file.exists()) {
                isMigrated = false;
                log.info("Found config file " + file);
                return file;
            }

            dir = dir.getParentFile();
        } while (dir != null);
        log.info("Config file not found");
        return null;
    }

    @Deprecated
    public synchronized Config load(Path configDir, PartitionFactory partitionFactory) throws IOException {
        // Previous environments are discarded first, so a failed load leaves an empty
        // configuration rather than the old one.
        init();

        // Set before anything can fail, so it means a load was attempted, not that it succeeded.
        isLoaded = true;
        try {
            if (configDir == null) {
                // A null directory is reported as a FileNotFoundException with the text "null" so
                // it goes through the same catch and notification as a missing file.
                throw new FileNotFoundException(String.valueOf(configDir));
            }

            File file = findConfigFile(configDir);
            if (file == null) {
                throw new FileNotFoundException(configDir.toString());
            }

            log.info("Reading config file '{}'", file.getAbsolutePath());
            // isMigrated was just set by findConfigFile, so this branch must stay after that call.
            if (isMigrated) {
                // readerForUpdating fills the fields of this object instead of creating a new
                // Config, so listeners and other references keep pointing at the loaded instance.
                Partition.getObjectMapper(partitionFactory).readerForUpdating(this).readValue(file);
                // Copies each environment key into its partitions so getParentEnvironment matches
                // the map the partition sits in.
                initPartitions();
            } else {
                // Deprecated path
                loadGroovy(file, partitionFactory);
            }

            stateChanged(new ChangeEvent(configDir));
        } catch (IOException e) {
            // Listeners hear about the failed attempt too, with the directory as event source,
            // before the error is wrapped and rethrown.
            stateChanged(new ChangeEvent(configDir));
            throw new IOException(String.format("Cannot find or read config file '%s'", configDir), e);
        }

        return this;
    }

    /**
     * @deprecated replaced by json config.
     */
    @Deprecated
    public synchronized void loadGroovy(File file, PartitionFactory partitionFactory) throws IOException {
        Binding binding = new Binding();
        // Top-level assignments in the script without a declaration end up as binding properties,
        // which are read below.
        new GroovyShell(binding).evaluate(file);

        Map<String, Map<String, List<String>>> map;
        try {
            // Expected shape: environment name to partition name to a list of url, username,
            // encrypted password and two-factor token.
            map = (Map<String, Map<String, List<String>>>) binding.getProperty(CONNECTIONS_NAME);

        } catch (MissingPropertyException ex) {
            String msg = "Specify " + CONNECTIONS_NAME + " in " + CONFIG_FILENAME;
            log.error(msg);
            // A missing CONNECTIONS variable is logged and treated as an empty table, so loading
            // still succeeds with no environments.
            map = new HashMap<>();
        }
        // Check format
        for (var conEntry : map.entrySet()) {
            // These assertions only run when the JVM has assertions enabled.
            assert conEntry.getKey() != null : "Environment definition must contain at least one partition";
            for (Entry<String, List<String>> entry : conEntry.getValue().entrySet()) {
                assert entry.getValue().size() >= 1 : "Invalid partition definition " + entry.getKey() + "@" + entry.getValue() +
                        entry.toString() + " It must contain URL field'";
            }
        }

        from(map, partitionFactory);

        try {
            // DEBUG must be a boolean if present; when absent the default false is used.
            debug = (boolean) binding.getProperty(DEBUG_NAME);
        } catch (MissingPropertyException ex) {
            debug = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", ex.getProperty(), debug);
        }

        try {
            keepLabelsIntact = (boolean) binding.getProperty(KEEP_LABELS_INTACT);
        } catch (MissingPropertyException ex) {
            keepLabelsIntact = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", ex.getProperty(), keepLabelsIntact);
        }

    }

    /**
     * @deprecated replaced by json config.
     */
    @Deprecated
    public void from(Map<String, Map<String, List<String>>> map, PartitionFactory partitionFactory) throws IOException {
        // Insertion-ordered maps keep environments and partitions in script order, which
        // getEnvironmentsArray then returns.
        envs = new LinkedHashMap<>(map.size());
        for (Entry<String, Map<String, List<String>>> entry : map.entrySet()) {
            Map<String, Partition> partitions = new LinkedHashMap<>();
            for (Entry<String, List<String>> e : entry.getValue().entrySet()) {
                List<String> setting = e.getValue();

                String partitionName = e.getKey();

                // Only the URL is required; for example a list with just a URL yields a partition
                // with no credentials, while four entries set credentials and token.
                String url = setting.get(0);
                String username = setting.size() >= 2 ? setting.get(1) : null;
                String encryptedPassword = setting.size() >= 3 ? setting.get(2) : null;
                String twoFactorAuthSecurityToken = setting.size() >= 4 ? setting.get(3) : null;
                Partition partition = partitionFactory.createPartition(entry.getKey(), partitionName, url);

                AbstractPfxAuthV1 authenticator = partition.getAuthenticator();
                // Credentials are set only when both username and password exist, and the password
                // is decrypted before use.
                if (username != null && encryptedPassword != null) {
                    authenticator.setCredentials(username, Encryptor.decrypt(encryptedPassword));
                }
                // The token is applied only together with a username.
                if (username != null && twoFactorAuthSecurityToken != null) {
                    authenticator.setTfaToken(twoFactorAuthSecurityToken);
                }

                partitions.put(partitionName, partition);
            }
            envs.put(entry.getKey(), partitions);
        }
    }

    public void addPartition(Partition partition) {
        // The environment comes from the partition itself; an environment not seen before gets an
        // unordered HashMap, and a partition with the same name is replaced.
        Map<String, Partition> partitionMap = envs.computeIfAbsent(partition.getParentEnvironment(), key -> new HashMap<>());
        partitionMap.put(partition.getPartition(), partition);
    }

    public void addPartitions(List<Partition> partitions) {
        for (Partition p : partitions) {
            addPartition(p);
        }
        // One notification after the whole batch; the single-partition overloads notify no one.
        stateChanged(new ChangeEvent(this));
    }

    /**
     * Files the partition under the given environment without changing the partition's own parent
     * environment.
     */
    public void addPartition(String env, Partition partition) {
        Map<String, Partition> partitions = envs.computeIfAbsent(env, key -> new HashMap<>());
        partitions.put(partition.getPartition(), partition);
    }

    /**
     * Does not notify listeners.
     */
    public void clear() {
        envs.clear();
    }

    public Map<String, Partition> getPartitions(String env) {
        return envs.get(env);
    }

    private void initPartitions() {
        if (envs == null) {
            return;
        }

        for (var envEntry : envs.entrySet()) {
            var partitions = envEntry.getValue();
            if (partitions == null) {
                continue;
            }

            for (var entry : partitions.entrySet()) {
                var partition = entry.getValue();
                partition.setParentEnvironment(envEntry.getKey());
            }
        }
    }

    /**
     * Calls build on every partition, skipping environments whose partition map is null.
     */
    public void rebuildClients() {
        if (envs == null) {
            return;
        }

        for (var partitions : envs.values()) {
            if (partitions == null) {
                continue;
            }

            for (var partition : partitions.values()) {
                partition.build();
            }
        }
    }

    public Partition findPartition(String env, String partitionName) {
        var partitions = envs.get(env);
        if (partitions != null) {
            return partitions.get(partitionName);
        }

        return null;
    }

    @JsonIgnore
    private List<ChangeListener> changeListeners = new ArrayList<>(3);

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void removeListeners() {
        changeListeners.clear();
    }

    /**
     * Listeners run synchronously in registration order; an exception from one stops the remaining
     * ones.
     */
    public void stateChanged(ChangeEvent e) {
        for (var listener : changeListeners) {
            listener.stateChanged(e);
        }
    }

    @JsonIgnore
    public String[] getEnvironmentsArray() {
        if (envs == null) {
            return new String[]{};
        }
        // Order follows the map type: script order after a Groovy load, unspecified after init or
        // addPartition on a new environment.
        return envs.keySet().toArray(new String[envs.size()]);
    }

    /**
     * Returns the live map, so changes made through it bypass listeners.
     */
    public Map<String, Map<String, Partition>> getEnvs() {
        return envs;
    }

    public boolean getKeepLabelsIntact() {
        return this.keepLabelsIntact;
    }

    public boolean getKeepUserGroups() {
        return this.keepUserGroups;
    }

    public void setKeepLabelsIntact(boolean keepLabelsIntact) {
        this.keepLabelsIntact = keepLabelsIntact;
    }

    public void setKeepUserGroups(boolean keepUserGroups) {
        this.keepUserGroups = keepUserGroups;
    }

    @JsonIgnore
    public boolean isLoaded() {
        return isLoaded;
    }

    @JsonIgnore
    public boolean isMigrated() {
        return isMigrated;
    }

}
