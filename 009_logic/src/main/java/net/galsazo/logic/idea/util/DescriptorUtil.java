/*
 * Maps each type descriptor to a display label and an icon, and answers yes-or-no questions about
 * what kind of type a descriptor is and which operations apply to it. The static initializer fills
 * two private maps, one for icons and one for short labels. It then builds ALL_DESCRIPTORS by
 * taking the list from TypeDescriptors.processingOrder(false) and sorting it by getLabel. Because
 * that sort reads the label map, the label entries must be in place before the array is built, and
 * the initializer's order of steps ensures this. The predicate methods keep no state: each
 * compares its argument by reference against fixed DESCRIPTOR constants.
 */
package net.galsazo.logic.idea.util;

import com.intellij.icons.AllIcons;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import net.galsazo.logic.idea.PFXIcons;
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
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static members; every lookup goes through the maps and the array prepared once when
 * the class is initialized.
 */
public class DescriptorUtil {

    /**
     * Icon for each descriptor, filled in the static block; a descriptor with no entry yields null
     * from getIcon. Keys are matched with the descriptor's own equals and hashCode, as HashMap
     * does.
     */
    private static Map<TypeDescriptor, Icon> icons = new HashMap<TypeDescriptor, Icon>();

    /**
     * Short label for each descriptor, used in place of the descriptor's name; only descriptors
     * with an entry here get a label other than getName().
     */
    private static Map<TypeDescriptor, String> shortNames = new HashMap<TypeDescriptor, String>();

    /**
     * Every descriptor from TypeDescriptors.processingOrder(false), sorted by getLabel; it is
     * assigned as the last step of the static block, so once class initialization has finished it
     * already holds the sorted array.
     */
    public static TypeDescriptor[] ALL_DESCRIPTORS;

    /**
     * Returns the registered short label when there is one, otherwise falls back to
     * typeDescriptor.getName(); for example the calculation logic descriptor gives "Calculation
     * Logics (F)", while a descriptor absent from shortNames gives its own name. The sort of
     * ALL_DESCRIPTORS uses this method, so changing a label also moves that type within the sorted
     * array.
     */
    public static String getLabel(@NotNull TypeDescriptor typeDescriptor) {
        String shortName = shortNames.get(typeDescriptor);
        return shortName == null ? typeDescriptor.getName() : shortName;
    }

    /**
     * Plain map lookup with no fallback, so callers get null for any descriptor that was not given
     * an icon in the static block.
     */
    public static Icon getIcon(@NotNull TypeDescriptor typeDescriptor) {
        return icons.get(typeDescriptor);
    }

    /**
     * True for the fifteen attribute-style descriptors listed. The == tests match only these exact
     * DESCRIPTOR objects, and any other value, null included, gives false. Extension descriptors
     * such as the product extension are not in this set; isExtension covers them.
     */
    public static boolean isPlain(TypeDescriptor typeDescriptor) {
        return TransformProductAttribute.DESCRIPTOR == typeDescriptor
                || TransformCustomerAttribute.DESCRIPTOR == typeDescriptor
                || TransformSellerAttribute.DESCRIPTOR == typeDescriptor
                || TransformRebateTypeAttribute.DESCRIPTOR == typeDescriptor
                || TransformRebateRecordAttribute.DESCRIPTOR == typeDescriptor
                || TransformContractAttribute.DESCRIPTOR == typeDescriptor
                || TransformContractTermTypeAttribute.DESCRIPTOR == typeDescriptor
                || TransformPriceRecordAttribute.DESCRIPTOR == typeDescriptor
                || TransformQuoteAttribute.DESCRIPTOR == typeDescriptor
                || TransformQuoteTypeAttribute.DESCRIPTOR == typeDescriptor
                || TransformRebateAgreementTemplateAttribute.DESCRIPTOR == typeDescriptor
                || TransformPayoutRecordAttribute.DESCRIPTOR == typeDescriptor
                || TransformCompensationAccrualRecordsAttribute.DESCRIPTOR == typeDescriptor
                || TransformCompensationConditionTypeAttribute.DESCRIPTOR == typeDescriptor
                || TransformCompensationHeaderTypeAttribute.DESCRIPTOR == typeDescriptor;
    }

    /**
     * True only for the product, customer and seller extension descriptors; none of these three is
     * accepted by isPlain, so the two predicates never both hold for the same value.
     */
    public static boolean isExtension(TypeDescriptor typeDescriptor) {
        return TransformProductExtension.DESCRIPTOR == typeDescriptor
                || TransformCustomerExtension.DESCRIPTOR == typeDescriptor
                || TransformSellerExtension.DESCRIPTOR == typeDescriptor;
    }

    /**
     * True for the calculation logic and workflow formula descriptors; every descriptor for which
     * isDryRunForced is true also passes this test.
     */
    public static boolean isLogic(TypeDescriptor typeDescriptor) {
        return TransformCalculationLogic.DESCRIPTOR == typeDescriptor
                || TransformWorkflowFormula.DESCRIPTOR == typeDescriptor;
    }

    /**
     * Only the workflow formula descriptor forces a dry run; the calculation logic descriptor
     * returns false here, even though isLogic accepts it.
     */
    public static boolean isDryRunForced(TypeDescriptor typeDescriptor) {
        return TransformWorkflowFormula.DESCRIPTOR == typeDescriptor;
    }

    /**
     * Written as an exclusion list: the result is false only for the fourteen descriptors named
     * and true for everything else, including any descriptor not mentioned here and a null
     * argument, since null differs from every constant. Excluding a further type from comparison
     * therefore means adding it to this chain.
     */
    public static boolean isCompareSupported(TypeDescriptor typeDescriptor) {
        return TransformCalculatedFieldSet.DESCRIPTOR != typeDescriptor
                && TransformCalculationFlow.DESCRIPTOR != typeDescriptor
                && TransformDashboard.DESCRIPTOR != typeDescriptor
                && TransformPreference.DESCRIPTOR != typeDescriptor
                && TransformContractTermType.DESCRIPTOR != typeDescriptor
                && TransformRebateType.DESCRIPTOR != typeDescriptor
                && TransformRebateAgreementTemplate.DESCRIPTOR != typeDescriptor
                && TransformMessageTemplate.DESCRIPTOR != typeDescriptor
                && TransformUser.DESCRIPTOR != typeDescriptor
                && TransformGroup.DESCRIPTOR != typeDescriptor
                && TransformBusinessRole.DESCRIPTOR != typeDescriptor
                && TransformSavedChart.DESCRIPTOR != typeDescriptor
                && TransformAdvancedConfiguration.DESCRIPTOR != typeDescriptor
                && TransformDataLoad.DESCRIPTOR != typeDescriptor;
    }

    /**
     * Unlike isCompareSupported, this is an inclusion list: true for the sixteen descriptors named
     * and false for any other value, including null. Several types fall on different sides of the
     * two lists; for example, the dashboard descriptor can be deleted but is excluded from
     * comparison.
     */
    public static boolean isDeleteSupported(TypeDescriptor typeDescriptor) {
        return TransformWorkflowFormula.DESCRIPTOR == typeDescriptor
                || TransformCalculationLogic.DESCRIPTOR == typeDescriptor
                || TransformPricingParameter.DESCRIPTOR == typeDescriptor
                || TransformCalculationFlow.DESCRIPTOR == typeDescriptor
                || TransformCalculatedFieldSet.DESCRIPTOR == typeDescriptor
                || TransformBusinessRole.DESCRIPTOR == typeDescriptor
                || TransformUser.DESCRIPTOR == typeDescriptor
                || TransformContractTermType.DESCRIPTOR == typeDescriptor
                || TransformDashboard.DESCRIPTOR == typeDescriptor
                || TransformDataLoad.DESCRIPTOR == typeDescriptor
                || TransformDataMart.DESCRIPTOR == typeDescriptor
                || TransformDataSource.DESCRIPTOR == typeDescriptor
                || TransformRebateAgreementTemplate.DESCRIPTOR == typeDescriptor
                || TransformRebateType.DESCRIPTOR == typeDescriptor
                || TransformSavedChart.DESCRIPTOR == typeDescriptor
                || TransformPreference.DESCRIPTOR == typeDescriptor;
    }

    /**
     * True for the datamart and datasource descriptors; both are also accepted by
     * isDeleteSupported and, since neither is excluded there, by isCompareSupported.
     */
    public static boolean isPaObject(@NotNull TypeDescriptor typeDescriptor) {
        return TransformDataMart.DESCRIPTOR == typeDescriptor
                || TransformDataSource.DESCRIPTOR == typeDescriptor;
    }

    static {
        // Several descriptors share one icon, so an icon does not identify a type. Under HashMap
        // rules a second put for the same key would silently replace the first, so each descriptor
        // should appear once in this list.
        icons.put(TransformAdvancedConfiguration.DESCRIPTOR, PFXIcons.ADVANCED_CONFIGURATION);
        icons.put(TransformGroup.DESCRIPTOR, PFXIcons.USER_GROUP);
        icons.put(TransformBusinessRole.DESCRIPTOR, PFXIcons.BUSINESS_ROLES);
        icons.put(TransformCalculatedFieldSet.DESCRIPTOR, PFXIcons.CALCULATED_FIELDSET);
        icons.put(TransformCalculationFlow.DESCRIPTOR, PFXIcons.CALCULATION_FLOW);
        icons.put(TransformCalculationLogic.DESCRIPTOR, PFXIcons.CALCULATION_LOGIC);
        icons.put(TransformClaimType.DESCRIPTOR, PFXIcons.CLAIM_TYPE);
        // All seven compensation descriptors reuse the rebate agreement icon, as do the rebate
        // agreement type, its attribute and the three seller descriptors further down.
        icons.put(TransformCompensationAccrualRecordsAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformCompensationCalculation.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformCompensationConditionTypeAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformCompensationConditionType.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformCompensationHeaderTypeAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformCompensationHeaderType.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformCompensationRecordAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformConfigurationWizard.DESCRIPTOR, PFXIcons.CONFIGURATION_WIZARDS);
        icons.put(TransformContractAttribute.DESCRIPTOR, PFXIcons.CONTRACT_TERM_TYPES);
        icons.put(TransformContractTermTypeAttribute.DESCRIPTOR, PFXIcons.CONTRACT_TERM_TYPE);
        icons.put(TransformContractTermType.DESCRIPTOR, PFXIcons.CONTRACT_TERM_TYPE);
        icons.put(TransformCustomerAttribute.DESCRIPTOR, PFXIcons.CUSTOMERS);
        icons.put(TransformCustomerExtension.DESCRIPTOR, PFXIcons.CUSTOMER_EXTENSIONS);
        icons.put(TransformCustomForm.DESCRIPTOR, PFXIcons.CUSTOM_FORM);
        icons.put(TransformCustomFormType.DESCRIPTOR, PFXIcons.CUSTOM_FORM_TYPE);
        icons.put(TransformDashboard.DESCRIPTOR, PFXIcons.DASHBOARD);
        // The data change request type, message template and publishing template descriptors use
        // the platform's generic text file icon instead of one from PFXIcons.
        icons.put(TransformDataChangeRequestType.DESCRIPTOR, AllIcons.FileTypes.Text);
        icons.put(TransformDataLoad.DESCRIPTOR, PFXIcons.DATALOAD);
        icons.put(TransformDataMart.DESCRIPTOR, PFXIcons.DATAMART);
        icons.put(TransformDataSource.DESCRIPTOR, PFXIcons.DATASOURCE);
        icons.put(TransformDealPlanType.DESCRIPTOR, PFXIcons.PRICE_LIST);
        icons.put(TransformManualPriceList.DESCRIPTOR, PFXIcons.MANUAL_PRICE_LIST);
        icons.put(TransformMessageTemplate.DESCRIPTOR, AllIcons.FileTypes.Text);
        icons.put(TransformModelClass.DESCRIPTOR, PFXIcons.PRICE_OPTIMIZER);
        icons.put(TransformModelType.DESCRIPTOR, PFXIcons.PRICE_OPTIMIZER);
        icons.put(TransformPayoutRecordAttribute.DESCRIPTOR, PFXIcons.PAYOUT_RECORDS);
        icons.put(TransformPreference.DESCRIPTOR, PFXIcons.PREFERENCE);
        icons.put(TransformPriceGrid.DESCRIPTOR, PFXIcons.PRICE_GRID);
        icons.put(TransformPriceListLivePriceGridType.DESCRIPTOR, PFXIcons.PRICE_GRID);
        icons.put(TransformPriceOptimizerModel.DESCRIPTOR, PFXIcons.PRICE_OPTIMIZER);
        icons.put(TransformPricingParameter.DESCRIPTOR, PFXIcons.PRICING_PARAMETERS);
        icons.put(TransformPriceRecordAttribute.DESCRIPTOR, PFXIcons.PRICE_RECORD);
        icons.put(TransformProductAttribute.DESCRIPTOR, PFXIcons.PRODUCTS);
        icons.put(TransformProductCompetitionConfig.DESCRIPTOR, PFXIcons.PRODUCT_COMPETITION);
        icons.put(TransformProductExtension.DESCRIPTOR, PFXIcons.PRODUCT_EXTENSIONS);
        icons.put(TransformPublishingTemplate.DESCRIPTOR, AllIcons.FileTypes.Text);
        icons.put(TransformQuoteAttribute.DESCRIPTOR, PFXIcons.QUOTES);
        icons.put(TransformQuoteType.DESCRIPTOR, PFXIcons.PRICE_LIST);
        icons.put(TransformQuoteTypeAttribute.DESCRIPTOR, PFXIcons.PRICE_LIST);
        icons.put(TransformRebateAgreementTemplate.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT_TEMPL);
        icons.put(TransformRebateAgreementTemplateAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT_TEMPL_ATTR);
        icons.put(TransformRebateAgreementType.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformRebateAgreementTypeAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        // The rebate calculation descriptor borrows the calculation logic icon rather than a
        // rebate icon.
        icons.put(TransformRebateCalculation.DESCRIPTOR, PFXIcons.CALCULATION_LOGIC);
        icons.put(TransformRebateRecordAttribute.DESCRIPTOR, PFXIcons.REBATE_RECORDS);
        icons.put(TransformRebateTypeAttribute.DESCRIPTOR, PFXIcons.REBATE_TYPES_ATTR);
        icons.put(TransformRebateType.DESCRIPTOR, PFXIcons.REBATE_TYPES);
        icons.put(TransformRollup.DESCRIPTOR, PFXIcons.ROLLUP);
        icons.put(TransformSavedChart.DESCRIPTOR, PFXIcons.SAVED_CHARTS);
        icons.put(TransformSeller.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformSellerAttribute.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformSellerExtension.DESCRIPTOR, PFXIcons.REBATE_AGGREEMENT);
        icons.put(TransformSimulationPA.DESCRIPTOR, PFXIcons.SIMULATION_PA);
        icons.put(TransformUser.DESCRIPTOR, PFXIcons.USERS);
        icons.put(TransformWorkflowFormula.DESCRIPTOR, PFXIcons.WORKFLOW_LOGIC);

        // Labels registered here drive both the display text and the order of ALL_DESCRIPTORS.
        // Keep the two maps in step when adding a type, because a key missing from either one
        // falls back silently, to the descriptor name or to a null icon.
        shortNames.put(TransformAdvancedConfiguration.DESCRIPTOR, "Advanced configuration");
        shortNames.put(TransformGroup.DESCRIPTOR, "User Groups (UG)");
        shortNames.put(TransformBusinessRole.DESCRIPTOR, "Business Roles (BR)");
        shortNames.put(TransformCalculatedFieldSet.DESCRIPTOR, "Calculated Fieldsets (CFS)");
        shortNames.put(TransformCalculationFlow.DESCRIPTOR, "Calculation Flows (CF)");
        shortNames.put(TransformCalculationLogic.DESCRIPTOR, "Calculation Logics (F)");
        shortNames.put(TransformClaimType.DESCRIPTOR, "Claim Type (CLT)");
        shortNames.put(TransformCompensationAccrualRecordsAttribute.DESCRIPTOR, "Compen Accrual Record");
        shortNames.put(TransformCompensationCalculation.DESCRIPTOR, "Compen Calculation");
        shortNames.put(TransformCompensationConditionTypeAttribute.DESCRIPTOR, "Compen Cond Type Attr");
        shortNames.put(TransformCompensationConditionType.DESCRIPTOR, "Compen Cond Type");
        shortNames.put(TransformCompensationHeaderTypeAttribute.DESCRIPTOR, "Compen Header Type Attr");
        shortNames.put(TransformCompensationHeaderType.DESCRIPTOR, "Compen Header Type");
        shortNames.put(TransformCompensationRecordAttribute.DESCRIPTOR, "Compen Record Attr");
        shortNames.put(TransformConfigurationWizard.DESCRIPTOR, "Configuration Wizards (CW)");
        shortNames.put(TransformContractAttribute.DESCRIPTOR, "Contract Attr (CTAM)");
        shortNames.put(TransformContractTermTypeAttribute.DESCRIPTOR, "Contract Term Type Attr (CT)");
        shortNames.put(TransformContractTermType.DESCRIPTOR, "Contract Term Types (CTT)");
        shortNames.put(TransformCustomerAttribute.DESCRIPTOR, "Customer Attr (C)");
        shortNames.put(TransformCustomerExtension.DESCRIPTOR, "Customer Extension Attr (CX)");
        shortNames.put(TransformCustomForm.DESCRIPTOR, "Custom Form (CFO)");
        shortNames.put(TransformCustomFormType.DESCRIPTOR, "Custom Form Type (CFOT)");
        shortNames.put(TransformDashboard.DESCRIPTOR, "Dashboards (DB)");
        shortNames.put(TransformDataChangeRequestType.DESCRIPTOR, "Data Chg Req Type (DCRT)");
        shortNames.put(TransformDataLoad.DESCRIPTOR, "Dataloads (DL)");
        shortNames.put(TransformDataMart.DESCRIPTOR, "Datamarts (DM)");
        shortNames.put(TransformDataSource.DESCRIPTOR, "Datasources (DS)");
        shortNames.put(TransformDealPlanType.DESCRIPTOR, "Deal Plan Type (DPT)");
        shortNames.put(TransformManualPriceList.DESCRIPTOR, "Manual Pricelists (MPL)");
        shortNames.put(TransformMessageTemplate.DESCRIPTOR, "Message Templates");
        shortNames.put(TransformModelClass.DESCRIPTOR, "Model Class (MC)");
        shortNames.put(TransformModelType.DESCRIPTOR, "Model Types (MT)");
        shortNames.put(TransformPayoutRecordAttribute.DESCRIPTOR, "Payout Record Attr (PYR)");
        shortNames.put(TransformPreference.DESCRIPTOR, "Preferences (PREF)");
        shortNames.put(TransformPriceGrid.DESCRIPTOR, "Live Price Grid (PG)");
        shortNames.put(TransformPriceListLivePriceGridType.DESCRIPTOR, "Price List/Grid Type (PLPGTT)");
        shortNames.put(TransformPriceOptimizerModel.DESCRIPTOR, "PO Models (DMM)");
        shortNames.put(TransformPricingParameter.DESCRIPTOR, "Price Parameters (LT)");
        shortNames.put(TransformPriceRecordAttribute.DESCRIPTOR, "Price Record Attr (PR)");
        shortNames.put(TransformProductAttribute.DESCRIPTOR, "Product Attr (P)");
        shortNames.put(TransformProductCompetitionConfig.DESCRIPTOR, "Product Competition (PCOMPCO)");
        shortNames.put(TransformProductExtension.DESCRIPTOR, "Product Extensions (PX)");
        shortNames.put(TransformPublishingTemplate.DESCRIPTOR, "Publishing Templates");
        shortNames.put(TransformQuoteAttribute.DESCRIPTOR, "Quote Attr (QAM)");
        shortNames.put(TransformQuoteType.DESCRIPTOR, "Quote Type (QTT)");
        shortNames.put(TransformQuoteTypeAttribute.DESCRIPTOR, "Quote Type Attr (QTTAM)");
        shortNames.put(TransformRebateAgreementTemplate.DESCRIPTOR, "Rebate Templ (RAT)");
        shortNames.put(TransformRebateAgreementTemplateAttribute.DESCRIPTOR, "Rebate Templ Attr (RATM)");
        shortNames.put(TransformRebateAgreementType.DESCRIPTOR, "Rebate Agr Type (HRT)");
        shortNames.put(TransformRebateAgreementTypeAttribute.DESCRIPTOR, "Rebate Agr Type Attr (HRT)");
        shortNames.put(TransformRebateRecordAttribute.DESCRIPTOR, "Rebate Record Attr (RR)");
        shortNames.put(TransformRebateTypeAttribute.DESCRIPTOR, "Rebate Type Attr (RB)");
        shortNames.put(TransformRebateType.DESCRIPTOR, "Rebate Types (RBT)");
        // This entry sits apart from its place in the icon list; the order of puts does not
        // matter, since lookups are by key and the sort below uses only the label text.
        shortNames.put(TransformRebateCalculation.DESCRIPTOR, "Rebate Calculation (RRSC)");
        shortNames.put(TransformRollup.DESCRIPTOR, "Rollup (DMR)");
        shortNames.put(TransformSavedChart.DESCRIPTOR, "Saved Charts");
        shortNames.put(TransformSeller.DESCRIPTOR, "Seller (SL)");
        shortNames.put(TransformSellerAttribute.DESCRIPTOR, "Seller Attr (SL)");
        shortNames.put(TransformSellerExtension.DESCRIPTOR, "Seller Extension (SX)");
        shortNames.put(TransformSimulationPA.DESCRIPTOR, "Simulation PA (DMSIM)");
        shortNames.put(TransformUser.DESCRIPTOR, "Users (U)");
        shortNames.put(TransformWorkflowFormula.DESCRIPTOR, "Workflow Logics (WF)");

        // The descriptors come from TypeDescriptors.processingOrder(false); the array built below
        // keeps exactly these elements and changes only their order.
        List<TypeDescriptor> typeDescriptors = TypeDescriptors.processingOrder(false);
        // This local array has the same name as the static field and shadows it, so the field is
        // not written until the sort below has finished.
        TypeDescriptor[] ALL_DESCRIPTORS = typeDescriptors.toArray(new TypeDescriptor[typeDescriptors.size()]);

        // Sorts with String.compareTo on each label, which compares character codes and is case
        // sensitive. "User Groups (UG)" comes before "Users (U)" because the space after "User" is
        // lower than 's', and "PO Models (DMM)" comes before "Payout Record Attr (PYR)" because
        // 'O' is lower than 'a'. Arrays.sort on objects is stable, so descriptors with equal
        // labels keep their processing order. This call must follow the shortNames entries above;
        // otherwise the order would follow descriptor names.
        Arrays.sort(ALL_DESCRIPTORS, Comparator.comparing(DescriptorUtil::getLabel));
        // Publishes the sorted array as the final step, after both maps are complete, so any
        // reader of the field sees labels, icons and order that agree.
        DescriptorUtil.ALL_DESCRIPTORS = ALL_DESCRIPTORS;
    }
}
