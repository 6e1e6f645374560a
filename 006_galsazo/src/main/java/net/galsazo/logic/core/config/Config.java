/*
 * Holds the connection setup read from a Groovy script named config.groovy, which is found by
 * walking up from a given folder. load clears the state, finds the script and calls loadGroovy;
 * that method runs the script, reads CONNECTIONS (environment to partition to a positional list)
 * and passes it to from, which builds Partition objects and registers credentials and tokens with
 * the shared PfxClientBuilder. The optional DEBUG and KEEP_LABELS_INTACT flags are then read with
 * false as the default. Listeners are told about reset and load through stateChanged.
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
import net.galsazo.logic.core.PfxClientBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config
{
    private static final Logger log = LoggerFactory.getLogger(Config.class);

    public static final String CONFIG_FILENAME = "config.groovy";
    public static final String CONNECTIONS_NAME = "CONNECTIONS";
    public static final String DEBUG_NAME = "DEBUG";
    public static final String KEEP_LABELS_INTACT = "KEEP_LABELS_INTACT";

    @JsonIgnore
    private List<ChangeListener> changeListeners = new ArrayList<>(3);

    /**
     * Environments by name. Each environment maps partition names to their {@link Partition}.
     */
    Map<String, Map<String, Partition>> envs;

    /**
     * Stays true unless from meets a partition with both a username and an encrypted password.
     */
    private boolean isMigrated;
    private boolean debug;
    private boolean keepLabelsIntact;
    /**
     * Set at the start of load, so it is true even when that load fails.
     */
    private boolean isLoaded;

    public Config()
    {
        super();
        this.init();
    }

    public void reset()
    {
        this.init();
        // The event source here is this Config, while load uses the config folder path as the
        // source.
        this.stateChanged(new ChangeEvent(this));
    }

    private void init()
    {
        this.envs = new HashMap<>();
        this.debug = false;
        this.keepLabelsIntact = false;
        this.isLoaded = false;
        this.isMigrated = true;
    }

    public File findConfigFile(final Path configDirPath)
    {
        File dir = configDirPath.toFile();
        // Checks the start folder and then each parent; e.g. /a/b tries /a/b/config.groovy,
        // /a/config.groovy and /config.groovy in turn. For a relative path the walk stops at its
        // first component, because getParentFile then returns null.
        do
        {
            File file = new File(dir, Config.CONFIG_FILENAME);
            if (file.exists())
            {
                log.info("Found config file " + file);
                return file;
            }
            dir = dir.getParentFile();
        } while (dir != null);
        log.info("Config file not found");
        return null;
    }

    public synchronized Config load(final Path configDir,
                                    final PfxClientBuilder clientBuilder)
            throws LogicException
    {
        // Earlier environments and flags are cleared before parsing, so a failed load leaves an
        // empty config.
        this.init();
        this.isLoaded = true;
        try
        {
            // Turns a null folder into the same IOException path, giving a message of "Cannot find
            // or read config file 'null'".
            if (configDir == null)
                throw new FileNotFoundException(String.valueOf(configDir));

            File file = findConfigFile(configDir);
            if (file == null)
                throw new FileNotFoundException(configDir.toString());

            log.info("Reading config file '{}'", file.getAbsolutePath());
            loadGroovy(file, clientBuilder);
            this.stateChanged(new ChangeEvent(configDir));
            return this;
        }
        catch (IOException e)
        {
            // Listeners are notified before the exception is thrown, so they see the cleared
            // state. A LogicException from loadGroovy, e.g. a decryption failure, bypasses this
            // catch and sends no notification.
            stateChanged(new ChangeEvent(configDir));
            throw new LogicException(String.format("Cannot find or read config file '%s'", configDir), e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void loadGroovy(File file,
                                        final PfxClientBuilder clientBuilder) throws IOException, LogicException
    {
        Binding binding = new Binding();
        // Top-level assignments without def in the script land in the binding, which is where
        // CONNECTIONS and the flags are read from below.
        new GroovyShell(binding).evaluate(file);

        Map<String, Map<String, List<String>>> connectionsMap;
        try
        {
            // Without CONNECTIONS only an error is logged and loading goes on with no
            // environments.
            connectionsMap = (Map) binding.getProperty(Config.CONNECTIONS_NAME);
        }
        catch (MissingPropertyException e)
        {
            String msg = "Specify " + Config.CONNECTIONS_NAME + " in config.groovy";
            log.error(msg);
            connectionsMap = new HashMap<>();
        }

        for (Map.Entry<String, Map<String, List<String>>> conEntry : connectionsMap.entrySet())
        {
            // These checks run only when JVM assertions are enabled; otherwise an empty partition
            // list fails later in from at setting.get(0) with IndexOutOfBoundsException.
            assert conEntry.getKey() != null : "Environment definition must contain at least one partition";

            for (Map.Entry<String, List<String>> entry : conEntry.getValue().entrySet())
            {
                assert entry.getValue().size() >= 1 :
                        "Invalid partition definition " + entry.getKey() + '@' + entry.getValue()
                                + entry.toString() + " It must contain URL field'";
            }
        }

        this.from(connectionsMap, clientBuilder);

        // try debug from groovy script
        try
        {
            // Only a missing property is handled: a non-Boolean value raises ClassCastException,
            // and a null value a NullPointerException on unboxing.
            debug = (Boolean) binding.getProperty(DEBUG_NAME);
        }
        catch (MissingPropertyException e)
        {
            // The config file does not contain:  the default has to be used.
            debug = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", e.getProperty(), debug);
        }
        // try keepLabelsIntact from groovy script
        try
        {
            keepLabelsIntact = (Boolean) binding.getProperty(KEEP_LABELS_INTACT);
        }
        catch (MissingPropertyException e)
        {
            // The config file does not contain: the default has to be used.
            keepLabelsIntact = false;
            log.debug("Optional directive {} not defined. Using default value '{}'", e.getProperty(), keepLabelsIntact);
        }

    }

    /**
     * @param map          Map containing list of environments. Each env is map of key(partition)-value(partition details) pairs.
     */
    public void from(final Map<String, Map<String, List<String>>> map,
                     final PfxClientBuilder clientBuilder)
            throws LogicException
    {
        // A LinkedHashMap keeps the input map's order, so getEnvironmentsArray lists environments
        // in that order.
        this.envs = new LinkedHashMap<>(map.size());
        this.isMigrated = true;
        for (Map.Entry<String, Map<String, List<String>>> entry : map.entrySet())
        {
            Map<String, Partition> partitions = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry2 : entry.getValue().entrySet())
            {
                List<String> setting = entry2.getValue();
                String partitionName = entry2.getKey();
                // Index 0 (URL) is required, then username, encrypted password and token. A list
                // of URL and username registers nothing; adding the password registers credentials
                // and clears isMigrated.
                String url = setting.get(0);
                String username = setting.size() >= 2 ? setting.get(1) : null;
                String encryptedPassword = setting.size() >= 3 ? setting.get(2) : null;
                String twoFactorAuthSecurityToken = setting.size() >= 4 ? setting.get(3) : null;

                if (username != null && encryptedPassword != null)
                {
                    // The password is decrypted before it reaches the builder; if decryption
                    // throws, from stops and envs keeps only the environments finished so far.
                    clientBuilder.setCredentials(url, partitionName, username, Encryptor.decrypt(encryptedPassword));
                    isMigrated = false;
                }
                if (username != null && twoFactorAuthSecurityToken != null)
                {
                    clientBuilder.setAuthToken(url, partitionName, username, twoFactorAuthSecurityToken);
                }
                // Only the builder is stored; no client is created until Partition.getClient is
                // called.
                Partition partition = new Partition(clientBuilder, entry.getKey(), partitionName, url);

                partitions.put(partitionName, partition);
            }
            this.envs.put(entry.getKey(), partitions);
        }
    }

    public void addPartition(String env, Partition partition)
    {
        // A new environment gets an unordered HashMap, and a partition with an existing name
        // replaces the old entry.
        Map<String, Partition> partitions = this.envs.computeIfAbsent(env, k -> new HashMap<>());
        partitions.put(partition.getName(), partition);
    }

    public Map<String, Partition> getPartitions(final String env)
    {
        // Returns the live map, or null for an unknown environment.
        return envs.get(env);
    }

    public void resetClients()
    {
        if (this.envs != null)
        {
            for (Map<String, Partition> partitions : this.envs.values())
            {
                if (partitions != null)
                    for (Partition partition : partitions.values())
                        partition.resetClient();
            }
        }
    }

    public Partition findPartition(final String env,
                                   final String partitionName)
            throws LogicException
    {
        // An unknown environment throws, but a known environment with an unknown partition returns
        // null.
        Map<String, Partition> partitions = this.envs.get(env);
        if (partitions != null)
            return partitions.get(partitionName);
        throw new LogicException(String.format("Cannot find partition '%s' in '%s' environment", partitionName, env));
    }

    public void addChangeListener(final ChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public void removeListener(final ChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    public void removeListeners()
    {
        changeListeners.clear();
    }

    public void stateChanged(final ChangeEvent e)
    {
        // Listeners run in registration order; adding or removing a listener from inside a
        // callback makes this loop throw ConcurrentModificationException.
        for (ChangeListener listener : changeListeners)
        {
            listener.stateChanged(e);
        }
    }

    public String[] getEnvironmentsArray()
    {
        if (this.envs == null)
            return new String[]{};
        return this.envs.keySet().toArray(new String[this.envs.size()]);
    }

    public Map<String, Map<String, Partition>> getEnvs()
    {
        // The live map is returned, so callers' changes alter this config directly.
        return envs;
    }

    public boolean getKeepLabelsIntact()
    {
        return keepLabelsIntact;
    }

    public boolean isLoaded()
    {
        return isLoaded;
    }

    public boolean isMigrated()
    {
        return isMigrated;
    }
}
