package net.galsazo.logic.core.config;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

import net.galsazo.logic.core.client.PartitionFactory;

/**
 * Reads a partition from a JSON field: the field name becomes the partition name and the string
 * value its URL. For example, "p1": "url".
 */
public class PartitionDeserializer extends StdDeserializer<Partition> {

    private PartitionFactory partitionFactory;

    public PartitionDeserializer(PartitionFactory partitionFactory) {
        this(partitionFactory, null);
    }

    public PartitionDeserializer(PartitionFactory partitionFactory, Class<Partition> t) {
        super(t);
        this.partitionFactory = partitionFactory;
    }

    /**
     * Updating an existing partition is not supported, so the given partition is returned unchanged.
     */
    @Override
    public Partition deserialize(JsonParser p, DeserializationContext ctxt, Partition partition) {
        return partition;
    }

    @Override
    public Partition deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // p is positioned on the String value of the Partition (referenced by FIELD_NAME),
        // so do not advance parser yet
        return deserialize(p, ctxt, partitionFactory.createPartition("" /*no environment known by now, set later*/,
                p.getCurrentName() /* partition name */,
                ctxt.readValue(p, String.class) /* partition url */ ));
    }
}
