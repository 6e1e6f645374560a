/*
 * Keeps one fixed, ordered list of type descriptors and serves it in two ways: as a processing
 * order, forward for deploying or reversed for removing, and as a lookup from a module-relative
 * path to the descriptor whose folder appears in it. Both methods read the same constant list, so
 * its order decides both the deploy sequence and which descriptor wins when two could match the
 * same path segment. The class holds no other state and has no instances.
 */
package net.galsazo.pckg.transform.descriptor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.galsazo.pckg.transform.TransformAdvancedConfiguration;
import net.galsazo.pckg.transform.TransformBusinessRole;
import net.galsazo.pckg.transform.TransformCalculatedFieldSet;
import net.galsazo.pckg.transform.TransformCalculationFlow;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformClaimType;
import net.galsazo.pckg.transform.TransformCompensationAccrualRecordsAttribute;
import net.galsazo.pckg.transform.TransformCompensationCalculation;
import net.galsazo.pckg.transform.TransformCompensationConditionType;
import net.galsazo.pckg.transform.TransformCompensationConditionTypeAttribute;
import net.galsazo.pckg.transform.TransformCompensationHeaderType;
import net.galsazo.pckg.transform.TransformCompensationHeaderTypeAttribute;
import net.galsazo.pckg.transform.TransformCompensationRecordAttribute;
import net.galsazo.pckg.transform.TransformConfigurationWizard;
import net.galsazo.pckg.transform.TransformContractAttribute;
import net.galsazo.pckg.transform.TransformContractTermType;
import net.galsazo.pckg.transform.TransformContractTermTypeAttribute;
import net.galsazo.pckg.transform.TransformCustomForm;
import net.galsazo.pckg.transform.TransformCustomFormType;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformDashboard;
import net.galsazo.pckg.transform.TransformDataChangeRequestType;
import net.galsazo.pckg.transform.TransformDataLoad;
import net.galsazo.pckg.transform.TransformDataMart;
import net.galsazo.pckg.transform.TransformDataSource;
import net.galsazo.pckg.transform.TransformDealPlanType;
import net.galsazo.pckg.transform.TransformGroup;
import net.galsazo.pckg.transform.TransformManualPriceList;
import net.galsazo.pckg.transform.TransformMessageTemplate;
import net.galsazo.pckg.transform.TransformModelClass;
import net.galsazo.pckg.transform.TransformModelType;
import net.galsazo.pckg.transform.TransformPayoutRecordAttribute;
import net.galsazo.pckg.transform.TransformPreference;
import net.galsazo.pckg.transform.TransformPriceGrid;
import net.galsazo.pckg.transform.TransformPriceListLivePriceGridType;
import net.galsazo.pckg.transform.TransformPriceOptimizerModel;
import net.galsazo.pckg.transform.TransformPriceRecordAttribute;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductCompetitionConfig;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.TransformQuoteAttribute;
import net.galsazo.pckg.transform.TransformQuoteType;
import net.galsazo.pckg.transform.TransformQuoteTypeAttribute;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplate;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplateAttribute;
import net.galsazo.pckg.transform.TransformRebateAgreementType;
import net.galsazo.pckg.transform.TransformRebateAgreementTypeAttribute;
import net.galsazo.pckg.transform.TransformRebateCalculation;
import net.galsazo.pckg.transform.TransformRebateRecordAttribute;
import net.galsazo.pckg.transform.TransformRebateType;
import net.galsazo.pckg.transform.TransformRebateTypeAttribute;
import net.galsazo.pckg.transform.TransformRollup;
import net.galsazo.pckg.transform.TransformSavedChart;
import net.galsazo.pckg.transform.TransformSeller;
import net.galsazo.pckg.transform.TransformSellerAttribute;
import net.galsazo.pckg.transform.TransformSellerExtension;
import net.galsazo.pckg.transform.TransformSimulationPA;
import net.galsazo.pckg.transform.TransformUser;
import net.galsazo.pckg.transform.TransformWorkflowFormula;

/**
 * All types, in the order a deploy must process them (groups and roles first, attribute definitions before the
 * types that use them, logics before what calls them).
 */
public final class TypeDescriptors {

    /**
     * The position of each entry is the dependency order that processingOrder hands out, so a new
     * type must go after everything it relies on and before everything that relies on it. The
     * entry order also breaks ties in fromPath, where the earlier entry wins for the same segment.
     * List.of gives an unmodifiable list and rejects null elements, so a DESCRIPTOR field that is
     * still null when this class initialises makes initialisation fail with a
     * NullPointerException.
     */
    private static final List<TypeDescriptor> ORDER = List.of(
            TransformGroup.DESCRIPTOR,
            TransformBusinessRole.DESCRIPTOR,
            TransformUser.DESCRIPTOR,
            TransformPricingParameter.DESCRIPTOR,
            TransformProductAttribute.DESCRIPTOR,
            TransformProductExtension.DESCRIPTOR,
            TransformProductCompetitionConfig.DESCRIPTOR,
            TransformCustomerAttribute.DESCRIPTOR,
            TransformCustomerExtension.DESCRIPTOR,
            TransformPriceRecordAttribute.DESCRIPTOR,
            TransformContractAttribute.DESCRIPTOR,
            TransformContractTermTypeAttribute.DESCRIPTOR,
            TransformContractTermType.DESCRIPTOR,
            TransformDealPlanType.DESCRIPTOR,
            TransformRebateAgreementTypeAttribute.DESCRIPTOR,
            TransformRebateAgreementType.DESCRIPTOR,
            TransformRebateTypeAttribute.DESCRIPTOR,
            TransformRebateType.DESCRIPTOR,
            TransformRebateRecordAttribute.DESCRIPTOR,
            TransformRebateAgreementTemplateAttribute.DESCRIPTOR,
            TransformRebateAgreementTemplate.DESCRIPTOR,
            TransformDataSource.DESCRIPTOR,
            TransformDataMart.DESCRIPTOR,
            TransformCalculationLogic.DESCRIPTOR,
            TransformWorkflowFormula.DESCRIPTOR,
            TransformDashboard.DESCRIPTOR,
            TransformConfigurationWizard.DESCRIPTOR,
            TransformSavedChart.DESCRIPTOR,
            TransformDataLoad.DESCRIPTOR,
            TransformSimulationPA.DESCRIPTOR,
            TransformAdvancedConfiguration.DESCRIPTOR,
            TransformMessageTemplate.DESCRIPTOR,
            TransformPayoutRecordAttribute.DESCRIPTOR,
            TransformQuoteAttribute.DESCRIPTOR,
            TransformQuoteTypeAttribute.DESCRIPTOR,
            TransformQuoteType.DESCRIPTOR,
            TransformClaimType.DESCRIPTOR,
            TransformRollup.DESCRIPTOR,
            TransformDataChangeRequestType.DESCRIPTOR,
            TransformPublishingTemplate.DESCRIPTOR,
            TransformCalculatedFieldSet.DESCRIPTOR,
            TransformPriceListLivePriceGridType.DESCRIPTOR,
            TransformPriceGrid.DESCRIPTOR,
            TransformModelClass.DESCRIPTOR,
            TransformModelType.DESCRIPTOR,
            TransformCalculationFlow.DESCRIPTOR,
            TransformPriceOptimizerModel.DESCRIPTOR,
            TransformManualPriceList.DESCRIPTOR,
            TransformPreference.DESCRIPTOR,
            TransformSellerAttribute.DESCRIPTOR,
            TransformSeller.DESCRIPTOR,
            TransformSellerExtension.DESCRIPTOR,
            TransformCustomForm.DESCRIPTOR,
            TransformCustomFormType.DESCRIPTOR,
            TransformRebateCalculation.DESCRIPTOR,
            TransformCompensationAccrualRecordsAttribute.DESCRIPTOR,
            TransformCompensationConditionTypeAttribute.DESCRIPTOR,
            TransformCompensationConditionType.DESCRIPTOR,
            TransformCompensationHeaderTypeAttribute.DESCRIPTOR,
            TransformCompensationHeaderType.DESCRIPTOR,
            TransformCompensationRecordAttribute.DESCRIPTOR,
            TransformCompensationCalculation.DESCRIPTOR    );

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private TypeDescriptors() {
    }

    /**
     * The deploy order, or the reverse of it (the order in which objects can be removed).
     */
    public static List<TypeDescriptor> processingOrder(boolean reverse) {
        // ORDER is unmodifiable, so calling Collections.reverse on it directly would throw
        // UnsupportedOperationException. Each call also returns a fresh ArrayList, so a caller
        // that sorts, trims or reverses its result does not change what other callers receive.
        List<TypeDescriptor> order = new ArrayList<>(ORDER);
        if (reverse) {
            Collections.reverse(order);
        }
        return order;
    }

    /**
     * The type of a path relative to the module, by its first folder (after the prefix, e.g. "Security");
     * null when no type has that folder.
     */
    public static TypeDescriptor fromPath(Path relPath) {
        // Returning early gives a null path the same result as an unknown folder, instead of a
        // NullPointerException from getNameCount.
        if (relPath == null) {
            return null;
        }
        // The outer loop walks path segments from left to right and the inner loop walks ORDER, so
        // the leftmost matching segment decides the result. For the same segment, the type listed
        // first in ORDER wins. A path like "A/B/x" whose "A" matches some type never reaches "B",
        // even if "B" would match another type.
        for (int i = 0; i < relPath.getNameCount(); i++) {
            String name = relPath.getName(i).toString();
            for (TypeDescriptor type : ORDER) {
                // A segment matches a type when it equals the type's name and is either the first
                // segment or directly follows a segment equal to the type's prefix. For example,
                // with name "N" and prefix "P", the path "N/f" matches at i=0 and "P/N/f" matches
                // at i=1, but "Q/N/f" does not match, because "Q" is not the prefix. The i == 0
                // test short-circuits, so getName(i - 1) is never called with -1. If getPrefix
                // returns null, String.equals(null) is false, so that type can only match as the
                // first segment.
                if (type.getName().equals(name) && (i == 0 || relPath.getName(i - 1).toString().equals(type.getPrefix()))) {
                    return type;
                }
            }
        }
        // Reached when no segment matches any type under these rules, so callers must handle a
        // null result as well as a null argument.
        return null;
    }
}
