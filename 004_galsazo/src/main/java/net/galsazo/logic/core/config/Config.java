/*
 * Holds named environments, each mapping partition names to Partition clients, plus debug and
 * label flags, and tells registered listeners when that state is reset, loaded or extended.
 * Loading starts from a directory. findConfigFile walks up toward the root and records whether it
 * found the JSON or the Groovy format. load then either lets Jackson update this object and stamps
 * each partition with its environment, or runs the Groovy script and converts its CONNECTIONS map
 * through from. Later additions go through putPartition, and rebuildClients calls build on every
 * stored partition.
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
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.logic.core.client.PartitionFactory;
import net.galsazo.restapiclient.client.AbstractPfxAuthV1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {

    private static final Logger log = LoggerFactory.getLogger(Config.class);

    public static final String CONFIG_JSON = "config.json";

    @Deprecated
    public static final String CONFIG_FILENAME = "config.groovy";
    public static final String CONNECTIONS_NAME = "CONNECTIONS";
    public static final String DEBUG_NAME = "DEBUG";
    public static final String KEEP_LABELS_INTACT = "KEEP_LABELS_INTACT";

    /**
     * Called synchronously, in the order added, by stateChanged.
     */
    @JsonIgnore
    private List<ChangeListener> changeListeners = new ArrayList<>(3);

    /**
     * Environment name to (partition name to Partition). init and from assign a new map, so a map
     * obtained earlier from getEnvs no longer reflects this Config afterwards.
     */
    Map<String, Map<String, Partition>> envs;

    /**
     * True when config.json was found, false for config.groovy. findConfigFile sets it and load
     * reads it to pick the parser.
     */
    @JsonIgnore
    private boolean isMigrated;

    private boolean debug;

    private boolean keepLabelsIntact;

    /**
     * Set at the start of load, before any reading, so it stays true even when loading fails.
     */
    @JsonIgnore
    private boolean isLoaded;


    public Config() {
        init();
    }

    /**
     * Unlike the constructor, this also notifies listeners, with this Config as the event source.
     */
    public void reset() {
        init();
        stateChanged(new ChangeEvent(this));
    }

    /**
     * Resets the environments and flags to their defaults.
     */
    private void init() {
        // A plain HashMap, so environments added later through putPartition come back in no fixed
        // order.
        envs = new HashMap<>();
        debug = false;
        keepLabelsIntact = false;
        isLoaded = false;
        isMigrated = false;
    }

    /**
     * Searches the given directory and its parents for a config file.
     *
     * @return Config file if found, null otherwise
     */
    public File findConfigFile(Path configDirPath) {

        File dir = configDirPath.toFile();
        do {

            // Now try to find the config file

            File file = new File(dir, CONFIG_JSON);
            // config.json wins over config.groovy in the same directory. For /a/b the checks are
            // /a/b/config.json, /a/b/config.groovy, /a/config.json, /a/config.groovy, then the
            // root; the first that exists is returned.
            if (file.exists()) {
                // load depends on this side effect, so calling findConfigFile directly also
                // changes isMigrated.
                isMigrated = true;
                log.info("Found config file " + file);
                return file;
            }
            file = new File(dir, CONFIG_FILENAME);
            if (file.exists()) {
                isMigrated = false;
                log.info("Found config file " + file);
                return file;
            }

            // getParentFile returns null at the file-system root, which ends the loop.
            dir = dir.getParentFile();

        } while (dir != null);

        log.info("Config file not found");
        return null;
    }

    /**
     * Read config from a directory tree rooted at path
     *
     * @throws IOException if no config can be found or read
     */
    @Deprecated
    synchronized public Config load(Path configDir, PartitionFactory partitionFactory) throws IOException {

        // Clears earlier environments and flags first, so a failed load leaves an empty config
        // rather than the previous one.
        init();
        isLoaded = true;

        try {
            if (configDir == null)
                throw new FileNotFoundException(configDir.toString());

            File file = findConfigFile(configDir);
            if (file == null)
                throw new FileNotFoundException(configDir.toString());

            log.info("Reading config file '{}'", file.getAbsolutePath());

            if (isMigrated) {
                // Jackson fills this existing Config. PartitionDeserializer creates each Partition
                // with an empty environment, so initPartitions must run right after.
                Partition.getObjectMapper(partitionFactory).readerForUpdating(this).readValue(file);
                initPartitions();
            } else {
                loadGroovy(file, partitionFactory);
            }

            stateChanged(new ChangeEvent(configDir));
            return this;

        } catch (IOException e) {
            // Listeners are notified on failure too, with the directory path as the event source
            // rather than this Config, before the wrapped exception is thrown.
            stateChanged(new ChangeEvent(configDir));
            throw new IOException(String.format("Cannot find or read config file '%s'", configDir), e);
        }
    }

    @Deprecated
    synchronized public void loadGroovy(File file, PartitionFactory partitionFactory) throws IOException {

        Binding binding = new Binding();
        // Evaluates the whole Groovy file; its undeclared top-level variables land in the binding,
        // where the directives are read back.
        new GroovyShell(binding)
                .evaluate(file);

        Map<String, Map<String, List<String>>> connectionsMap;
        try {
            connectionsMap = (Map<String, Map<String, List<String>>>) binding.getProperty(CONNECTIONS_NAME);
        } catch (MissingPropertyException e) {
            String msg = "Specify " + CONNECTIONS_NAME + " in " + CONFIG_FILENAME;
            log.error(msg);
            // A missing CONNECTIONS only logs an error and yields no environments; the load itself
            // does not fail.
            connectionsMap = new HashMap<>();
        }

        // check if the structure is valid
        for (Map.Entry<String, Map<String, List<String>>> conEntry : connectionsMap.entrySet()) {
            // assert statements run only when the JVM has assertions enabled; otherwise these
            // checks are skipped.
            assert conEntry.getKey() != null : "Environment definition must contain at least one partition";
            for (Map.Entry<String, List<String>> entry : conEntry.getValue().entrySet()) {
                // partition definition must contain at least the URL
                assert entry.getValue().size() >= 1
                        : "Invalid partition definition " + entry.getKey() + "@" + entry.getValue()
                        + entry.toString()
                        + " It must contain URL field'";
            }
        }

        from(connectionsMap, partitionFactory);

        try {
            // Only a missing variable falls back to false; a DEBUG value that is not a boolean
            // makes the cast throw.
            debug = (boolean) binding.getProperty(DEBUG_NAME);
        } catch (MissingPropertyException e) {
            debug = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", e.getProperty(), debug);
        }

        try {
            keepLabelsIntact = (boolean) binding.getProperty(KEEP_LABELS_INTACT);
        } catch (MissingPropertyException e) {
            keepLabelsIntact = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", e.getProperty(), keepLabelsIntact);
        }
    }

    @Deprecated
    public void from(Map<String, Map<String, List<String>>> map, PartitionFactory partitionFactory) throws IOException {

        // LinkedHashMap keeps environments and partitions in the iteration order of the script's
        // maps.
        envs = new LinkedHashMap<>(map.size());
        for (Map.Entry<String, Map<String, List<String>>> entry : map.entrySet()) {
            Map<String, Partition> partitions = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> partitionEntry : entry.getValue().entrySet()) {
                List<String> setting = partitionEntry.getValue();

                String partitionName = partitionEntry.getKey();
                // Each list is positional: URL, username, encrypted password, two-factor token. A
                // two-entry list gives a URL and username but sets no credentials, because the
                // password is absent.
                String url = setting.get(0);
                String username = setting.size() >= 2 ? setting.get(1) : null;
                String encryptedPassword = setting.size() >= 3 ? setting.get(2) : null;
                String twoFactorAuthSecurityToken = setting.size() >= 4 ? setting.get(3) : null;

                Partition partition = partitionFactory.createPartition(entry.getKey(), partitionName, url);
                AbstractPfxAuthV1 authenticator = partition.getAuthenticator();

                if (username != null
                        && encryptedPassword != null) {
                    // A value Encryptor cannot decrypt throws IOException here, which stops the
                    // conversion and propagates out of from.
                    authenticator.setCredentials(username, Encryptor.decrypt(encryptedPassword));
                }

                // The token is attached whenever a username is present, even when no password was
                // given.
                if (username != null
                        && twoFactorAuthSecurityToken != null) {
                    authenticator.setTfaToken(twoFactorAuthSecurityToken);
                }

                partitions.put(partitionName, partition);
            }
            envs.put(entry.getKey(), partitions);
        }
    }

    private void putPartition(Partition partition) {
        // Creates the environment map on first use; a partition with the same name replaces the
        // one stored before.
        Map<String, Partition> partitionMap = envs.computeIfAbsent(partition.getParentEnvironment(), key -> new HashMap<>());
        partitionMap.put(partition.getPartition(), partition);
    }

    public void addPartitions(List<Partition> partitions) {
        for (Partition p : partitions) {
            putPartition(p);
        }
        // Sends one notification for the whole list rather than one per partition.
        stateChanged(new ChangeEvent(this));
    }

    public void addPartition(Partition partition) {
        putPartition(partition);
        stateChanged(new ChangeEvent(this));
    }

    public Map<String, Partition> getPartitions(String env) {
        return envs.get(env);
    }

    // Sets each partition's parent environment from the key it is stored under
    private void initPartitions() {
        if (envs != null) {
            for (Map.Entry<String, Map<String, Partition>> envEntry : envs.entrySet()) {
                Map<String, Partition> partitions = envEntry.getValue();
                if (partitions != null) {
                    for (Map.Entry<String, Partition> entry : partitions.entrySet()) {
                        Partition partition = entry.getValue();
                        partition.setParentEnvironment(envEntry.getKey());
                    }
                }
            }
        }
    }

    public void rebuildClients() {
        if (envs != null) {
            for (Map<String, Partition> partitions : envs.values()) {
                if (partitions != null) {
                    for (Partition partition : partitions.values())
                        partition.build();
                }
            }
        }

    }

    /**
     * Returns null when either the environment or the partition name is unknown.
     */
    public Partition findPartition(String env, String partitionName) {
        Map<String, Partition> partitions = envs.get(env);
        if (partitions != null)
            return partitions.get(partitionName);
        else
            return null;
    }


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
     * Listeners run on the caller's thread; one that throws stops the remaining listeners and the
     * exception propagates to the caller, for example out of addPartition.
     */
    public void stateChanged(ChangeEvent e) {
        for (ChangeListener listener : changeListeners)
            listener.stateChanged(e);
    }

    @JsonIgnore
    public String[] getEnvironmentsArray() {
        // The order follows envs: insertion order after from, unspecified when envs is the HashMap
        // from init.
        if (envs == null) return new String[0];

        Set<String> envIds = envs.keySet();
        return envIds.toArray(new String[envs.size()]);
    }

    public Map<String, Map<String, Partition>> getEnvs() {
        return envs;
    }

    public boolean getKeepLabelsIntact() {
        return keepLabelsIntact;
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
