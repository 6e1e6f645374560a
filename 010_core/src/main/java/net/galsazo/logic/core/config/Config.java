/*
 * Holds the environments, each a map of partition name to Partition, plus the debug and
 * keepLabelsIntact flags. It tells registered Swing ChangeListeners when it is reset or loaded.
 * load walks up from a directory to find either config.json or the older config.groovy.
 * config.json is read by Jackson into this same object, then initPartitions sets each partition's
 * environment. config.groovy is evaluated by GroovyShell, and its CONNECTIONS map is turned into
 * partitions by from. Fields marked JsonIgnore stay out of the JSON form.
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

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.client.CredentialProvider;
import net.galsazo.logic.core.client.PartitionFactory;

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

    @JsonIgnore
    private List<ChangeListener> changeListeners = new ArrayList<ChangeListener>(3);

    // environment name contains multiple partitions - partition name contains PfxClient which encapsulates credentials, url and partition
    Map<String,Map<String,Partition>> envs;

    /**
     * True when the file found was config.json; load uses it to choose between Jackson and Groovy
     * parsing.
     */
    @JsonIgnore
    private boolean isMigrated;

    private boolean debug;
    private boolean keepLabelsIntact;
    /**
     * Set at the start of load, so it stays true even when that load then fails.
     */
    @JsonIgnore
    private boolean isLoaded;


    public Config() {
        init();
    }

    public void reset() {
        init();
        // Listeners get this Config as the event source, whereas load passes the config directory.
        stateChanged(new ChangeEvent(this));
    }

    /**
     * Replaces envs rather than clearing it, so maps handed out earlier by getEnvs keep their old
     * content. The change listeners are left in place.
     */
    private void init() {
        this.envs = new HashMap<>();
        debug = false;
        keepLabelsIntact = false;
        isLoaded = false;
        isMigrated = false;
    }

    /**
     * Checks each directory from configDirPath up to the filesystem root, and in each one
     * config.json wins over config.groovy. Example: if /a/b has config.groovy and /a has
     * config.json, /a/b/config.groovy is returned and isMigrated becomes false.
     */
    public File findConfigFile(Path configDirPath) {
        File dir = configDirPath.toFile();
        do {
            File file = new File(dir, CONFIG_JSON);
            if ( file.exists() ) {
                isMigrated = true;
                log.info("Found config file " + file);
                return file;
            }
            file = new File(dir, CONFIG_FILENAME);
            if ( file.exists() ) {
                isMigrated = false;
                log.info("Found config file " + file);
                return file;
            }
            dir = dir.getParentFile();
        } while ( dir != null );
        log.info("Config file not found");
        return null;
    }

    @Deprecated
    public synchronized Config  load(Path configDir, PartitionFactory partitionFactory) throws LogicException {
        // Clears any earlier state first, so a reload never mixes in old environments.
        init();
        isLoaded = true;
        try {
            // Find and read the configuration file
            if ( configDir == null ) {
                throw new FileNotFoundException(configDir.toString());
            }
            File file = findConfigFile(configDir);
            // A missing file becomes a FileNotFoundException; the catch below turns it into a
            // LogicException after notifying listeners.
            if ( file == null ) {
                throw new FileNotFoundException(configDir.toString());
            }
            log.info("Reading config file '{}'", file.getAbsolutePath());
            if ( isMigrated ) {
                // readerForUpdating fills this instance instead of making a new Config. Each
                // partition value in the JSON is a URL string that PartitionDeserializer turns
                // into a Partition with an empty environment name, so initPartitions has to run
                // next.
                Partition.getObjectMapper(partitionFactory).readerForUpdating(this).readValue(file);
                initPartitions();
            } else {
                loadGroovy(file, partitionFactory);
            }
            stateChanged(new ChangeEvent(configDir));
            return this;
        } catch (IOException e ) {
            // Listeners are told of both success and failure, with the directory as the event
            // source in both cases.
            stateChanged(new ChangeEvent(configDir));
            throw new LogicException(String.format("Cannot find or read config file '%s'", configDir), e);
        }
    }

    /**
     * Reads and parses the configuration groovy file
     *
     * @param file
     * @param partitionFactory
     * @throws IOException
     */
    @Deprecated
    public synchronized void loadGroovy(File file, PartitionFactory partitionFactory) throws IOException, LogicException {
        Binding binding = new Binding();
        // Evaluating the script puts its top-level assignments into the binding, where the
        // property reads below find them.
        new GroovyShell( binding ).evaluate(file);

        // Validate mandatory configuration options and convert into maps for later use

        Map<String, Map<String, List<String>>> connectionsMap;
        try {
            connectionsMap = (Map)binding.getProperty(CONNECTIONS_NAME);
        } catch (MissingPropertyException e ) {
            String msg ="Specify " + CONNECTIONS_NAME + " in " + CONFIG_FILENAME;
            log.error(msg);
            // Without CONNECTIONS an error is logged and loading goes on with no environments
            // rather than failing.
            connectionsMap = new HashMap();
        }

        for(Map.Entry<String,Map<String,List<String>>> conEntry: connectionsMap.entrySet()) {
            // These checks run only when JVM assertions are enabled; otherwise an empty partition
            // list fails later in from, at setting.get(0).
            assert conEntry.getKey() != null: "Environment definition must contain at least one partition";

            for (Map.Entry<String,List<String>> entry: conEntry.getValue().entrySet()) {
                assert entry.getValue().size() >= 1: "Invalid partition definition " + entry.getKey() + "@" + entry.getValue() + entry.toString() + " It must contain URL field'";
            }
        }

        from(connectionsMap, partitionFactory);

        // Validate optional configuration options

        try {
            // A DEBUG value that is not a Boolean throws ClassCastException, which is not caught
            // here.
            debug = (Boolean) binding.getProperty(DEBUG_NAME);
        } catch (MissingPropertyException e ) {
            debug = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", e.getProperty(), debug );
        }

        try {
            keepLabelsIntact = (Boolean) binding.getProperty(KEEP_LABELS_INTACT);
        } catch (MissingPropertyException e ) {
            keepLabelsIntact = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", e.getProperty(), keepLabelsIntact);
        }
    }

    /**
     * Convert configuration from simple Java maps (for each partition, the list contains URL, username, encrypted password and 2FA token).
     *
     * @param map
     */
    @Deprecated
    public void from(Map<String, Map<String, List<String>>> map, PartitionFactory partitionFactory) throws LogicException {
        envs = new LinkedHashMap<>(map.size());
        for (Map.Entry<String,Map<String,List<String>>> entry : map.entrySet() ) {
            Map<String,Partition> partitions = new LinkedHashMap<>();
            for ( Map.Entry<String, List<String>> entry2: entry.getValue().entrySet()) {
                List<String> setting = entry2.getValue();
                String partitionName = entry2.getKey();
                String url = setting.get(0);
                String username = setting.size() >= 2 ? setting.get(1) : null;
                String encryptedPassword = setting.size() >= 3 ? setting.get(2) : null;
                String twoFactorAuthSecurityToken = setting.size() >= 4 ? setting.get(3) : null;

                Partition partition = partitionFactory.createPartition(entry.getKey(), partitionName, url);

                // With PartitionFactory's default this is the shared InMemoryCredentialProvider,
                // so the secrets land in one map keyed by url and partition, not in the Partition
                // itself.
                CredentialProvider credentialProvider = partition.getCredentialProvider();
                // A password is stored only together with a username. The token also needs a
                // username, even though it is stored on its own key.
                if ( username != null && encryptedPassword != null ) {
                    credentialProvider.setCredentials(url, partitionName, username, Encryptor.decrypt(encryptedPassword) );
                }
                if ( username != null && twoFactorAuthSecurityToken != null ) {
                    credentialProvider.setAuthToken(url, partitionName, username, twoFactorAuthSecurityToken );
                }
                partitions.put(partitionName, partition);
            }
            envs.put(entry.getKey(), partitions);
        }
    }

    /**
     * Adds a partition to the given environment, creating the environment if needed
     *
     * @param env
     * @param partition
     */
    public void addPartition(String env, Partition partition) {
        // A new environment gets a plain HashMap, so its partitions keep no order, unlike those
        // built by from. An existing partition with the same name is replaced.
        Map<String,Partition> partitions = envs.computeIfAbsent(env, key -> new HashMap<>());
        partitions.put(partition.getPartition(), partition);
    }

    /**
     * Returns all partitions for the particular environment
     *
     * @param env
     * @return
     */
    public Map<String,Partition> getPartitions(String env) {
        // Returns the live inner map, or null for an unknown environment.
        return envs.get(env);
    }

    /**
     * Needed after JSON loading, because the deserializer creates every partition with an empty
     * environment name.
     */
    private void  initPartitions() {
        if ( envs != null ) {
            for (Map.Entry<String,Map<String,Partition>> envEntry: envs.entrySet()) {
                Map<String,Partition> partitions = envEntry.getValue();
                if ( partitions != null ) {
                    for (Map.Entry<String,Partition> entry: partitions.entrySet()) {
                        Partition partition = entry.getValue();
                        partition.setParentEnvironment(envEntry.getKey());
                    }
                }
            }
        }
    }

    public void rebuildClients() {
        if ( envs != null ) {
            for (Map<String,Partition> partitions: envs.values()) {
                if ( partitions != null ) {
                    for (Partition partition: partitions.values()) {
                        // Each Partition is rebuilt in place; the maps and their keys are not
                        // changed.
                        partition.build();
                    }
                } 
            }
        } 
    }

    /**
     * Search for particular partition
     *
     * @param env
     * @param partitionName
     * @return the partition, or null if the environment has no such partition
     * @throws LogicException if the environment is not found
     */
    public Partition findPartition(String env, String partitionName) throws LogicException {
        // An unknown environment throws, while an unknown partition in a known environment returns
        // null, so callers must handle both.
        Map<String,Partition> partitions = envs.get(env);
        if ( partitions != null ) {
            return partitions.get(partitionName);
        }
        throw new LogicException(String.format("Cannot find partition '%s' in '%s' environment", partitionName, env));
    }

    /**
     * Add change listener
     *
     * @param listener
     */
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void removeListeners() {
        changeListeners.clear();
    }

    public void stateChanged(ChangeEvent e) {
        // Listeners run on the calling thread in the order they were added. Adding or removing a
        // listener from inside stateChanged makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for(ChangeListener l: changeListeners) {
            l.stateChanged(e);
        }
    }

    @JsonIgnore
    public String[] getEnvironmentsArray() {
        if ( envs == null ) {
            return new String[0];
        }
        // The array follows envs' key order, which is insertion order after from but unordered
        // after init or JSON loading.
        return envs.keySet().toArray(new String[envs.size()]);
    }

    public Map<String, Map<String, Partition>> getEnvs() {
        // Returns the live map, so changes made by callers alter this configuration directly.
        return envs;
    }

    public boolean getKeepLabelsIntact() {
        return this.keepLabelsIntact;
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
