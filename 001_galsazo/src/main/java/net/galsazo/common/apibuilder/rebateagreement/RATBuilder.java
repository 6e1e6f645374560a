package net.galsazo.common.apibuilder.rebateagreement;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.InputType;
import net.galsazo.common.apibuilder.AbstractBuilder;
import net.galsazo.common.apibuilder.IdGenerator;
import net.galsazo.common.apibuilder.Invocations;
import net.galsazo.common.apibuilder.MethodInvocation;
import net.galsazo.common.dto.rat.RATPlaceholder;

/**
 * Builder for Rebate Agreement Templates; records its method calls as invocations
 * and creates {@link RABuilder} instances sharing the same invocation list.
 */
public class RATBuilder extends AbstractBuilder {

    /**
     * Used as the classId of every RATBuilder, and the METHOD_ constants below are the names
     * recorded in the log.
     */
    public static final String NAME = "RATBuilder";

    public static final String METHOD_FROM_EXISTING = "fromExisting";
    public static final String METHOD_FROM_PARAMS = "fromParams";
    public static final String METHOD_BUILD = "build";

    /**
     * Placeholders are kept locally and are never written to the invocation log.
     */
    private final List<RATPlaceholder> placeholders;
    private final String templateTypeId;
    private final String targetRAUniqueName;

    public RATBuilder(IdGenerator idGenerator, Invocations<MethodInvocation> invocations, String templateTypeId, String targetRAUniqueName) {
        // Consumes one id from the shared generator, so ids stay unique across all builders using
        // it.
        super(idGenerator.getNext(), NAME, idGenerator, invocations);
        this.templateTypeId = templateTypeId;
        this.targetRAUniqueName = targetRAUniqueName;
        placeholders = new LinkedList<>();
    }

    public String templateTypeId() {
        return templateTypeId;
    }

    public String targetRAUniqueName() {
        return targetRAUniqueName;
    }

    public RABuilder fromExisting(String RAuniqueName) {
        // The child RABuilder is created before the invocation is logged, so its instance id is
        // drawn first and it appears as an argument of the fromExisting record.
        RABuilder builder = new RABuilder(this);
        addInvocation(METHOD_FROM_EXISTING, this, new Object[]{builder, RAuniqueName});
        return builder;
    }

    public RABuilder fromParams(Map params) {
        RABuilder builder = new RABuilder(this);
        addInvocation(METHOD_FROM_PARAMS, this, new Object[]{builder, params});
        return builder;
    }


    /**
     * Records the build call.
     *
     * @return an empty RebateAgreementBuilderResult.
     */
    @Override
    public RebateAgreementBuilderResult build() {
        // Unlike the other build methods, the result carries no invocation list; the recorded
        // calls are reached only through the shared Invocations.
        addInvocation(METHOD_BUILD, this, new Object[0]);
        return new RebateAgreementBuilderResult();
    }

    public RATBuilder registerPlaceholder(InputType type, String name) {
        // Duplicate names are kept; the list is returned directly, so callers can modify it.
        placeholders.add(new RATPlaceholder(name, type));
        return this;
    }

    public List<RATPlaceholder> placeholders() {
        return placeholders;
    }

    /**
     * Rebate-agreement builder spawned by a RATBuilder; it writes into the parent's invocation
     * list.
     */
    public static class RABuilder extends BasicRebateAgreementBuilder {

        public static final String NAME = "RABuilder";

        public static final String METHOD_ADD_LINE_ITEM_WITH_ID = "addLineItemWithId";
        public static final String METHOD_APPLY_PLACEHOLDER = "applyPlaceholder";
        public static final String METHOD_SUBMIT_AFTER_BUILD = "submitAfterBuild";

        public RABuilder(RATBuilder ratBuilder) {
            // Passes a null phase, unlike the other builders.
            super(ratBuilder.idGenerator.getNext(), NAME, ratBuilder.idGenerator, ratBuilder.invocations, null);

        }

        public String getIstanceId() {
            return instanceId;
        }

        /**
         * Adds a line item at the root level.
         *
         * @param lineId
         * @param rebateType
         * @return
         */
        public RABuilder addLineItemWithId(String lineId, String rebateType) {
            // The literal "ROOT" stands in for the parent id, so a one-level call is recorded with
            // the same three arguments as the parent overload.
            addInvocation(METHOD_ADD_LINE_ITEM_WITH_ID, "ROOT", lineId, rebateType);
            return this;
        }

        /**
         * Adds a line item under the given parent.
         *
         * @param lineId
         * @param rebateType
         * @return
         */
        public RABuilder addLineItemWithId(String parentId, String lineId, String rebateType) {
            addInvocation(METHOD_ADD_LINE_ITEM_WITH_ID, parentId, lineId, rebateType);
            return this;
        }


        /**
         * Records applying a value to a placeholder.
         *
         * Example:
         * raBuilder.addLineItemWithId("LI1", "X").addLineItemWithId("LI2", "X").applyPlaceholder("costA", 1234).
         * @param placeholder Name of the placeholder.
         * @param value Value to apply to the placeholder.
         * @return This Builder.
         */
        public RABuilder applyPlaceholder(String placeholder, Object value) {
            // The value is logged as given, with no check that the placeholder was registered.
            addInvocation(METHOD_APPLY_PLACEHOLDER, placeholder, value);
            return this;
        }

        /**
         * Records a request to submit after build.
         * @return This Builder
         */
        public RABuilder submitAfterBuild() {
            addInvocation(METHOD_SUBMIT_AFTER_BUILD);
            return this;
        }

        @Override
        public String toString() {
            // Shows only the instance id, which matches the id recorded in the parent's
            // fromExisting or fromParams entry.
            return "Instance=" + instanceId;
        }

    }

}
