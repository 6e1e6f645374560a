/*
 * Builds and maintains the list of context parameters used to test-run a logic inside the IDE.
 * setLogic derives the allowed type codes from the logic's formula nature or workflow type.
 * populateMandatoryParams picks one of those codes and builds the matching inputs, with a Context
 * selector in front and targetDate at the end. Listener classes rebuild or extend that list when a
 * selector changes, putting PFX_STUDIO_KEY_ inputs after the extension or datasource selector.
 * generate re-reads the logic from disk and, for transform calculation logic, merges parameters
 * produced by TestParams on the UI thread. init must run first, because it sets the module,
 * partition model, paths and cache that the other methods read.
 */
package net.galsazo.logic.idea.editor.logic;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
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
 * Form to configure params from logic to test it
 */
public class TestParametersPanel extends ConfiguratorPanel implements ActionListener {

    /**
     * Used only to log failures reading datamart metadata in DatamartSelectedListener.
     */
    private static final Logger log = Logger.getInstance(TestParametersPanel.class);

    /**
     * Transient fields are skipped by Java serialization of this Swing panel; they are refilled by
     * init, setLogic and populateMandatoryParams.
     */
    private transient Project project;
    private transient AbstractFormula actualLogic;
    private transient Path modulePath;
    /**
     * Path of the logic relative to modulePath; generate passes both to readLogic to reload the
     * logic, and passes this one to TypeDescriptors.fromPath to decide whether generated
     * parameters are fetched.
     */
    private transient Path relPath;
    /**
     * Inputs the current context needs, rebuilt from scratch by populateMandatoryParams and used
     * by getAvailableParams as the base list in generate.
     */
    private transient List<ContextParameterIdea> mandatoryParams;
    private transient IFormulaNature formulaNature;
    private transient WorkflowType workflowType;
    /**
     * Type codes offered by the Context selector; the first entry is the default when no type code
     * is preferred, and when the list is empty no selector is added.
     */
    private transient List<TypeCode> possibleTypeCodes;
    /**
     * Created fresh in init and handed to AbstractLogicSerializer.convertParameters on every
     * generate call; exposed through getCache.
     */
    private AbstractLogicSerializer.CachedEntry cache;

    public TestParametersPanel() {
        super("Main");
    }

    /**
     * Must be called before anything else: it stores the module, its project and module path, the
     * partition model and the logic path, then runs setLogic so possibleTypeCodes is ready for
     * populateMandatoryParams.
     */
    public void init(DefaultComboBoxModel<Partition> partitionModel, com.intellij.openapi.module.Module module, AbstractFormula actualLogic, Path relPath) {
        this.partitionModel = partitionModel;
        this.module = module;
        this.project = module.getProject();
        this.relPath = relPath;
        this.modulePath = LogicManagerUtil.getModulePath(module);
        this.cache = new AbstractLogicSerializer.CachedEntry();
        setLogic(actualLogic);
    }

    /**
     * Replaces the logic and rebuilds possibleTypeCodes into a new list. Pricing logic clears
     * workflowType and takes its type codes from the formula nature; workflow logic takes them
     * from the workflow type. mandatoryParams keeps its previous contents until
     * populateMandatoryParams runs again.
     */
    protected void setLogic(AbstractFormula actualLogic) {
        this.actualLogic = actualLogic;
        formulaNature = actualLogic.getFormulaNatureObject();
        possibleTypeCodes = new ArrayList<>();
        if (actualLogic.isPricingLogic()) {
            this.workflowType = null;
            resolveAvailableTypeCodesPricingFormula();
        } else if (actualLogic.isWorkflowLogic()) {
            // A null workflow type makes resolveAvailableTypeCodesWorkflow return early, leaving
            // possibleTypeCodes empty.
            this.workflowType = ((WorkflowFormula) actualLogic).getWorkflowType();
            resolveAvailableTypeCodesWorkflow();
        }
    }


    /**
     * Events sent to the panel itself are ignored; the reacting code lives in the inner listener
     * classes attached to individual selectors.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }


    /**
     * Rebuilds mandatoryParams for a type code and hands a copy to setData. Nature or workflow
     * inputs come first, then the Context selector is put at index 0 and targetDate at the end.
     * Example: the default pricing nature with no preference picks PRODUCT, giving
     * PFX_STUDIO_TYPECODE, ProductSKU, targetDate.
     */
    protected void populateMandatoryParams(TypeCode prefferedTypeCode) {
        mandatoryParams = new ArrayList<>();

        // Chooses the context: null when no type codes exist, otherwise the preferred code, or the
        // first possible one when none is preferred. The preferred code is not checked against
        // possibleTypeCodes.
        TypeCode selectedTypeCode = possibleTypeCodes.isEmpty() ?
                null
                :
                prefferedTypeCode == null ?
                        possibleTypeCodes.get(0)
                        :
                        prefferedTypeCode;

        if (actualLogic.isPricingLogic()) {
            populateMandatoryParamsPricingFormula(selectedTypeCode);
        } else if (actualLogic.isWorkflowLogic()) {
            populateMandatoryParamsWorkflow();
        }

        // The selector is created only after the other inputs because, for PA_DATALOAD, it looks
        // up PFX_STUDIO_DS_NAME in this same list to wire its listeners; inserting at index 0
        // still shows it first.
        if (!possibleTypeCodes.isEmpty()) {
            mandatoryParams.add(0, createTypeCodeParam(mandatoryParams, selectedTypeCode));
        }

        mandatoryParams.add(createDateParam("targetDate"));

        // A new list is passed so setData receives its own list and mandatoryParams stays as
        // built.
        setData(new ArrayList<>(mandatoryParams));
    }

    /**
     * Adds the pricing inputs for the formula nature, often narrowed by the selected type code.
     * Switching on a null enum throws NullPointerException, so the type code must be non-null for
     * every nature that switches on it. Natures without their own case go to default, which
     * chooses inputs by type code and falls back to ProductSKU.
     */
    private void populateMandatoryParamsPricingFormula(TypeCode selectedTypeCode) {
        // The cast requires the pricing logic's nature object to be a FormulaNature constant.
        switch ((FormulaNature) formulaNature) {
            // REBATE adds four period dates and then falls into the shared rebate branch, so with
            // REBATETYPE it yields startDate, endDate, payoutDate, calculationDate,
            // RebateTypeName.
            case REBATE:
                mandatoryParams.add(createDateParam("startDate"));
                mandatoryParams.add(createDateParam("endDate"));
                mandatoryParams.add(createDateParam("payoutDate"));
                mandatoryParams.add(createDateParam("calculationDate"));
                // no break here
            case REBATE_DETAIL:
            case REBATE_AGREEMENT_HEADER:
                // With no default case, a type code outside these three adds nothing.
                // REBATE_DETAIL and REBATE_AGREEMENT_HEADER only offer REBATEAGREEMENT, so they
                // get the two phase flags and the agreement name.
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
                }
                break;
            // Offers only REBATEAGREEMENT, yet adds both the type name and record name inputs
            // regardless of the type code.
            case REBATE_AGREEMENT_TEMPLATE:
                mandatoryParams.add(createRebateTypeNameParam());
                mandatoryParams.add(createRebateRecordNameParam());
                break;
            case CONTRACT_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createContractNameParam());
                break;
            case CONTRACT:
                mandatoryParams.add(createContractTermTypeParam());
                break;
            case QUOTE_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createQuoteNameParam());
                break;
            // Mirrors REBATE: four dates, then the compensation branch keyed by the type code,
            // where COMPENSATIONCONDITIONTYPE and COMPENSATIONREADONLY share the type name input.
            case COMPENSATION:
                mandatoryParams.add(createDateParam("startDate"));
                mandatoryParams.add(createDateParam("endDate"));
                mandatoryParams.add(createDateParam("payoutDate"));
                mandatoryParams.add(createDateParam("calculationDate"));
                // no break here
            case COMPENSATION_HEADER:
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
            case CFO_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createCustomFormNameParam());
                break;
            case CLAIM:
                mandatoryParams.add(createClaimParam());
                break;
            case MODEL:
                mandatoryParams.add(createModelParam());
                break;
            case MODEL_CALCULATION:
            case MODEL_PARALLEL_CALCULATION:
            case MODEL_EVALUATION:
                mandatoryParams.add(createModelObjectParam());
                break;
            // Common to every CO_HEADER context: both phase flags and ProductSKU, followed by the
            // grid or list id and, for matrix items, SecondaryKey.
            case CO_HEADER:
                mandatoryParams.add(createHeaderPreProcessingParam());
                mandatoryParams.add(createHeaderPostProcessingParam());
                mandatoryParams.add(createProductSkuParam());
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
                }
                break;
            // No inputs and no type codes, so only targetDate is produced.
            case CALCULATION_FLOW:
                break;
            // One datasource selector whose options follow the type code; any code other than the
            // three DM codes is rejected with an exception.
            case PA_DATALOAD:
                switch (selectedTypeCode) {
                    case DMDATASOURCE:
                    case DMDATAMART:
                    case DMDATAFEED:
                        mandatoryParams.add(createDataSourceSelector(selectedTypeCode));
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported context");
                }
                break;
            // Reached by DEFAULT and by any nature not named in this switch. Each type code adds
            // the identifiers that address one record, e.g. MATRIXPRICELISTITEM gives ProductSKU,
            // PriceListId, SecondaryKey.
            default:
                switch (selectedTypeCode) {
                    case PRODUCT:
                        mandatoryParams.add(createProductSkuParam());
                        break;
                    case PRODUCTEXTENSION:
                        mandatoryParams.add(createProductSkuParam());
                        mandatoryParams.add(createObjectExtensionNameParam(selectedTypeCode));
                        break;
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
                    default:
                        mandatoryParams.add(createProductSkuParam());
                        break;
                }
                break;
            // Java matches this label even though it follows default. Type codes other than
            // PRICEGRID and PRICELIST add nothing.
            case PARAMETRIZED_CALCULATION_FLOW:
                switch (selectedTypeCode) {
                    case PRICEGRID:
                        mandatoryParams.add(createPriceGridParam());
                        break;
                    case PRICELIST:
                        mandatoryParams.add(createPriceListParam());
                        break;
                }
                break;
        }
    }

    /**
     * Adds the input that identifies the workflow's target object and then SubmitterName. Without
     * a workflow type nothing is added; an unsupported type throws before SubmitterName is added.
     * The cases match resolveAvailableTypeCodesWorkflow.
     */
    private void populateMandatoryParamsWorkflow() {
        if (workflowType == null) {
            return;
        }
        switch (workflowType) {
            case CUSTOMFORM:
                mandatoryParams.add(createCustomFormNameParam());
                break;
            case PRICEGRIDITEM:
                // PriceGridId comes before ProductSKU here, the reverse of the pricing order.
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
        mandatoryParams.add(createSubmitterParam());
    }

    /**
     * Static because it needs neither module nor partition: a plain string input without
     * autocompletion.
     */
    public static ContextParameterIdea createSecondaryKeyParam() {
        return ContextParameterIdea.createStringParameter("SecondaryKey");
    }

    /**
     * Free text entry with the same name and label; unlike most inputs here it does not use an
     * autocompletion factory.
     */
    public ContextParameterIdea createProductSkuParam() {
        return new ContextParameterIdea(InputType.STRINGUSERENTRY, "ProductSKU", "ProductSKU", module, partitionModel);
    }

    public ContextParameterIdea createCustomerParam() {
        return ContextParameterIdea.createStringAutoCompletion("Customer", module, partitionModel);
    }

    /**
     * Option label for extension selectors: the type code's short name followed by " name".
     */
    private String getLabel(TypeCode typeCode) {
        return typeCode.getShortName() + " name";
    }


    /**
     * Ids use the long autocompletion factory and names the string one; all of them are bound to
     * the module and the partition model.
     */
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

    /**
     * The two phase flags are always added together, pre first, in every header context and in
     * CO_HEADER.
     */
    public ContextParameterIdea createHeaderPreProcessingParam() {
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
     * Creates component for selecting datasource, datamart or datafeed.
     * Only one of these selector is created
     */
    public ContextParameterIdea createDataSourceSelector(TypeCode selectedTypeCode) {
        // PFX_STUDIO_DS_NAME marks the selector; DatamartSelectedListener, mergeContextParameters
        // and getAvailableParams use it as the anchor for key parameters.
        ContextParameterIdea cp = ContextParameterIdea.createOptionParameter("PFX_STUDIO_DS_NAME", "Datasource name");
        // The option parameter's component must be a FormDatamartSelector, since it is cast
        // without a check.
        FormDatamartSelector selector = (FormDatamartSelector) cp.getComponent();
        // Fills the options for the given type code only, so one selector serves a datasource,
        // datamart or datafeed.
        selector.populateOptions(module, partitionModel, selectedTypeCode, null);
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

    public ContextParameterIdea createCustomFormNameParam() {
        return ContextParameterIdea.createStringAutoCompletion("CustomForm", module, partitionModel);
    }

    /**
     * Builds the extension name selector. Options are the extension names found in the selected
     * partition's metadata for the type code; with no partition model, no selected partition or
     * any lookup error the list stays empty. Selecting a name triggers
     * ObjectExtensionSelectedListener, which inserts the extension's key inputs after this
     * selector.
     */
    public ContextParameterIdea createObjectExtensionNameParam(TypeCode typeCode) {
        List<Object> objectExtensions = new ArrayList<>();
        if (partitionModel != null) {
            Partition partition = (Partition) partitionModel.getSelectedItem();
            if (partition != null) {
                MetadataCache metadataInstance = MetadataProvider.getInstance().getMetadataInstance(partition);
                try {
                    // Only the map keys are kept, each one an extension name that the listener
                    // looks up again.
                    objectExtensions = new ArrayList<>(metadataInstance.getObjectExtensions(typeCode).keySet());
                } catch (Exception ex) {
                    // ignore this error
                }
            }
        }
        ContextParameterIdea cp;
        // PFX_STUDIO_OX_NAME is the anchor for key parameters and takes priority over the
        // datasource selector.
        cp = new ContextParameterIdea(InputType.OPTION, "PFX_STUDIO_OX_NAME", getLabel(typeCode), null, objectExtensions);
        //noinspection ConstantConditions
        cp.getComponent().addDataListener(new ObjectExtensionSelectedListener(typeCode));
        return cp;
    }

    /**
     * Wires the Context selector for pricing natures. DEFAULT, CO_HEADER, REBATE, COMPENSATION and
     * PARAMETRIZED_CALCULATION_FLOW choose inputs by type code, so a change rebuilds them through
     * DefaultNatureListener. PA_DATALOAD keeps its inputs and only retargets the existing
     * datasource selector; when that selector is missing, no listener is attached.
     */
    private ContextParameterIdea createTypeCodeParamPricingFormula(List<ContextParameterIdea> params, ContextParameterIdea typeCodeParam) {
        switch ((FormulaNature) formulaNature) {
            case DEFAULT:
            case CO_HEADER:
            case REBATE:
            case COMPENSATION:
            case PARAMETRIZED_CALCULATION_FLOW:
                typeCodeParam.getComponent().addDataListener(new DefaultNatureListener());
                break;
            case PA_DATALOAD:
                ContextParameterIdea contextParameterDatasourceSelector = findParameter(params, "PFX_STUDIO_DS_NAME");
                if (contextParameterDatasourceSelector != null) {
                    // Two listeners: the type code one switches the selector's source kind, and
                    // the selector one rebuilds the key inputs for the chosen source.
                    typeCodeParam.getComponent().addDataListener(new DataLoadNatureListener(contextParameterDatasourceSelector));
                    //noinspection ConstantConditions
                    contextParameterDatasourceSelector.getComponent().addDataListener(new DatamartSelectedListener());
                }
                break;
            default:
                break;
        }
        return typeCodeParam;
    }

    /**
     * Creates the Context option parameter over possibleTypeCodes with the chosen code selected.
     * Only pricing logic gets listeners; for workflow logic the selector has none, so changing it
     * does not rebuild inputs.
     */
    public ContextParameterIdea createTypeCodeParam(List<ContextParameterIdea> params, TypeCode selectedTypeCode) {
        ContextParameterIdea cp = new ContextParameterIdea(InputType.OPTION, "PFX_STUDIO_TYPECODE", "Context",
                selectedTypeCode, possibleTypeCodes);
        if (actualLogic.isPricingLogic()) {
            return createTypeCodeParamPricingFormula(params, cp);
        }
        return cp;
    }

    /**
     * All date inputs share this form; only the name differs.
     */
    public ContextParameterIdea createDateParam(String name) {
        return new ContextParameterIdea(InputType.DATEUSERENTRY, name, null, null);
    }

    /**
     * Infers the context from filled values when there is no Context selector. For DEFAULT, a
     * non-empty PriceListId wins over PriceGridId, and a non-empty SecondaryKey turns either into
     * its matrix form; with neither id it is PRODUCT. Example: PriceListId empty, PriceGridId 12,
     * SecondaryKey empty gives PRICEGRIDITEM. The parameter argument is only reused as a scratch
     * variable.
     */
    private TypeCode resolveSelectedTypeCodePricingFormula(List<ContextParameterIdea> parameters, ContextParameterIdea parameter) {
        switch ((FormulaNature) formulaNature) {
            case DEFAULT:
                parameter = findParameter(parameters, "PriceListId");
                // Null and the empty string both count as not filled.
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
                    }
                    return TypeCode.PRODUCT;
                }
            default:
                // No type code selector reaches here, so the first listed type code is the context.
                return possibleTypeCodes.get(0);
        }
    }


    /**
     * Reads the context from the PFX_STUDIO_TYPECODE parameter when present; its value must be a
     * String naming a TypeCode constant, otherwise the cast or valueOf throws. Without the
     * selector, pricing logic with type codes falls back to inference and everything else yields
     * null.
     */
    public TypeCode resolveSelectedTypeCode(List<ContextParameterIdea> parameters) {
        ContextParameterIdea parameter = findParameter(parameters, "PFX_STUDIO_TYPECODE");
        if (parameter != null) {
            return TypeCode.valueOf((String) parameter.getValue());
        }
        // The null parameter is passed only as a scratch slot for the helper.
        if (!possibleTypeCodes.isEmpty() && actualLogic.isPricingLogic()) {
            return resolveSelectedTypeCodePricingFormula(parameters, parameter);
        }
        return null;
    }

    /**
     * Linear search of the panel's current contextParams; returns the first match or -1. The list
     * must be set, since it is read without a null check.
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
     * Returns the first parameter with the given name or null, keeping the caller's element type;
     * a later duplicate is never returned.
     */
    @SuppressWarnings("unused")
    public <T extends ContextParameterIdea> T findParameter(@NotNull List<T> params, @NotNull String parameterName) {
        for (T param : params) {
            if (parameterName.equals(param.getName())) {
                return param;
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public ContextParameterIdea findParameter(@NotNull String parameterName) {
        return findParameter(contextParams, parameterName);
    }

    /**
     * Inserts right after the named parameter; when the anchor is absent the index is -1 and the
     * parameter goes to position 0. Repeated calls with the same anchor put each newcomer directly
     * behind it, so inserting keys a then b yields anchor, b, a.
     */
    public void addParameter(@NotNull ContextParameterIdea parameter, @NotNull String afterParameterName) {
        int i = findParameterIndex(afterParameterName);
        contextParams.add(i + 1, parameter);
    }

    public void removeParametersWithPrefix(@NotNull String parameterNamePrefix) {
        // Walks backwards so removing an element does not shift the indexes still to be visited.
        for (int i = contextParams.size() - 1; i >= 0; i--) {
            ContextParameterIdea contextParam = contextParams.get(i);
            if (contextParam.getName().startsWith(parameterNamePrefix)) {
                contextParams.remove(i);
            }
        }
    }

    /**
     * Listens on the Context selector for PA_DATALOAD: the new type code is passed to the
     * datasource selector's setTypeCode, while the rest of the inputs stay as they are.
     */
    class DataLoadNatureListener implements ActionListener {

        ContextParameterIdea datasourceSelector;

        DataLoadNatureListener(ContextParameterIdea datasourceSelector) {
            this.datasourceSelector = datasourceSelector;
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // The event source must be the ComboBox whose items are TypeCode values.
            TypeCode selectedTypeCode = (TypeCode) ((ComboBox) source).getSelectedItem();
            ((FormDatamartSelector) datasourceSelector.getComponent()).setTypeCode(selectedTypeCode, null);
        }
    }

    /**
     * Rebuilds the key inputs when a datamart, datasource or datafeed is chosen. It does nothing
     * without a selection or a selected partition; otherwise it loads the source's metadata, swaps
     * every PFX_STUDIO_KEY_ input for one per key field and re-renders the panel.
     */
    class DatamartSelectedListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // Items are pairs whose key is the source name and whose value is a type code short
            // name, as used below.
            PairedItem<String, String> selectedDatamart = (PairedItem<String, String>) ((ComboBox) source).getSelectedItem();
            if (selectedDatamart == null) return;

            Partition selectedPartition = (Partition) partitionModel.getSelectedItem();
            if (selectedPartition != null) {
                // Runs before the snapshot below, so the copied parameters carry whatever it
                // updates.
                updateValueFromComponent();
                TypeCode typeCode = TypeCode.findByShortName(selectedDatamart.getValue());
                try {
                    BaseMap datamart = MetadataComponent.getInstance(module).getMetadataInstance(selectedPartition)
                            .getMetasDatamartByName(typeCode, selectedDatamart.getKey());
                    // When no metadata is found, the existing key inputs are left untouched.
                    if (datamart != null) {
                        // Snapshot taken before removal so a value typed for a key field survives
                        // reselecting a source that has the same field.
                        List<ContextParameterIdea> backupParams = new ArrayList<>(contextParams);
                        removeParametersWithPrefix("PFX_STUDIO_KEY_");
                        for (BaseMap meta : datamart.<BaseMap>getListValue("keyFields")) {
                            String fieldName = meta.getStringValue("name");
                            // Name pattern is PFX_STUDIO_KEY_0_ plus the field name, e.g. a field
                            // region becomes PFX_STUDIO_KEY_0_region; the prefix is what
                            // removeParametersWithPrefix and mergeContextParameters match.
                            ContextParameterIdea param = ContextParameterIdea.createStringAutoCompletion("PFX_STUDIO_KEY_0_" + fieldName, module, partitionModel);

                            Optional<ContextParameterIdea> existing = backupParams.stream().filter(p -> p.getName().equals(param.getName())).findFirst();
                            if (existing.isPresent()) {
                                // The old value is copied into both the parameter and its
                                // component so the UI shows it.
                                param.setValue(existing.get().getValue());
                                param.getComponent().setData(param.getValue());
                            }

                            param.setLabel(meta.getStringValue("label"));
                            // link the parameter to the datamart key field
                            param.setUrl(selectedDatamart.getKey(), typeCode, fieldName);
                            // Each key is inserted directly after the selector, so key fields
                            // appear in reverse of the keyFields order.
                            addParameter(param, "PFX_STUDIO_DS_NAME");
                        }
                    }
                } catch (IOException ex) {
                    // Only IOException is caught; the panel is still re-rendered afterwards.
                    log.error("Cannot get datamart metadata", ex);
                }

                renderPanel();
            }
        }
    }

    /**
     * Rebuilds the key inputs when an object extension is chosen. The extension's business key
     * fields become string inputs after the PFX_STUDIO_OX_NAME selector, labelled from field
     * metadata or by the field name. Unlike the datamart listener, previous key values are not
     * carried over.
     */
    class ObjectExtensionSelectedListener implements ActionListener {

        private TypeCode typeCode;

        ObjectExtensionSelectedListener(TypeCode typeCode) {
            this.typeCode = typeCode;
        }


        @SuppressWarnings("unchecked")
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            String selectedExtension = (String) ((ComboBox) source).getSelectedItem();
            if (selectedExtension == null) return;

            Partition selectedPartition = (Partition) partitionModel.getSelectedItem();
            if (selectedPartition != null) {
                updateValueFromComponent();
                try {
                    MetadataCache metadataInstance = MetadataComponent.getInstance(module).getMetadataInstance(selectedPartition);
                    if (metadataInstance != null) {
                        Map<String, BaseMap> objectExtensions = metadataInstance.getObjectExtensions(typeCode);
                        // Raw cast: the per-instance metadata is read as a map from field name to
                        // field metadata.
                        Map<String, BaseMap> metas = (Map) metadataInstance.getMetasForInstances(typeCode).get(selectedExtension);
                        Map<String, Object> extension = objectExtensions.get(selectedExtension);

                        // An unknown extension name leaves the current key inputs in place.
                        if (extension != null) {
                            removeParametersWithPrefix("PFX_STUDIO_KEY_");

                            List<String> businessKey = (List<String>) extension.get("businessKey");
                            if (businessKey != null) {
                                for (String fieldName : businessKey) {
                                    // sku and customerId are skipped because the extension
                                    // contexts already get ProductSKU or Customer inputs from
                                    // populateMandatoryParamsPricingFormula.
                                    if ("sku".equals(fieldName) || "customerId".equals(fieldName)) continue;
                                    BaseMap meta = metas.get(fieldName);
                                    String name = "PFX_STUDIO_KEY_0_" + fieldName;
                                    // A field missing from the metadata map keeps its raw name as
                                    // label.
                                    String label = meta == null ? fieldName : meta.getStringValue("label");
                                    ContextParameterIdea cp = ContextParameterIdea.createStringParameter(name);
                                    cp.setLabel(label);
                                    addParameter(cp, "PFX_STUDIO_OX_NAME");
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    // ignore this error
                }

                // Re-rendered even when the lookup failed, since every exception above is
                // swallowed.
                renderPanel();
            }
        }
    }


    /**
     * Merges generated parameters into the panel. A name already present only gets its value
     * copied into the parameter and its component. New key parameters are inserted after the
     * extension or datasource selector in the order given, new PriceGridId, PriceListId and
     * SecondaryKey are dropped, and any other new parameter is appended. Null input is ignored.
     */
    public void mergeContextParameters(List<ContextParameterIdea> parameters) {
        if (parameters == null) return;
        int i = findParameterIndex("PFX_STUDIO_OX_NAME");
        if (i == -1) {
            i = findParameterIndex("PFX_STUDIO_DS_NAME");
        }
        for (ContextParameterIdea param : parameters) {
            ContextParameterIdea contextParameter = findParameter(param.getName());
            if (contextParameter == null) {
                // These inputs belong to specific type codes, so they are only updated, never
                // added, which keeps a generated list from adding them to a context that left them
                // out.
                if ("PriceGridId".equals(param.getName()) || "PriceListId".equals(param.getName()) || "SecondaryKey".equals(param.getName())) {
                    continue;
                }
                if (param.getName().startsWith("PFX_STUDIO_KEY_")) {
                    // Pre-increment keeps the generated order: with the anchor at 2, keys go to 3,
                    // 4 and so on; with no anchor they start at 0.
                    contextParams.add(++i, param);
                    continue;
                }
                contextParams.add(param);
            } else {
                contextParameter.setValue(param.getValue());
                contextParameter.getComponent().setData(param.getValue());
            }
        }
    }


    /**
     * Rebuilds inputs when the Context selector changes for type-code-driven natures. Values are
     * snapshotted before populateMandatoryParams replaces the data and handed to
     * restoreOriginalValues afterwards, so an input present in both contexts, such as ProductSKU
     * when moving from PRODUCT to PRICELISTITEM, can get its value back.
     */
    public class DefaultNatureListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Runs before the snapshot is taken.
            updateValueFromComponent();
            TypeCode selectedTypeCode = (TypeCode) ((ComboBox) e.getSource()).getSelectedItem();
            Map<String, Object> valuesMap = getValuesMap();
            populateMandatoryParams(selectedTypeCode);
            restoreOriginalValues(valuesMap);
            renderPanel();
        }
    }

    /**
     * Appends the type codes offered for a pricing nature to the list setLogic just reset. Order
     * matters: the first entry is the default context, e.g. PRODUCT for DEFAULT and REBATETYPE for
     * REBATE. CALCULATION_FLOW adds none, so that nature gets no Context selector.
     */
    public void resolveAvailableTypeCodesPricingFormula() {
        switch ((FormulaNature) formulaNature) {
            case REBATE:
                possibleTypeCodes.add(TypeCode.REBATETYPE);
                possibleTypeCodes.add(TypeCode.REBATERECORD);
                break;
            case REBATE_DETAIL:
            case REBATE_AGREEMENT_HEADER:
            case REBATE_AGREEMENT_TEMPLATE:
                possibleTypeCodes.add(TypeCode.REBATEAGREEMENT);
                break;
            case CONTRACT_HEADER:
                possibleTypeCodes.add(TypeCode.CONTRACT);
                break;
            case CONTRACT:
                possibleTypeCodes.add(TypeCode.CONTRACTTERMTYPE);
                break;
            case QUOTE_HEADER:
                possibleTypeCodes.add(TypeCode.QUOTE);
                break;
            case COMPENSATION:
                possibleTypeCodes.add(TypeCode.COMPENSATIONCONDITIONTYPE);
                possibleTypeCodes.add(TypeCode.COMPENSATIONRECORD);
                break;
            case COMPENSATION_HEADER:
                possibleTypeCodes.add(TypeCode.COMPENSATION);
                break;
            case CFO_HEADER:
                possibleTypeCodes.add(TypeCode.CUSTOM_FORM);
                break;
            case CO_HEADER:
                possibleTypeCodes.add(TypeCode.PRICELISTITEM);
                possibleTypeCodes.add(TypeCode.PRICEGRIDITEM);
                possibleTypeCodes.add(TypeCode.MATRIXPRICELISTITEM);
                possibleTypeCodes.add(TypeCode.MATRIXPRICEGRIDITEM);
                break;
            case CLAIM:
                possibleTypeCodes.add(TypeCode.CLAIM);
                break;
            case MODEL:
                possibleTypeCodes.add(TypeCode.PRICEOPTIMIZATIONMODEL);
                break;
            case MODEL_CALCULATION:
            case MODEL_PARALLEL_CALCULATION:
            case MODEL_EVALUATION:
                possibleTypeCodes.add(TypeCode.MODELOBJECT);
                break;
            case PA_DATALOAD:
                possibleTypeCodes.add(TypeCode.DMDATASOURCE);
                possibleTypeCodes.add(TypeCode.DMDATAMART);
                possibleTypeCodes.add(TypeCode.DMDATAFEED);
                break;
            case CALCULATION_FLOW:
                break;
            case PARAMETRIZED_CALCULATION_FLOW:
                possibleTypeCodes.add(TypeCode.PRICELIST);
                possibleTypeCodes.add(TypeCode.PRICEGRID);
                break;
            default:
                // Also covers DEFAULT and any nature not listed above.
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
     * Builds the list generate hands to setData: a copy of mandatoryParams with the panel's
     * current PFX_STUDIO_KEY_ inputs reinserted after the extension or datasource selector.
     * populateMandatoryParams must have run, since mandatoryParams is copied without a null check.
     * The anchor index is taken from contextParams; with no anchor the keys start at position 0.
     */
    private List<ContextParameterIdea> getAvailableParams() {
        List<ContextParameterIdea> params = new ArrayList<>(mandatoryParams);
        if (contextParams != null) {
            int i = findParameterIndex("PFX_STUDIO_OX_NAME");
            if (i == -1) {
                i = findParameterIndex("PFX_STUDIO_DS_NAME");
            }

            for (ContextParameterIdea param : contextParams) {
                if (param.getName().startsWith("PFX_STUDIO_KEY_")) {
                    // key parameters are placed after the extension or datasource selector
                    params.add(++i, param);
                }
            }
        }
        return params;
    }

    /**
     * Each supported workflow type offers exactly one type code, so the Context selector has a
     * single entry; MODEL maps to MODELOBJECT. Unsupported types throw, matching
     * populateMandatoryParamsWorkflow.
     */
    public void resolveAvailableTypeCodesWorkflow() {
        if (workflowType == null) {
            return;
        }
        switch (workflowType) {
            case CUSTOMFORM:
                possibleTypeCodes.add(TypeCode.CUSTOM_FORM);
                break;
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


    /**
     * Reloads the logic and regenerates the test inputs. With isKeepValues the current values are
     * snapshotted first for loadConfigurators. The input list is rebuilt from mandatoryParams plus
     * key inputs; for transform calculation logic the values are converted, TestParams produces
     * extra parameters, and merging and component creation are queued on the UI thread. A
     * PfxClientException is reported in the console, linked to the logic file.
     */
    public void generate(boolean isKeepValues) {

        final Map<String, Object> originalValues = isKeepValues ? getValuesMap() : new HashMap<>();
        // Read before the reload and used for conversion and TestParams.
        Partition partition = (Partition) partitionModel.getSelectedItem();

        try {
            // re-read the logic from disk
            setLogic(AbstractLogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath, false, false));
            // setLogic refreshed the type codes but not mandatoryParams, so the previous mandatory
            // inputs are reused here.
            setData(getAvailableParams());
            // Only transform calculation logic gets generated parameters; other logic keeps the
            // list set above.
            if ((TypeDescriptors.fromPath(relPath) == TransformCalculationLogic.DESCRIPTOR)) {
                Map<String, Object> valusMap = getValuesMap();
                MetadataCache metadataCache = MetadataComponent.getInstance(module).getMetadataInstance((Partition) partitionModel.getSelectedItem());
                // Called with valusMap before TestParams receives the same map.
                AbstractLogicSerializer.convertParameters(cache, partition, valusMap, actualLogic, metadataCache);
                // generatedParams is captured by the queued task, which merges it, builds its
                // components and reapplies the original values.
                List<ContextParameterIdea> generatedParams = new TestParams(partition, actualLogic, valusMap).execute();
                // Swing components must be touched on the event dispatch thread, and invokeLater
                // queues the task onto it.
                ApplicationManager.getApplication().invokeLater(() -> {
                    mergeContextParameters(generatedParams);
                    createComponents(generatedParams, this);
                    loadConfigurators(originalValues, isKeepValues);
                });
            }
        } catch (PfxClientException e) {
            // The descriptor built from the error message lets the console entry point into the
            // logic.
            String errorMessage = ExceptionUtil.getAdvancedMessage(e);
            OpenFileDescriptor descriptor = LogicManagerUtil.getOpenFileDescriptor(module, null,
                    errorMessage, actualLogic);
            ConsoleToolWindow.getInstance(project).errorNoLog("Parameters generation error", e, descriptor);
        } finally {
            // Runs on success and on failure; the render is queued after any merge task queued
            // above.
            stopParamsGeneration();
            ApplicationManager.getApplication().invokeLater(this::renderPanel);
        }
    }


    /**
     * Gives other code the cache created in init.
     */
    public AbstractLogicSerializer.CachedEntry getCache() {
        return cache;
    }


}
