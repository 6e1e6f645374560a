/*
 * Builds and maintains the test context parameters that the Logic Manager panel shows for one
 * logic. The required inputs are chosen from the logic's formula nature or workflow type and from
 * the selected type code. init stores the module, partition model and paths, then setLogic reads
 * the logic's nature and fills the list of possible type codes. populateMandatoryParams turns
 * these into mandatoryParams and passes a copy to setData, while the inherited contextParams list
 * is what the find, add, remove and merge helpers edit. Inner listeners react to combo selections
 * by rebuilding parameters or inserting PFX_STUDIO_KEY_ key fields from partition metadata, then
 * re-render; generate reloads the logic from disk and, for transform logic, merges generated
 * parameters on the UI thread.
 */
package net.galsazo.logic.idea.editor.logic;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.common.api.InputType;
import net.galsazo.common.api.WorkflowType;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.metadata.MetadataProvider;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.logic.idea.callwrapper.TestParams;
import net.galsazo.logic.idea.forms.components.FormDatamartSelector;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.ExceptionUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

/**
 * Layout for parameters editing and execution in Logic Manager
 */
@SuppressWarnings("unchecked")
public class TestParametersPanel extends ConfiguratorPanel implements ActionListener {
    private final static Logger log = Logger.getInstance(TestParametersPanel.class);
    private transient Project project;
    private transient AbstractFormula actualLogic;
    private transient Path modulePath;
    private transient Path relPath;
    /**
     * Required parameters for the current logic and type code, rebuilt by populateMandatoryParams.
     * setData receives a copy, so later edits to contextParams leave this list as it was, and
     * getAvailableParams can start again from it.
     */
    private transient List<ContextParameterIdea> mandatoryParams;
    /**
     * Nature of the current logic; every pricing switch below casts it to FormulaNature.
     */
    private transient IFormulaNature formulaNature;
    /**
     * Set only for workflow logic and cleared to null for pricing logic; the workflow switches
     * return or add nothing while it is null.
     */
    private transient WorkflowType workflowType;
    /**
     * Type codes offered in the Context selector, in order; the first entry is the default when no
     * preferred code is given. setLogic replaces it with a new empty list before filling it.
     */
    private transient List<TypeCode> possibleTypeCodes;
    /**
     * Serializer cache created once per init and passed to convertParameters on every generate
     * call, so it outlives the setLogic calls that generate makes; getCache exposes it.
     */
    private AbstractLogicSerializer.CachedEntry cache;

    public TestParametersPanel() {
        super("Main");
    }

    /**
     * Must run before any parameter factory is used, because those factories read module and
     * partitionModel. The cache is created here and not in setLogic, so re-reading the logic keeps
     * it.
     */
    public void init(DefaultComboBoxModel<Partition> partitionModel, Module module, AbstractFormula actualLogic, Path relPath) {
        this.partitionModel = partitionModel;
        this.module = module;
        this.project = module.getProject();
        this.relPath = relPath;
        this.modulePath = LogicManagerUtil.getModulePath(module);
        this.cache = new AbstractLogicSerializer.CachedEntry();
        setLogic(actualLogic);
    }

    /**
     * Resets possibleTypeCodes and fills it from the nature (pricing) or the workflow type
     * (workflow). A logic that is neither ends with an empty list, which later makes the selected
     * type code null and suppresses the Context selector.
     */
    protected void setLogic(AbstractFormula actualLogic) {
        this.actualLogic = actualLogic;
        this.formulaNature = actualLogic.getFormulaNatureObject();
        this.possibleTypeCodes = new ArrayList<>();
        if (actualLogic.isPricingLogic()) {
            this.workflowType = null;
            resolveAvailableTypeCodesPricingFormula();
        } else if (actualLogic.isWorkflowLogic()) {
            this.workflowType = ((WorkflowFormula) actualLogic).getWorkflowType();
            resolveAvailableTypeCodesWorkflow();
        }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // TODO: add actions
    }

    /**
     * Rebuilds the required parameter list for a type code and pushes it to the panel. A null
     * preference means the first possible type code is used.
     */
    protected void populateMandatoryParams(TypeCode prefferedTypeCode) {
        mandatoryParams = new ArrayList<>();
        // For example, the DEFAULT nature with a null preference selects PRODUCT, the first code
        // resolveAvailableTypeCodesPricingFormula adds; with no possible codes the selection is
        // null.
        TypeCode selectedTypeCode = possibleTypeCodes.isEmpty() ? null : (prefferedTypeCode == null ? possibleTypeCodes.get(0) : prefferedTypeCode);

        if (actualLogic.isPricingLogic()) {
            populateMandatoryParamsPricingFormula(selectedTypeCode);

        } else if (actualLogic.isWorkflowLogic()) {
            populateMandatoryParamsWorkflow();
        }

        if (!possibleTypeCodes.isEmpty()) {
            // The Context selector is built after the nature-specific parameters because, for
            // PA_DATALOAD, createTypeCodeParam looks up PFX_STUDIO_DS_NAME in this list to wire
            // its listeners. Inserting at index 0 keeps it first on screen.
            mandatoryParams.add(0, createTypeCodeParam(mandatoryParams, selectedTypeCode));
        }
        // targetDate is added for every logic and always comes last, after any selector inserted
        // above.
        mandatoryParams.add(createDateParam("targetDate"));
        // Traced for DEFAULT with PRODUCT: Context, ProductSKU, startDate, endDate, payoutDate,
        // calculationDate, targetDate, which is seven parameters.
        setData(new ArrayList<>(mandatoryParams));
    }

    private void populateMandatoryParamsPricingFormula(TypeCode selectedTypeCode) {
        // Several cases fall through on purpose, so the parameters a nature gets are the sum of
        // the cases it runs through until a break.
        switch ((FormulaNature) formulaNature) {
            case REBATE:
                mandatoryParams.add(createDateParam("startDate"));
                mandatoryParams.add(createDateParam("endDate"));
                mandatoryParams.add(createDateParam("payoutDate"));
                mandatoryParams.add(createDateParam("calculationDate"));
                // No break;  Intentionally
            case REBATE_DETAIL:
            case REBATE_AGREEMENT_HEADER:
                // REBATE arrives here after its four date parameters, with REBATETYPE or
                // REBATERECORD; REBATE_DETAIL and REBATE_AGREEMENT_HEADER are offered only
                // REBATEAGREEMENT, which adds the two header phase flags and the agreement name.
                switch (selectedTypeCode) {
                    case REBATETYPE:
                        mandatoryParams.add(createRebateTypeNameParam());
                        break;
                    case REBATERECORD:
                        mandatoryParams.add(createRebateRecordNameParam());
                        break;
                    case REBATEAGREEMENT:
                        mandatoryParams.add(createHeaderPreProcessingParam());
                        mandatoryParams.add(createHeaderPostProcessingParam());
                        mandatoryParams.add(createRebateAgreementNameParam());
                        break;
                    default:
                        break;
                }
                break;
            case REBATE_AGREEMENT_TEMPLATE:
                mandatoryParams.add(createRebateTypeNameParam());
                mandatoryParams.add(createRebateRecordNameParam());
                break;
            case PA_DATALOAD:
                // The datasource selector is created for the selected DM type code, so its options
                // match that kind of data source.
                switch (selectedTypeCode) {
                    case DMDATASOURCE:
                    case DMDATAMART:
                    case DMDATAFEED:
                        mandatoryParams.add(createDataSourceSelector(selectedTypeCode));
                        break;
                    default:
                        // PA_DATALOAD offers only the three DM codes, so this is reached only when
                        // a preferred code outside them is passed in.
                        throw new IllegalArgumentException("Unsupported context");
                }
                break;
            case CALCULATION_FLOW:
                break;
            case CO_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createProductSkuParam());
                // CO_HEADER always gets the two phase flags and ProductSKU; the item type code
                // then decides whether a price grid or price list ID is added, and matrix variants
                // also add SecondaryKey.
                switch (selectedTypeCode) {
                    case PRICEGRIDITEM:
                        mandatoryParams.add(createPriceGridParam());
                        break;
                    case MATRIXPRICEGRIDITEM:
                        mandatoryParams.add(createPriceGridParam());
                        mandatoryParams.add(createSecondaryKeyParam());
                        break;
                    case PRICELISTITEM:
                        mandatoryParams.add(createPriceListParam());
                        break;
                    case MATRIXPRICELISTITEM:
                        mandatoryParams.add(createPriceListParam());
                        mandatoryParams.add(createSecondaryKeyParam());
                        break;
                    default:
                        break;
                }
                break;
            case CONTRACT:
                mandatoryParams.add(createContractTermTypeParam());
                break;
            case CONTRACT_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createContractNameParam());
                break;
            case QUOTE_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createQuoteNameParam());
                break;
            case MODEL:
                mandatoryParams.add(createModelParam());
                break;
            case MODEL_CALCULATION:
            case MODEL_PARALLEL_CALCULATION:
            case MODEL_EVALUATION:
                mandatoryParams.add(createModelObjectParam());
                break;
            case CLAIM:
                mandatoryParams.add(createClaimParam());
                break;
            case DEFAULT:
            default:
                // Any nature not listed above lands here as well. The type code picks the item
                // keys, for example MATRIXPRICEGRIDITEM gives ProductSKU, PriceGridId and
                // SecondaryKey, and codes without a case still get ProductSKU.
                switch (selectedTypeCode) { // Here based on TypeCode
                    case PRICEGRIDITEM:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createPriceGridParam());
                        break;
                    case MATRIXPRICEGRIDITEM:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createPriceGridParam());
                        mandatoryParams.add(createSecondaryKeyParam());
                        break;
                    case PRICELISTITEM:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createPriceListParam());
                        break;
                    case MATRIXPRICELISTITEM:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createPriceListParam());
                        mandatoryParams.add(createSecondaryKeyParam());
                        break;
                    case PRODUCT:
                        mandatoryParams.add(createProductSkuParam());
                        break;
                    case PRODUCTEXTENSION:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createObjectExtensionNameParam(selectedTypeCode));
                        break;
                    case CUSTOMER:
                        mandatoryParams.add(createCustomerParam());
                        break;
                    case CUSTOMEREXTENSION:
                        mandatoryParams.add(createCustomerParam());
                        mandatoryParams.add(createObjectExtensionNameParam(selectedTypeCode));
                        break;
                    case REBATERECORD:
                        mandatoryParams.add(createRebateRecordNameParam());
                        break;
                    case PRICERECORD:
                        mandatoryParams.add(createSourceIdParam());
                        mandatoryParams.add(createLineIdParam());
                        break;
                    case MANUALPRICELISTITEM:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createManualPriceListParam());
                        break;

                    default: //Any other contexts
                        mandatoryParams.add(createProductSkuParam());
                        break;

                }
                // No break;  Intentionally
            case COMPENSATION:
                // Reached from DEFAULT as well as from COMPENSATION, so default-nature logic also
                // receives these four date parameters.
                mandatoryParams.add(createDateParam("startDate"));
                mandatoryParams.add(createDateParam("endDate"));
                mandatoryParams.add(createDateParam("payoutDate"));
                mandatoryParams.add(createDateParam("calculationDate"));
                // No break;  Intentionally
            case COMPENSATION_HEADER:
                // Also reached by DEFAULT and COMPENSATION through fall-through; for the default
                // nature's own type codes none of these cases match, so nothing more is added.
                switch (selectedTypeCode) {
                    case COMPENSATIONCONDITIONTYPE:
                    case COMPENSATIONREADONLY:
                        mandatoryParams.add(createCompensationTypeNameParam());
                        break;
                    case COMPENSATIONRECORD:
                        mandatoryParams.add(createCompensationRecordNameParam());
                        break;
                    case COMPENSATION:
                        mandatoryParams.add(createHeaderPreProcessingParam());
                        mandatoryParams.add(createHeaderPostProcessingParam());
                        mandatoryParams.add(createCompensationNameParam());
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Adds the key parameter for the workflow's object type; an unlisted workflow type throws
     * instead of producing a partial list.
     */
    private void populateMandatoryParamsWorkflow() {
        if (workflowType == null) {
            return;
        }

        switch (workflowType) {
            case PRICEGRIDITEM:
                mandatoryParams.add(createPriceGridParam());
                mandatoryParams.add(createProductSkuParam());
                break;
            case PRICELIST:
                mandatoryParams.add(createPriceListParam());
                break;
            case REBATEAGREEMENT:
                mandatoryParams.add(createRebateAgreementNameParam());
                break;
            case REBATERECORD:
                mandatoryParams.add(createRebateRecordNameParam());
                break;
            case CONTRACT:
                mandatoryParams.add(createContractNameParam());
                break;
            case QUOTE:
                mandatoryParams.add(createQuoteNameParam());
                break;
            case DATACHANGEREQUEST:
                mandatoryParams.add(createChangeRequestNameParam());
                break;
            case CLAIM:
                mandatoryParams.add(createClaimParam());
                break;
            case MODELRECORD:
                mandatoryParams.add(createModelRecordParam());
                break;
            case MODEL:
                mandatoryParams.add(createModelObjectParam());
                break;
            case COMPENSATION:
                mandatoryParams.add(createCompensationNameParam());
                break;
            case COMPENSATIONRECORD:
                mandatoryParams.add(createCompensationRecordNameParam());
                break;
            default:
                throw new IllegalArgumentException("workflowType is not supported by Studio");
        }
        // SubmitterName is appended after the object key for every supported workflow type.
        mandatoryParams.add(createSubmitterParam());
    }

    public static ContextParameterIdea createSecondaryKeyParam() {
        return ContextParameterIdea.createStringParameter("SecondaryKey");
    }

    public ContextParameterIdea createProductSkuParam() {
        return new ContextParameterIdea(InputType.STRINGUSERENTRY, "ProductSKU", "ProductSKU", module, partitionModel);
    }

    public ContextParameterIdea createCustomerParam() {
        return ContextParameterIdea.createStringAutoCompletion("Customer", module, partitionModel);
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public ContextParameterIdea createObjectExtensionNameParam(TypeCode typeCode) {
        List<Object> objectExtensions = new ArrayList<>();
        if (partitionModel != null) {
            final Partition partition = (Partition) partitionModel.getSelectedItem();
            if (partition != null) {
                MetadataCache metadataInstance = MetadataProvider.getInstance().getMetadataInstance(partition);
                try {
                    // Any failure while reading metadata leaves the option list empty instead of
                    // aborting parameter creation.
                    objectExtensions = new ArrayList<>(metadataInstance.getObjectExtensions(typeCode).keySet());
                } catch (Exception e) {
                    // Ignore exception
                }
            }
        }
        ContextParameterIdea cp = new ContextParameterIdea(InputType.OPTION, "PFX_STUDIO_OX_NAME", getLabel(typeCode), null, objectExtensions);
        // Choosing an extension triggers ObjectExtensionSelectedListener, which inserts that
        // extension's business key fields after this parameter.
        cp.getComponent().addDataListener(new TestParametersPanel.ObjectExtensionSelectedListener(typeCode));
        return cp;
    }

    /**
     * For example, a type code whose short name is "PX" is labelled "PX name".
     */
    private String getLabel(TypeCode typeCode) {
        return typeCode.getShortName() + " name";
    }

    public ContextParameterIdea createPriceGridParam() {
        return ContextParameterIdea.createLongAutoCompletion("PriceGridId", module, partitionModel);
    }

    public ContextParameterIdea createPriceListParam() {
        return ContextParameterIdea.createLongAutoCompletion("PriceListId", module, partitionModel);
    }

    public ContextParameterIdea createManualPriceListParam() {
        return ContextParameterIdea.createLongAutoCompletion("ManualPriceListId", module, partitionModel);
    }

    public ContextParameterIdea createContractNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("ContractName", module, partitionModel);
    }

    public ContextParameterIdea createContractTermTypeParam() {
        return ContextParameterIdea.createStringAutoCompletion("ContractTermTypeName", module, partitionModel);
    }

    public ContextParameterIdea createQuoteNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("QuoteName", module, partitionModel);
    }

    public ContextParameterIdea createSourceIdParam() {
        return ContextParameterIdea.createStringAutoCompletion("sourceId", module, partitionModel);
    }

    public ContextParameterIdea createLineIdParam() {
        return ContextParameterIdea.createStringParameter("lineId");
    }

    public ContextParameterIdea createRebateAgreementNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("RebateAgreementName", module, partitionModel);
    }

    public ContextParameterIdea createRebateTypeNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("RebateTypeName", module, partitionModel);
    }

    public ContextParameterIdea createRebateRecordNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("RebateRecordName", module, partitionModel);
    }

    public ContextParameterIdea createSubmitterParam() {
        return ContextParameterIdea.createStringAutoCompletion("SubmitterName", module, partitionModel);
    }

    public ContextParameterIdea createHeaderPreProcessingParam() {
        // Both header phase flags start as true.
        return new ContextParameterIdea(InputType.BOOLEANUSERENTRY, "PREPROCESSING", "Preprocessing phase", true);
    }

    public ContextParameterIdea createHeaderPostProcessingParam() {
        return new ContextParameterIdea(InputType.BOOLEANUSERENTRY, "POSTPROCESSING", "Postprocessing phase", true);
    }

    public ContextParameterIdea createChangeRequestNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("DataChangeRequestName", module, partitionModel);
    }

    public ContextParameterIdea createClaimParam() {
        return ContextParameterIdea.createStringAutoCompletion("ClaimId", module, partitionModel);
    }

    public ContextParameterIdea createModelRecordParam() {
        return ContextParameterIdea.createStringAutoCompletion("ModelRecord", module, partitionModel);
    }

    public ContextParameterIdea createModelParam() {
        return ContextParameterIdea.createLongAutoCompletion("Model", module, partitionModel);
    }

    public ContextParameterIdea createModelObjectParam() {
        return ContextParameterIdea.createLongAutoCompletion("ModelObject", module, partitionModel);
    }

    /**
     * The selector's options are filled immediately for the selected DM type code;
     * DataLoadNatureListener changes them later when the Context selection changes.
     */
    public ContextParameterIdea createDataSourceSelector(TypeCode selectedTypeCode) {
        ContextParameterIdea cp = ContextParameterIdea.createOptionParameter("PFX_STUDIO_DS_NAME", "Datasource name");
        ((FormDatamartSelector) cp.getComponent()).populateOptions(module, partitionModel, selectedTypeCode, null);
        return cp;
    }

    public ContextParameterIdea createCompensationTypeNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("CompensationTypeName", module, partitionModel);
    }

    public ContextParameterIdea createCompensationRecordNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("CompensationRecordName", module, partitionModel);
    }

    public ContextParameterIdea createCompensationNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("CompensationName", module, partitionModel);
    }

    /**
     * Only these natures react to a Context change. REBATE, CO_HEADER, COMPENSATION and DEFAULT
     * rebuild all parameters, PA_DATALOAD retargets the datasource selector, and every other
     * nature gets no listener.
     */
    private ContextParameterIdea createTypeCodeParamPricingFormula(List<ContextParameterIdea> params, ContextParameterIdea typeCodeParam) {
        switch ((FormulaNature) formulaNature) {
            case REBATE:
            case CO_HEADER:
            case COMPENSATION:
            case DEFAULT:
                typeCodeParam.getComponent().addDataListener(new TestParametersPanel.DefaultNatureListener());
                break;
            case PA_DATALOAD:
                final ContextParameterIdea contextParameterDatasourceSelector = findParameter(params, "PFX_STUDIO_DS_NAME");
                // The listeners are attached only when the datasource selector was already built
                // into params.
                if (contextParameterDatasourceSelector != null) {
                    typeCodeParam.getComponent().addDataListener(new TestParametersPanel.DataLoadNatureListener(contextParameterDatasourceSelector));
                    // Selecting a datasource inserts that datamart's key fields through
                    // DatamartSelectedListener.
                    contextParameterDatasourceSelector.getComponent().addDataListener(new TestParametersPanel.DatamartSelectedListener());
                }
                break;
        }

        return typeCodeParam;
    }

    public ContextParameterIdea createTypeCodeParam(List<ContextParameterIdea> params, TypeCode selectedTypeCode) {
        // The selector's name and label are fixed; the selected value is the given type code and
        // the choices are possibleTypeCodes.
        ContextParameterIdea cp = new ContextParameterIdea(InputType.OPTION, "PFX_STUDIO_TYPECODE", "Context", selectedTypeCode, possibleTypeCodes);
        if (actualLogic.isPricingLogic()) {
            return createTypeCodeParamPricingFormula(params, cp);
        } else {
            return cp;
        }
    }

    /**
     * Date parameters have no label, so presumably their name is what is shown.
     */
    public ContextParameterIdea createDateParam(String name) {
        return new ContextParameterIdea(InputType.DATEUSERENTRY, name, null, null);
    }

    /**
     * For DEFAULT the context is inferred from filled values: a non-empty PriceListId gives a
     * price list item, otherwise a non-empty PriceGridId gives a price grid item, otherwise
     * PRODUCT; a non-empty SecondaryKey turns either item into its matrix variant. The incoming
     * parameter is overwritten before it is read.
     */
    private TypeCode resolveSelectedTypeCodePricingFormula(List<ContextParameterIdea> parameters, ContextParameterIdea parameter) {
        switch ((FormulaNature) formulaNature) {
            case DEFAULT:
                parameter = findParameter(parameters, "PriceListId");
                // Example: PriceListId "42" with an empty SecondaryKey gives PRICELISTITEM;
                // PriceListId empty, PriceGridId "7" and SecondaryKey "A" gives
                // MATRIXPRICEGRIDITEM.
                if (parameter != null && parameter.getValue() != null && !"".equals(parameter.getValue())) {
                    parameter = findParameter(parameters, "SecondaryKey");
                    if (parameter != null && parameter.getValue() != null && !"".equals(parameter.getValue())) {
                        return TypeCode.MATRIXPRICELISTITEM;
                    } else {
                        return TypeCode.PRICELISTITEM;
                    }
                } else {
                    parameter = findParameter(parameters, "PriceGridId");
                    if (parameter != null && parameter.getValue() != null && !"".equals(parameter.getValue())) {
                        parameter = findParameter(parameters, "SecondaryKey");
                        if (parameter != null && parameter.getValue() != null && !"".equals(parameter.getValue())) {
                            return TypeCode.MATRIXPRICEGRIDITEM;
                        } else {
                            return TypeCode.PRICEGRIDITEM;
                        }
                    } else {
                        return TypeCode.PRODUCT;
                    }
                }
            default:
                // No type code selector reaches here, so the first listed type code is the context.
                return possibleTypeCodes.get(0);
        }
    }

    public TypeCode resolveSelectedTypeCode(List<ContextParameterIdea> parameters) {
        // A Context selector, when present, decides; its value is the type code's enum name, and
        // TypeCode.valueOf throws for any other string.
        ContextParameterIdea parameter = findParameter(parameters, "PFX_STUDIO_TYPECODE");
        if (parameter != null) {
            return TypeCode.valueOf((String) parameter.getValue());
        }
        // Without a selector, pricing logic with at least one possible type code infers the code;
        // workflow logic and logic without codes yield null.
        if (!possibleTypeCodes.isEmpty() && actualLogic.isPricingLogic()) {
            return resolveSelectedTypeCodePricingFormula(parameters, parameter);
        }
        return null;
    }

    /**
     * Searches the panel's contextParams by exact name and returns the first match, or -1 when
     * none matches.
     */
    public int findParameterIndex(@NotNull String parameterName) {
        for (int i = 0; i < contextParams.size(); i++) {
            if (parameterName.equals(contextParams.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search by exact name; returns the first match, or null.
     */
    public <T extends ContextParameterIdea> T findParameter(@NotNull List<T> params, @NotNull String parameterName) {
        for (T param : params) {
            if (parameterName.equals(param.getName())) {
                return param;
            }
        }
        return null;
    }

    public ContextParameterIdea findParameter(@NotNull String parameterName) {
        return findParameter(contextParams, parameterName);
    }

    /**
     * If the anchor is missing, the index is -1 and the parameter goes to position 0. Each call
     * inserts directly after the anchor, so repeated calls with the same anchor leave the newest
     * parameter nearest to it.
     */
    public void addParameter(@NotNull ContextParameterIdea parameter, @NotNull String afterParameterName) {
        int i = findParameterIndex(afterParameterName);
        contextParams.add(i + 1, parameter);
    }

    public void removeParametersWithPrefix(@NotNull String parameterNamePrefix) {
        // Walks backwards so that removing an element never shifts the indices still to be
        // visited.
        for (int i = contextParams.size() - 1; i >= 0; i--) {
            ContextParameterIdea contextParam = contextParams.get(i);
            if (contextParam.getName().startsWith(parameterNamePrefix)) {
                contextParams.remove(i);
            }
        }
    }

    /**
     * Keeps the datasource selector in step with the Context selector for PA_DATALOAD logic.
     */
    class DataLoadNatureListener implements ActionListener {
        ContextParameterIdea datasourceSelector;

        DataLoadNatureListener(ContextParameterIdea datasourceSelector) {
            this.datasourceSelector = datasourceSelector;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // The Context combo holds TypeCode items, so the selection is passed straight on to
            // the datasource selector.
            TypeCode selectedTypeCode = (TypeCode) ((ComboBox) source).getSelectedItem();
            ((FormDatamartSelector) datasourceSelector.getComponent()).setTypeCode(selectedTypeCode, null);
        }

    }

    /**
     * Add Datamart Key Fields parameters
     */
    //TODO: rename class
    class DatamartSelectedListener implements ActionListener {
        /**
         * Replaces the PFX_STUDIO_KEY_ parameters with the key fields of the chosen datamart.
         * Values typed earlier into keys of the same name are kept.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            PairedItem<String, String> selectedDatamart = (PairedItem<String, String>) ((ComboBox) source).getSelectedItem();
            if (selectedDatamart == null) {
                return;
            }
            Partition selectedPartition = (Partition) partitionModel.getSelectedItem();
            if (selectedPartition != null) {
                // Copies on-screen edits into the parameters first, so the backup taken below
                // holds what the user typed and not stale values.
                updateValueFromComponent();
                // todo clear mapping
                TypeCode typeCode = TypeCode.findByShortName((String) selectedDatamart.getValue());
                try {
                    BaseMap datamart = MetadataComponent.getInstance(module).getMetadataInstance(selectedPartition).getMetasDatamartByName(typeCode, selectedDatamart.getKey());
                    if (datamart != null) {
                        // The snapshot is taken before the old key parameters are removed, so
                        // their values can be matched by name afterwards.
                        List<ContextParameterIdea> backupParams = new ArrayList<>(contextParams);
                        removeParametersWithPrefix("PFX_STUDIO_KEY_");
                        for (BaseMap meta : datamart.getListValue("keyFields")) {
                            String fieldName = meta.getStringValue("name");
                            ContextParameterIdea param = ContextParameterIdea.createStringAutoCompletion("PFX_STUDIO_KEY_0_" + fieldName, module, partitionModel);
                            // restore value
                            Optional<ContextParameterIdea> existing = backupParams.stream().filter(p -> p.getName().equals(param.getName())).findFirst();
                            if (existing.isPresent()) {
                                param.setValue(existing.get().getValue());
                                // Both the parameter and its component get the restored value, so
                                // the screen shows it after re-render.
                                param.getComponent().setData(param.getValue());
                            }
                            param.setLabel(meta.getStringValue("label"));
                            param.setUrl(selectedDatamart.getKey(), typeCode, fieldName);
                            // Each key is inserted directly after PFX_STUDIO_DS_NAME, so they
                            // appear in reverse order: keyFields a then b end as DS_NAME, b, a.
                            addParameter(param, "PFX_STUDIO_DS_NAME");
                        }
                    }
                } catch (IOException ex) {
                    // A metadata read failure is only logged; the panel is still re-rendered
                    // below, with the old key parameters already removed if removal had happened.
                    log.error("Cannot get datamart metadata", ex);
                }
                renderPanel();
            }
        }
    }

    //TODO: rename class
    class ObjectExtensionSelectedListener implements ActionListener {
        /**
         * Type code whose object extension metadata is looked up on selection.
         */
        private TypeCode typeCode;

        ObjectExtensionSelectedListener(TypeCode typeCode) {
            this.typeCode = typeCode;
        }

        /**
         * Replaces the PFX_STUDIO_KEY_ parameters with the business key fields of the chosen
         * object extension. Unlike the datamart case, earlier values are not carried over.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            String selectedExtension = (String) ((ComboBox) source).getSelectedItem();
            if (selectedExtension == null) {
                return;
            }
            Partition selectedPartition = (Partition) partitionModel.getSelectedItem();
            if (selectedPartition != null) {
                updateValueFromComponent();
                try {
                    MetadataCache metadataInstance = MetadataComponent.getInstance(module).getMetadataInstance(selectedPartition);
                    if (metadataInstance != null) {
                        Map<String, BaseMap> objectExtensions = metadataInstance.getObjectExtensions(typeCode);
                        // Field metadata for the selected extension, keyed by field name; it is
                        // used only for labels.
                        Map<String, BaseMap> metas = (Map) metadataInstance.getMetasForInstances(typeCode).get(selectedExtension);
                        final Map<String, Object> extension = objectExtensions.get(selectedExtension);
                        if (extension != null) {
                            // Old key parameters are removed only when the selected extension is
                            // found in the metadata.
                            removeParametersWithPrefix("PFX_STUDIO_KEY_");
                            List<String> businessKey = ((List<String>) extension.get("businessKey"));
                            if (businessKey != null) {
                                for (String fieldName : businessKey) {
                                    // sku and customerId are skipped, so neither of them becomes a
                                    // PFX_STUDIO_KEY_ parameter.
                                    if ("sku".equals(fieldName) || "customerId".equals(fieldName)) { // TODO use also additiona hardcoded field SecondaryKey?
                                        continue;
                                    }
                                    // TODO new method for meta clean
                                    BaseMap meta = metas.get(fieldName);
                                    String name = "PFX_STUDIO_KEY_0_" + fieldName;
                                    // A field without metadata is labelled with its own name.
                                    String label = meta == null ? fieldName : meta.getStringValue("label");
                                    ContextParameterIdea cp = ContextParameterIdea.createStringParameter(name);
                                    cp.setLabel(label);
                                    // As with datamart keys, insertion right after
                                    // PFX_STUDIO_OX_NAME reverses the order of the business key
                                    // fields.
                                    addParameter(cp, "PFX_STUDIO_OX_NAME");
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    // Ignore exception
                }
                // Re-renders even when metadata loading failed, because every exception above is
                // swallowed.
                renderPanel();
            }

        }

    }

    /**
     * Folds externally produced parameters into contextParams. A name that already exists updates
     * that parameter's value and component, and a new name is added unless it is one of the three
     * dropped names below.
     */
    public void mergeContextParameters(List<ContextParameterIdea> parameters) {
        if (parameters == null) {
            return;
        }
        // New key parameters are placed after the object extension selector, or else after the
        // datasource selector. With neither present the index stays -1, so the first key goes to
        // position 0.
        int i = findParameterIndex("PFX_STUDIO_OX_NAME");
        if (i == -1) {
            i = findParameterIndex("PFX_STUDIO_DS_NAME");
        }
        for (ContextParameterIdea param : parameters) {
            ContextParameterIdea contextParameter = findParameter(param.getName());
            if (contextParameter == null) {
                // PriceGridId, PriceListId and SecondaryKey are never added here when missing;
                // they appear only through populateMandatoryParams.
                if (!"PriceGridId".equals(param.getName()) && !"PriceListId".equals(param.getName())
                        && !"SecondaryKey".equals(param.getName())) {
                    if (param.getName().startsWith("PFX_STUDIO_KEY_")) {
                        // Pre-incrementing advances the insertion point each time, so the new keys
                        // keep their incoming order as a block, for example OX_NAME at 3 puts keys
                        // a, b at 4 and 5.
                        contextParams.add(++i, param);
                    } else {
                        // Other new parameters are appended at the end.
                        contextParams.add(param);
                    }
                }
            } else {
                contextParameter.setValue(param.getValue());
                contextParameter.getComponent().setData(param.getValue());
            }
        }

    }

    /**
     * Fills possibleTypeCodes for pricing logic from its nature; the first code added becomes the
     * default selection.
     */
    public void resolveAvailableTypeCodesPricingFormula() {
        switch ((FormulaNature) formulaNature) {
            case COMPENSATION:
                possibleTypeCodes.add(TypeCode.COMPENSATIONCONDITIONTYPE);
                possibleTypeCodes.add(TypeCode.COMPENSATIONRECORD);
                break;
            case COMPENSATION_HEADER:
                possibleTypeCodes.add(TypeCode.COMPENSATION);
                break;
            case REBATE:
                possibleTypeCodes.add(TypeCode.REBATETYPE);
                possibleTypeCodes.add(TypeCode.REBATERECORD);
                break;
            case MODEL:
                possibleTypeCodes.add(TypeCode.PRICEOPTIMIZATIONMODEL);
                break;
            case REBATE_DETAIL:
            case REBATE_AGREEMENT_HEADER:
            case REBATE_AGREEMENT_TEMPLATE:
                possibleTypeCodes.add(TypeCode.REBATEAGREEMENT);
                break;
            case PA_DATALOAD:
                possibleTypeCodes.add(TypeCode.DMDATASOURCE);
                possibleTypeCodes.add(TypeCode.DMDATAMART);
                possibleTypeCodes.add(TypeCode.DMDATAFEED);
                break;
            case CONTRACT_HEADER:
                possibleTypeCodes.add(TypeCode.CONTRACT);
                break;
            case QUOTE_HEADER:
                possibleTypeCodes.add(TypeCode.QUOTE);
                break;
            case CO_HEADER:
                possibleTypeCodes.add(TypeCode.PRICELISTITEM);
                possibleTypeCodes.add(TypeCode.PRICEGRIDITEM);
                possibleTypeCodes.add(TypeCode.MATRIXPRICELISTITEM);
                possibleTypeCodes.add(TypeCode.MATRIXPRICEGRIDITEM);
            // CO_HEADER also reaches this break, so it ends with its four item codes.
            // CALCULATION_FLOW itself adds none, which makes the selected type code null and
            // leaves out the Context selector.
            case CALCULATION_FLOW:
                break;
            case MODEL_CALCULATION:
            case MODEL_PARALLEL_CALCULATION:
            case MODEL_EVALUATION:
                possibleTypeCodes.add(TypeCode.MODELOBJECT);
                break;
            case CONTRACT:
                possibleTypeCodes.add(TypeCode.CONTRACTTERMTYPE);
                break;
            case CLAIM:
                possibleTypeCodes.add(TypeCode.CLAIM);
                break;
            case DEFAULT:
            // Unlisted natures share the default list, so PRODUCT is their initial context.
            default:
                possibleTypeCodes.add(TypeCode.PRODUCT);
                possibleTypeCodes.add(TypeCode.PRODUCTEXTENSION);
                possibleTypeCodes.add(TypeCode.PRICEGRIDITEM);
                possibleTypeCodes.add(TypeCode.PRICELISTITEM);
                possibleTypeCodes.add(TypeCode.MATRIXPRICEGRIDITEM);
                possibleTypeCodes.add(TypeCode.MATRIXPRICELISTITEM);
                possibleTypeCodes.add(TypeCode.CUSTOMER);
                possibleTypeCodes.add(TypeCode.CUSTOMEREXTENSION);
                possibleTypeCodes.add(TypeCode.PRICERECORD);
                possibleTypeCodes.add(TypeCode.MANUALPRICELISTITEM);
                break;
        }
    }

    /**
     * Starts from a fresh copy of mandatoryParams and carries over the key parameters from the
     * current contextParams, so a rebuild does not lose datamart or extension keys.
     */
    private List<ContextParameterIdea> getAvailableParams() {
        List<ContextParameterIdea> params = new ArrayList<>(mandatoryParams);
        // Copy object extension keys
        if (contextParams != null) {
            // The anchor index comes from contextParams, and the keys are inserted into the copy
            // after that position.
            int i = findParameterIndex("PFX_STUDIO_OX_NAME");
            if (i == -1) {
                i = findParameterIndex("PFX_STUDIO_DS_NAME");
            }
            for (ContextParameterIdea param : contextParams) {
                if (param.getName().startsWith("PFX_STUDIO_KEY_")) {
                    // Pre-increment keeps the copied keys in their current relative order.
                    params.add(++i, param);
                }
            }
        }
        return params;
    }

    /**
     * Reloads the logic from disk and rebuilds the parameters. For transform logic it also
     * computes extra parameters, whose UI update and configurator reload run later on the
     * application's UI thread. isKeepValues decides whether the values captured before the rebuild
     * are passed to loadConfigurators.
     */
    public void generate(boolean isKeepValues) {
        // save current values
        Map<String, Object> originalValues = isKeepValues ? getValuesMap() : new HashMap<>();
        Partition partition = (Partition) partitionModel.getSelectedItem();
        try {
            // setLogic refreshes the nature and the type codes but does not rebuild
            // mandatoryParams, so getAvailableParams starts from the list built before the reload.
            setLogic(AbstractLogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath, false, false));
            setData(getAvailableParams());
            // Only transform calculation logic, identified by its path, gets converted values and
            // generated parameters.
            if (TypeDescriptors.fromPath(relPath) == TransformCalculationLogic.DESCRIPTOR) {
                Map<String, Object> valusMap = getValuesMap();
                MetadataCache metadataCache = MetadataComponent.getInstance(module).getMetadataInstance((Partition) partitionModel.getSelectedItem());
                AbstractLogicSerializer.convertParameters(cache, partition, valusMap, actualLogic, metadataCache);
                // The generated list is computed here and then applied inside invokeLater, so
                // contextParams and the components are changed only on the UI thread.
                List<ContextParameterIdea> generatedParams = new TestParams(partition, actualLogic, valusMap).execute();
                ApplicationManager.getApplication().invokeLater(() -> {
                    mergeContextParameters(generatedParams);
                    createComponents(generatedParams, this); // update UI
                    loadConfigurators(originalValues, isKeepValues);
                });
            }
        } catch (PfxClientException e) {
            String errorMessage = ExceptionUtil.getAdvancedMessage(e);
            final OpenFileDescriptor descriptor = LogicManagerUtil.getOpenFileDescriptor(module, null, errorMessage, actualLogic);
            ConsoleToolWindow.getInstance(project).errorNoLog("Parameters generation error", e, descriptor);
        } finally {
            stopParamsGeneration();
            ApplicationManager.getApplication().invokeLater(() -> {
                renderPanel();
            });
        }
    }

    public AbstractLogicSerializer.CachedEntry getCache() {
        return cache;
    }

    /**
     * Rebuilds all parameters when the Context selection changes. Edits are pushed into the
     * parameters first, so getValuesMap captures them before populateMandatoryParams replaces the
     * list, and restoreOriginalValues then receives that snapshot.
     */
    public class DefaultNatureListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Keep values from old parameters
            updateValueFromComponent();
            // Populate new parameters for new selected TypeCode
            TypeCode selectedTypeCode = (TypeCode) ((ComboBox) e.getSource()).getSelectedItem();
            Map<String, Object> valuesMap = getValuesMap();
            populateMandatoryParams(selectedTypeCode);
            restoreOriginalValues(valuesMap);
            renderPanel();
        }
    }

    /**
     * Each supported workflow type offers exactly one type code, so it is also the default
     * selection; an unlisted type throws.
     */
    public void resolveAvailableTypeCodesWorkflow() {
        if (workflowType == null) {
            return;
        }

        switch (workflowType) {
            case PRICEGRIDITEM:
                possibleTypeCodes.add(TypeCode.PRICEGRIDITEM);
                break;
            case PRICELIST:
                possibleTypeCodes.add(TypeCode.PRICELIST);
                break;
            case REBATEAGREEMENT:
                possibleTypeCodes.add(TypeCode.REBATEAGREEMENT);
                break;
            case REBATERECORD:
                possibleTypeCodes.add(TypeCode.REBATERECORD);
                break;
            case CONTRACT:
                possibleTypeCodes.add(TypeCode.CONTRACT);
                break;
            case QUOTE:
                possibleTypeCodes.add(TypeCode.QUOTE);
                break;
            case DATACHANGEREQUEST:
                possibleTypeCodes.add(TypeCode.DATACHANGEREQUEST);
                break;
            case CLAIM:
                possibleTypeCodes.add(TypeCode.CLAIM);
                break;
            case MODELRECORD:
                possibleTypeCodes.add(TypeCode.MODELRECORD);
                break;
            case MODEL:
                // A MODEL workflow uses MODELOBJECT as its context.
                possibleTypeCodes.add(TypeCode.MODELOBJECT);
                break;
            case COMPENSATION:
                possibleTypeCodes.add(TypeCode.COMPENSATION);
                break;
            case COMPENSATIONRECORD:
                possibleTypeCodes.add(TypeCode.COMPENSATIONRECORD);
                break;
            default:
                throw new IllegalArgumentException("WorkflowType is not supported");
        }
    }

}
