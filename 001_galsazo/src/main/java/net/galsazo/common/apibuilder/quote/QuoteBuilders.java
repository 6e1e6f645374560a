/*
 * Creates QuoteBuilder instances, whose constructor is package-private.
 */
package net.galsazo.common.apibuilder.quote;

import java.util.Map;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;

public class QuoteBuilders {

    //------------------------------------------------------------------------------------
    // creating a QuoteBuilder
    //------------------------------------------------------------------------------------

    public static QuoteBuilder newQuoteBuilder(IdGenerator idGenerator, Invocations<MethodInvocation> invocations,Map<String, Object> quoteView, HeaderPhase phase) {
        // Each call draws one id from the generator as the builder's instance id, passes the same
        // generator on, and fixes the class id as "QuoteBuilder".
        QuoteBuilder quoteBuilder = new QuoteBuilder(
                idGenerator.getNext(),
                "QuoteBuilder",
                idGenerator,
                invocations,
                quoteView, phase);
        return quoteBuilder;
    }
}
