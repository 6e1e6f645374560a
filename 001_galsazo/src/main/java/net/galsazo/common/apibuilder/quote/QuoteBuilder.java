/*
 * Records quote-building steps against a quote view: each public method passes its name, and for
 * addQuoteStructure also the structure, to addInvocation, and build returns a QuoteBuilderResult
 * holding invocations.get(). addFolder and addPart wrap one folder or part in a fresh
 * QuoteStructure and record it through addQuoteStructure, so each shortcut call becomes its own
 * invocation instead of extending an earlier structure.
 */
package net.galsazo.common.apibuilder.quote;

import java.util.Map;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;
import net.galsazo.common.apibuilder.clicoll.CalculableLineItemCollectionBuilder;
import net.galsazo.domain.Quote;

public class QuoteBuilder extends CalculableLineItemCollectionBuilder<QuoteBuilder> {

    private final Object quoteView;
    private final QuoteHelper helper;

    //------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------

    QuoteBuilder(String instanceId, String classId, IdGenerator idGenerator, Invocations<MethodInvocation> invocations, Object quoteView, HeaderPhase phase) {
        super(instanceId, classId, idGenerator, invocations, phase);
        this.quoteView = quoteView;
        // The view is cast to Map for the helper here and to Quote in getQuoteView, so it must be
        // both; a value that is not a Map fails here.
        this.helper = new QuoteHelper((Map<String, Object>) quoteView);
    }

    //------------------------------------------------------------------------------------
    // public interface
    //------------------------------------------------------------------------------------

    public Quote getQuoteView() {
        addInvocation("getQuoteView");
        return (Quote) quoteView;
    }

    public QuoteHelper getHelper() {
        addInvocation("getHelper");
        return helper;
    }

    //------------------------------------------------------------------------------------

    public QuoteBuilder addQuoteStructure(QuoteStructure structure) {
        addInvocation("addQuoteStructure", structure);
        return this;
    }

    // for easier calling of addQuoteStructure(QuoteStructure structure)
    public void addFolder(String label) {
        QuoteStructure qs = new QuoteStructure();
        qs.addFolder(label);
        addQuoteStructure(qs);
    }

    // for easier calling of addQuoteStructure(QuoteStructure structure)
    public void addPart(String sku) {
        QuoteStructure qs = new QuoteStructure();
        qs.addPart(sku);
        addQuoteStructure(qs);
    }

    //------------------------------------------------------------------------------------

    @Override
    public QuoteBuilderResult build() {
        // Recording build before invocations.get() is read puts the build call among the recorded
        // invocations.
        addInvocation("build");
        QuoteBuilderResult r = new QuoteBuilderResult();
        r.invocations = invocations.get();
        return r;
    }
}
