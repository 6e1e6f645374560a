/*
 * Writes a Partition as nothing but its URL string, the form PartitionDeserializer reads back.
 * Credentials, timeout and proxy are never written.
 */
package net.galsazo.logic.core.config;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class PartitionSerializer extends StdSerializer<Partition> {

    public PartitionSerializer() {
        this(null);
    }

    public PartitionSerializer(Class<Partition> t) {
        super(t);
    }

    @Override
    public void serialize(Partition value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // The partition's name is not written here; it comes from the key of the enclosing map.
        jgen.writeString(value.getUrl());
    }
}
