/*
 * Builds Partition objects from an environment, partition name and URL; the deprecated overload
 * also fills in the new partition's authenticator.
 */
package net.galsazo.logic.core.client;

import net.galsazo.logic.core.config.Partition;

import org.apache.commons.lang3.StringUtils;

public class PartitionFactory {

    public Partition createPartition(String env, String partitionName, String url) {
        return new Partition(env, partitionName, url);
    }

    /**
     * Use {@link #createPartition(String, String, String)} and set the authentication on
     * {@link Partition#getAuthenticator()} instead.
     */
    @Deprecated
    public Partition createPartition(String env, String name, String url, String username, String passwordOrToken) {
        Partition partition = new Partition(env, name, url);
        // isEmpty is true for null and "", so a username of "" stores passwordOrToken as a JWT,
        // while a username of "bob" stores it as bob's password.
        if (StringUtils.isEmpty(username)) {
            partition.getAuthenticator().setJwt(passwordOrToken);
        } else {
            partition.getAuthenticator().setCredentials(username, passwordOrToken);
        }
        return partition;
    }
}
