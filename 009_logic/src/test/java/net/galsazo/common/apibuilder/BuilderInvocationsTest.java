/*
 * Checks that builders record each call made on them as a MethodInvocation, in call order, and
 * that a contract helper finds line items by field. The rendered helper turns recorded invocations
 * into readable call strings through Methods.createMethodName, so assertions compare text rather
 * than objects. Builders and their child blocks share one IdGenerator and one Invocations list. As
 * a result, the dotted id of a recorded call reflects the order in which the shared generator
 * handed out ids.
 */
package net.galsazo.common.apibuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.galsazo.common.api.HeaderPhase;
import net.galsazo.common.api.chart.FilterOperator;
import net.galsazo.common.apibuilder.chart.Filters;
import net.galsazo.common.apibuilder.contract.ContractHelper;
import net.galsazo.common.apibuilder.quote.QuoteBuilder;
import net.galsazo.common.apibuilder.quote.QuoteBuilderResult;
import net.galsazo.common.apibuilder.quote.QuoteBuilders;

import org.junit.jupiter.api.Test;

class BuilderInvocationsTest {

    /**
     * Builds a line item with a lineId plus one extra field; for example lineItem("L1", "sku",
     * "A") gives {lineId=L1, sku=A}.
     */
    private static Map<String, Object> lineItem(String lineId, String key, String value) {
        Map<String, Object> item = new HashMap<>();
        item.put("lineId", lineId);
        item.put(key, value);
        return item;
    }

    /**
     * Renders each invocation from its name token and arguments, keeping the recorded order so
     * list equality also checks call order.
     */
    private static List<String> rendered(List<MethodInvocation> invocations) {
        List<String> calls = new ArrayList<>();
        for (MethodInvocation invocation : invocations) {
            calls.add(new Methods().createMethodName(invocation.methodNameToken(), invocation.arguments()));
        }
        return calls;
    }

    @Test
    void quoteBuilderRecordsItsCallsInOrder() {
        Map<String, Object> view = new HashMap<>();
        view.put("lineItems", List.of(lineItem("L1", "sku", "A")));
        // The view's lineItems entry holds line L1, the line the addOrUpdateInput call below
        // refers to.
        QuoteBuilder builder = QuoteBuilders.newQuoteBuilder(new IdGenerator(), new Invocations<>(), view, HeaderPhase.PRE_PHASE);

        builder.addOrUpdateInput("L1", Map.of("Quantity", 2));
        builder.addFolder("Folder");
        QuoteBuilderResult result = builder.build();

        List<String> calls = rendered(result.invocations);
        // The addQuoteStructure string is cut down to its prefix before comparing, so only its
        // name and position are checked, not its arguments; build() is recorded as the last call.
        assertEquals(List.of("QuoteBuilder.addOrUpdateInput('L1', ['Quantity': 2])", "QuoteBuilder.addQuoteStructure",
                "QuoteBuilder.build()"), calls.stream().map(c -> c.startsWith("QuoteBuilder.addQuoteStructure") ? "QuoteBuilder.addQuoteStructure" : c)
                .collect(Collectors.toList()));
    }

    @Test
    void eachAddFiltersStartsItsOwnFilterBlock() {
        IdGenerator ids = new IdGenerator();
        Invocations<MethodInvocation> invocations = new Invocations<>();
        // An anonymous builder with id "0" and name "Chart" is the parent of the series; build
        // returns null because the test never builds it.
        AbstractBuilder chart = new AbstractBuilder("0", "Chart", ids, invocations) {
            @Override
            public BuilderResult<?> build() {
                return null;
            }
        };
        // The series takes its id from the same generator as the Filters blocks it creates, so all
        // of them share one numbering.
        Series series = new Series(chart, ids, invocations);

        Filters<Series> filters = series.addFilters();
        Filters<Series> second = series.addFilters(FilterOperator.AND);
        assertNotSame(filters, second);
        assertSame(series, second.back());

        List<MethodInvocation> calls = invocations.get();
        // The no-argument addFilters is rendered the same as the explicit FilterOperator.AND call.
        assertEquals(List.of("Chart.Series.addFilters(FilterOperator.AND)", "Chart.Series.addFilters(FilterOperator.AND)",
                "Chart.Series.Filters.back()"), rendered(calls));
        // back() is called on the block of the second addFilters call (id 2)
        assertEquals("0.0.2.3", calls.get(2).methodNameId());
    }

    @Test
    void lineItemHelpersFindItemsByTheirFields() {
        Map<String, Object> contract = new HashMap<>();
        contract.put("lineItems", List.of(lineItem("L1", "contractTermType", "Rebate"),
                lineItem("L2", "contractTermType", "Discount"), lineItem("L3", "contractTermType", "Rebate")));

        // Only L1 and L3 have contractTermType "Rebate", so two items are found; the second being
        // L3 shows that list order is kept.
        List<?> found = new ContractHelper(contract).findAllWithContractTermTypeUN("Rebate");

        assertEquals(2, found.size());
        assertEquals("L3", ((Map<?, ?>) found.get(1)).get("lineId"));
    }

    /**
     * A minimal concrete series whose id is drawn from the shared generator before the super
     * constructor runs.
     */
    static class Series extends AbstractSeries<AbstractBuilder, Series> {
        Series(AbstractBuilder chart, IdGenerator ids, Invocations<MethodInvocation> invocations) {
            super(ids.getNext(), "Series", chart, ids, invocations);
        }
    }
}
