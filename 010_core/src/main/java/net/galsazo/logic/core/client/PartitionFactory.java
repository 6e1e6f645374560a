package net.galsazo.logic.core.client;

import net.galsazo.logic.core.config.Partition;

public class PartitionFactory {

    /**
     * Every partition made here shares the one InMemoryCredentialProvider instance, so credentials
     * set through any of them are visible to all with the same URL and partition.
     */
    public Partition createPartition(String env, String partitionName, String url) {
        return new Partition(InMemoryCredentialProvider.getInstance(), env, partitionName, url);
    }

    /**
     * Creates the partition and gives its authenticator the plain credentials, or, with no user, the secret as
     * a JWT
     */
    @Deprecated
    public Partition createPartition(String env, String name, String url, String username, String password) {
        // The partition's provider is the shared in-memory one, so these credentials become
        // visible to every other partition with the same URL and name.
        Partition partition = createPartition(env, name, url);
        if (username == null || username.isEmpty()) {
            // Without a user the secret is a JWT.
            partition.getAuthenticator().setJwt(password);
        } else {
            partition.getAuthenticator().setCredentials(username, password);
        }
        return partition;
    }
}
