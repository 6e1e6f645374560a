/*
 * Maps short type-code strings to domain classes in net.galsazo.domain, with one enum constant per
 * code whose name is the code itself. findBy turns a string into a constant by scanning all
 * constants in declaration order and comparing each name with LogicUtils.isEquals. The two name
 * lookups build on findBy and read the Class stored in the matched constant. A null or unmatched
 * code gives null at each step rather than an exception. Several codes share one class, so the
 * table only works reliably from code to class, not back.
 */
package net.galsazo.logic.idea.groovy.logic;

import java.util.Arrays;

import net.galsazo.domain.APIKey;
import net.galsazo.domain.ApplicationProperties;
import net.galsazo.domain.BinaryData;
import net.galsazo.domain.BoundPartition;
import net.galsazo.domain.CX10;
import net.galsazo.domain.CX20;
import net.galsazo.domain.CX3;
import net.galsazo.domain.CX30;
import net.galsazo.domain.CX50;
import net.galsazo.domain.CX8;
import net.galsazo.domain.CalculatedFieldSet;
import net.galsazo.domain.CalculationFlow;
import net.galsazo.domain.CalculationFlowTrait;
import net.galsazo.domain.CalculationSchedule;
import net.galsazo.domain.ClusterNode;
import net.galsazo.domain.CommentHistory;
import net.galsazo.domain.Contract;
import net.galsazo.domain.ContractAttributeMeta;
import net.galsazo.domain.ContractLineItem;
import net.galsazo.domain.ContractTermType;
import net.galsazo.domain.ContractTermTypeAttributeMeta;
import net.galsazo.domain.ContractTree;
import net.galsazo.domain.Customer;
import net.galsazo.domain.CustomerAssignment;
import net.galsazo.domain.CustomerAttributeMeta;
import net.galsazo.domain.CustomerDescription;
import net.galsazo.domain.DMDataChunk;
import net.galsazo.domain.DMDataFeed;
import net.galsazo.domain.DMDataLoad;
import net.galsazo.domain.DMDataSource;
import net.galsazo.domain.DMDatamart;
import net.galsazo.domain.DMSimDatamart;
import net.galsazo.domain.Dashboard;
import net.galsazo.domain.DataChangeRequest;
import net.galsazo.domain.DataChangeRequestItem;
import net.galsazo.domain.DataChangeRequestItemAM;
import net.galsazo.domain.DataChangeRequestType;
import net.galsazo.domain.DataExport;
import net.galsazo.domain.DataImport;
import net.galsazo.domain.DealPlan;
import net.galsazo.domain.DealPlanType;
import net.galsazo.domain.DeviceRegistration;
import net.galsazo.domain.EmailTask;
import net.galsazo.domain.EventTask;
import net.galsazo.domain.InlineDetailsConfiguration;
import net.galsazo.domain.InternalEvent;
import net.galsazo.domain.JobStatusTracker;
import net.galsazo.domain.LoginAuditTrail;
import net.galsazo.domain.LookupTable;
import net.galsazo.domain.LookupTableTree;
import net.galsazo.domain.LookupTableValue;
import net.galsazo.domain.ManualPricelist;
import net.galsazo.domain.ManualPricelistIntegrationTag;
import net.galsazo.domain.ManualPricelistItem;
import net.galsazo.domain.ManualPricelistItemAttributeMeta;
import net.galsazo.domain.ManualPricelistTree;
import net.galsazo.domain.MatrixLookupTableAttributeMeta;
import net.galsazo.domain.MatrixLookupTableValue;
import net.galsazo.domain.MatrixLookupTableValue2Key;
import net.galsazo.domain.MatrixLookupTableValue3Key;
import net.galsazo.domain.MatrixLookupTableValue4Key;
import net.galsazo.domain.MatrixLookupTableValue5Key;
import net.galsazo.domain.MatrixLookupTableValue6Key;
import net.galsazo.domain.MatrixPriceGridItem;
import net.galsazo.domain.MatrixPricelistItem;
import net.galsazo.domain.MatrixSimulationItem;
import net.galsazo.domain.ModelRecord;
import net.galsazo.domain.ModelRecordAttributeMeta;
import net.galsazo.domain.PX10;
import net.galsazo.domain.PX20;
import net.galsazo.domain.PX3;
import net.galsazo.domain.PX30;
import net.galsazo.domain.PX50;
import net.galsazo.domain.PX8;
import net.galsazo.domain.Partition;
import net.galsazo.domain.PartitionHelp;
import net.galsazo.domain.PasswordHistory;
import net.galsazo.domain.PayoutRecord;
import net.galsazo.domain.PayoutRecordAttributeMeta;
import net.galsazo.domain.Preferences;
import net.galsazo.domain.PriceGrid;
import net.galsazo.domain.PriceGridItem;
import net.galsazo.domain.PriceGridItemAttributeMeta;
import net.galsazo.domain.PriceGridTree;
import net.galsazo.domain.PriceRecord;
import net.galsazo.domain.PriceRecordAttributeMeta;
import net.galsazo.domain.Pricelist;
import net.galsazo.domain.PricelistItem;
import net.galsazo.domain.PricelistItemAttributeMeta;
import net.galsazo.domain.PricelistPricegridType;
import net.galsazo.domain.PricelistTree;
import net.galsazo.domain.PricingFormula;
import net.galsazo.domain.PricingFormulaElement;
import net.galsazo.domain.Product;
import net.galsazo.domain.ProductAttributeMeta;
import net.galsazo.domain.ProductBoMEntry;
import net.galsazo.domain.ProductCompetition;
import net.galsazo.domain.ProductDescription;
import net.galsazo.domain.ProductExtensionAttributeMeta;
import net.galsazo.domain.ProductXReference;
import net.galsazo.domain.Quote;
import net.galsazo.domain.QuoteAttributeMeta;
import net.galsazo.domain.QuoteLineItem;
import net.galsazo.domain.QuoteTree;
import net.galsazo.domain.QuoteType;
import net.galsazo.domain.QuoteTypeAttributeMeta;
import net.galsazo.domain.RebateAgreement;
import net.galsazo.domain.RebateAgreementAttributeMeta;
import net.galsazo.domain.RebateAgreementLineItem;
import net.galsazo.domain.RebateAgreementTree;
import net.galsazo.domain.RebateRecord;
import net.galsazo.domain.RebateRecordAttributeMeta;
import net.galsazo.domain.RebateRecordSet;
import net.galsazo.domain.RebateRecordSetCalculation;
import net.galsazo.domain.RebateType;
import net.galsazo.domain.RebateTypeAttributeMeta;
import net.galsazo.domain.RefreshToken;
import net.galsazo.domain.Role;
import net.galsazo.domain.SavedChart;
import net.galsazo.domain.SavedChartTree;
import net.galsazo.domain.SecurityAuditTrail;
import net.galsazo.domain.Simulation;
import net.galsazo.domain.SimulationItem;
import net.galsazo.domain.SimulationItemAttributeMeta;
import net.galsazo.domain.ToDoItem;
import net.galsazo.domain.UploadStatus;
import net.galsazo.domain.User;
import net.galsazo.domain.UserGroup;
import net.galsazo.domain.Workflow;
import net.galsazo.domain.WorkflowFormula;
import net.galsazo.domain.WorkflowFormulaElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Using the <b>typeCode</b> a method retrieves the corresponding domain class
 * </p>
 *
 */
public enum TypeCode2DomainClass {

    /**
     * The constant name is the lookup key, so renaming a constant changes which string resolves to
     * it. The constructor argument is the domain class reported for that code.
     */
    AP(ApplicationProperties.class),
    APIK(APIKey.class),
    BD(BinaryData.class),
    BPT(BoundPartition.class),
    C(Customer.class),
    CA(CustomerAssignment.class),
    CAM(CustomerAttributeMeta.class),
    CDESC(CustomerDescription.class),
    CF(CalculationFlow.class),
    CFS(CalculatedFieldSet.class),
    CFT(CalculationFlowTrait.class),
    CH(CommentHistory.class),
    CN(ClusterNode.class),
    CS(CalculationSchedule.class),
    CT(Contract.class),
    CTAM(ContractAttributeMeta.class),
    CTLI(ContractLineItem.class),
    CTT(ContractTermType.class),
    CTTAM(ContractTermTypeAttributeMeta.class),
    CTTREE(ContractTree.class),
    /**
     * CX is an alias: it stores the same class as CX30, so "CX" and "CX30" give identical results
     * from both name lookups.
     */
    CX(CX30.class),
    CX10(CX10.class),
    CX20(CX20.class),
    CX3(CX3.class),
    CX30(CX30.class),
    CX50(CX50.class),
    CX8(CX8.class),
    /**
     * CXAM and PXAM both store ProductExtensionAttributeMeta, so a class cannot be mapped back to
     * a single code from this table.
     */
    CXAM(ProductExtensionAttributeMeta.class),
    DB(Dashboard.class),
    DCR(DataChangeRequest.class),
    DCRAM(DataChangeRequestItemAM.class),
    DCRI(DataChangeRequestItem.class),
    DCRT(DataChangeRequestType.class),
    DE(DataExport.class),
    DI(DataImport.class),
    DM(DMDatamart.class),
    DMDC(DMDataChunk.class),
    DMDL(DMDataLoad.class),
    DMDS(DMDataSource.class),
    DMF(DMDataFeed.class),
    DMSIM(DMSimDatamart.class),
    DP(DealPlan.class),
    DPT(DealPlanType.class),
    DREG(DeviceRegistration.class),
    ET(EmailTask.class),
    EVT(EventTask.class),
    F(PricingFormula.class),
    FE(PricingFormulaElement.class),
    IDC(InlineDetailsConfiguration.class),
    IE(InternalEvent.class),
    JST(JobStatusTracker.class),
    LAT(LoginAuditTrail.class),
    LT(LookupTable.class),
    LTT(LookupTableTree.class),
    LTV(LookupTableValue.class),
    /**
     * MLTV is the plain matrix value, while MLTV2 to MLTV6 each map to the class whose name
     * carries the matching key count.
     */
    MLTV(MatrixLookupTableValue.class),
    MLTV2(MatrixLookupTableValue2Key.class),
    MLTV3(MatrixLookupTableValue3Key.class),
    MLTV4(MatrixLookupTableValue4Key.class),
    MLTV5(MatrixLookupTableValue5Key.class),
    MLTV6(MatrixLookupTableValue6Key.class),
    MLTVM(MatrixLookupTableAttributeMeta.class),
    MPL(ManualPricelist.class),
    MPLAM(ManualPricelistItemAttributeMeta.class),
    MPLI(ManualPricelistItem.class),
    MPLIT(ManualPricelistIntegrationTag.class),
    MPLT(ManualPricelistTree.class),
    MR(ModelRecord.class),
    MRAM(ModelRecordAttributeMeta.class),
    P(Product.class),
    PAM(ProductAttributeMeta.class),
    PBOME(ProductBoMEntry.class),
    PCOMP(ProductCompetition.class),
    PDESC(ProductDescription.class),
    PG(PriceGrid.class),
    PGI(PriceGridItem.class),
    PGIM(PriceGridItemAttributeMeta.class),
    PGT(PriceGridTree.class),
    PH(PartitionHelp.class),
    PL(Pricelist.class),
    PLI(PricelistItem.class),
    PLIM(PricelistItemAttributeMeta.class),
    PLPGTT(PricelistPricegridType.class),
    PLT(PricelistTree.class),
    PR(PriceRecord.class),
    PRAM(PriceRecordAttributeMeta.class),
    PREF(Preferences.class),
    PT(Partition.class),
    PWH(PasswordHistory.class),
    /**
     * PX is an alias of PX30 in the same way CX is of CX30: "PX" resolves to the PX30 class.
     */
    PX(PX30.class),
    PX10(PX10.class),
    PX20(PX20.class),
    PX3(PX3.class),
    PX30(PX30.class),
    PX50(PX50.class),
    PX8(PX8.class),
    /**
     * PXAM shares its class with CXAM, so both codes produce the same class names.
     */
    PXAM(ProductExtensionAttributeMeta.class),
    PXREF(ProductXReference.class),
    PYR(PayoutRecord.class),
    PYRAM(PayoutRecordAttributeMeta.class),
    Q(Quote.class),
    QAM(QuoteAttributeMeta.class),
    QLI(QuoteLineItem.class),
    QT(QuoteTree.class),
    QTT(QuoteType.class),
    QTTAM(QuoteTypeAttributeMeta.class),
    R(Role.class),
    RBA(RebateAgreement.class),
    RBAAM(RebateAgreementAttributeMeta.class),
    RBALI(RebateAgreementLineItem.class),
    RBAT(RebateAgreementTree.class),
    RBT(RebateType.class),
    RBTAM(RebateTypeAttributeMeta.class),
    RR(RebateRecord.class),
    RRAM(RebateRecordAttributeMeta.class),
    RRS(RebateRecordSet.class),
    RRSC(RebateRecordSetCalculation.class),
    RT(RefreshToken.class),
    SAT(SecurityAuditTrail.class),
    SC(SavedChart.class),
    SCT(SavedChartTree.class),
    SIAM(SimulationItemAttributeMeta.class),
    SIM(Simulation.class),
    SIMI(SimulationItem.class),
    TODO(ToDoItem.class),
    U(User.class),
    UG(UserGroup.class),
    US(UploadStatus.class),
    W(Workflow.class),
    WF(WorkflowFormula.class),
    WFE(WorkflowFormulaElement.class),
    /**
     * The X-prefixed codes map to the matrix item classes and are separate constants from PGI, PLI
     * and SIMI, which map to the plain item classes.
     */
    XPGI(MatrixPriceGridItem.class),
    XPLI(MatrixPricelistItem.class),
    XSIMI(MatrixSimulationItem.class);

    /**
     * Set once in the constructor and never reassigned. Only getName and getSimpleName are read
     * from it, through the two static lookups.
     */
    @NotNull
    private final Class<?> domainClass;

    /**
     * Runs once per constant when the enum class is initialized. The NotNull annotation documents
     * the expectation, but the assignment itself performs no check.
     */
    TypeCode2DomainClass(@NotNull final Class<?> domainClass) {
        this.domainClass = domainClass;
    }

    /**
     * Returns the first constant whose name matches typeCode according to LogicUtils.isEquals, or
     * null if none does. For example, "PL" returns PL and "XYZ" returns null.
     */
    @Nullable
    public static TypeCode2DomainClass findBy(@Nullable final String typeCode) {
        // A null code returns null at once, without entering the scan.
        if (typeCode == null)
            return null;

        // values() returns a fresh array on each call and the stream checks constants one by one,
        // so each lookup costs time in proportion to the number of constants. findFirst keeps
        // declaration order, which would decide the winner only if isEquals let more than one name
        // match.
        return Arrays.stream(TypeCode2DomainClass.values())
                .filter(enumItem -> LogicUtils.isEquals(enumItem.name(), typeCode))
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns the fully qualified name of the mapped domain class, or null when findBy finds no
     * constant. For example "P" gives the name of net.galsazo.domain.Product.
     */
    @Nullable
    public static String findDomainClassName (@Nullable final String typeCode) {
        final TypeCode2DomainClass enumItem = findBy(typeCode);
        // Reads the fully qualified runtime name of the stored class. For the alias "PX" this is
        // the same string as for "PX30".
        return enumItem != null ? enumItem.domainClass.getName() : null;
    }

    /**
     * Same lookup as findDomainClassName but gives the unqualified class name. For example, "Q"
     * gives "Quote", "CX" gives "CX30", and an unmatched or null code gives null.
     */
    @Nullable
    public static String findDomainClassSimpleName (@Nullable final String typeCode) {
        final TypeCode2DomainClass enumItem = findBy(typeCode);
        // getSimpleName drops the package prefix and leaves only the class name as declared.
        return enumItem != null ? enumItem.domainClass.getSimpleName() : null;
    }
}
