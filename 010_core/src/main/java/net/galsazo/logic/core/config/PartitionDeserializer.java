/*
 * Reads a Partition from JSON in which each partition is just a URL string, keyed by its name,
 * through the injected PartitionFactory. The environment name is left empty until Config fills it
 * in.
 */
package net.galsazo.logic.core.config;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import net.galsazo.logic.core.client.PartitionFactory;

public class PartitionDeserializer extends StdDeserializer<Partition> {

    private PartitionFactory partitionFactory;

    public PartitionDeserializer(PartitionFactory partitionFactory) {
        this(partitionFactory, null);
    }

    public PartitionDeserializer(PartitionFactory partitionFactory, Class<Partition> t) {
        super(t);
        this.partitionFactory = partitionFactory;
    }

    @Override
    public Partition deserialize(JsonParser p, DeserializationContext ctxt, Partition intoValue) throws IOException {
        // Returns the given partition untouched, so nothing more from the JSON is merged into it.
        return intoValue;
    }

    @Override
    public Partition deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        return deserialize(p, ctxt, partitionFactory.createPartition("", p.getCurrentName(), ctxt.readValue(p, String.class)));
    }
}
