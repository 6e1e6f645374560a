/*
 * Takes one object at a time from a transformation run, together with that run's options.
 */
package net.galsazo.pckg.processing;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URISyntaxException;

public interface BasicConsumer {

    void acceptData(ProcessingContext context, ObjectNode node) throws IOException, URISyntaxException;
}
