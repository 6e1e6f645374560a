/*
 * Builds and maintains the list of test-run context parameters for one logic. Which inputs are
 * required depends on the logic's pricing formula nature or workflow type, plus a selected context
 * type code. setLogic fills possibleTypeCodes, and populateMandatoryParams turns the chosen type
 * code into mandatory parameters. generate re-reads the logic from disk and, for transform
 * calculation logic, merges generated parameters back in on the Swing event thread. Listeners on
 * option components rebuild the parameters when the context, datamart or object extension
 * selection changes, inserting PFX_STUDIO_KEY_ parameters right after their selector. The
 * contextParams, partitionModel and module state inherited from ConfiguratorPanel is shared by all
 * these paths, so init must run before any other method.
 */
package net.galsazo.logic.idea.ui;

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
import javax.swing.SwingUtilities;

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
import net.galsazo.logic.idea.util.ExceptionUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class TestParametersPanel extends ConfiguratorPanel implements ActionListener {
	private static final Logger log = Logger.getInstance( TestParametersPanel.class );
	private transient Project project;
	/**
	 * Replaced on every setLogic call, including the re-read in generate. It decides whether the
	 * pricing or the workflow branches are taken throughout the class.
	 */
	private transient AbstractFormula actualLogic;
	private transient Path modulePath;
	private transient Path relPath;
	/**
	 * Rebuilt from scratch by each populateMandatoryParams call. getAvailableParams copies it, so
	 * it must already be populated before generate runs.
	 */
	private transient List<ContextParameterIdea> mandatoryParams;
	private transient IFormulaNature formulaNature;
	/**
	 * Null for pricing logic; taken from the WorkflowFormula for workflow logic.
	 */
	private transient WorkflowType workflowType;
	/**
	 * Ordered candidates for the "Context" option; populateMandatoryParams uses the first entry
	 * when no type code is preferred. An empty list means no type-code parameter is offered at
	 * all.
	 */
	private transient List<TypeCode> possibleTypeCodes;
	/**
	 * Created once in init, handed to AbstractLogicSerializer.convertParameters on every generate,
	 * and returned as the same instance by getCache.
	 */
	private AbstractLogicSerializer.CachedEntry cache;

	public TestParametersPanel() {
		super( "Main" );
	}

	/**
	 * relPath and modulePath are kept so that generate can re-read the logic file later. The cache
	 * is created here, before setLogic.
	 */
	public void init( DefaultComboBoxModel<Partition> partitionModel, Module module, AbstractFormula actualLogic, Path relPath ) {
		this.partitionModel = partitionModel;
		this.module = module;
		this.project = module.getProject();
		this.relPath = relPath;
		this.modulePath = LogicManagerUtil.getModulePath( module );
		this.cache = new AbstractLogicSerializer.CachedEntry();
		setLogic( actualLogic );
	}

	/**
	 * possibleTypeCodes gets a fresh list, so a re-read logic never keeps codes from the previous
	 * one. Logic that is neither pricing nor workflow leaves the list empty and leaves
	 * workflowType as it was.
	 */
	protected void setLogic( AbstractFormula actualLogic ) {
		this.actualLogic = actualLogic;
		this.formulaNature = actualLogic.getFormulaNatureObject();
		this.possibleTypeCodes = new ArrayList<>();

		if ( actualLogic.isPricingLogic() ) {
			workflowType = null;
			resolveAvailableTypeCodesPricingFormula();
		} else if ( actualLogic.isWorkflowLogic() ) {
			workflowType = ( (WorkflowFormula)actualLogic ).getWorkflowType();
			resolveAvailableTypeCodesWorkflow();
		}
	}

	/**
	 * Events sent to the panel itself are ignored; selection changes are handled by the inner
	 * listener classes attached to individual parameter components.
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
	}

	/**
	 * Rebuilds mandatoryParams in three steps: nature- or workflow-specific parameters first, then
	 * the type-code option at the front, then targetDate at the end. The result is passed to
	 * setData.
	 */
	protected void populateMandatoryParams( TypeCode prefferedTypeCode ) {
		this.mandatoryParams = new ArrayList<>();

		// Selection chain: no candidates gives null, no preference gives the first candidate,
		// otherwise the preference is used. Example: a default-nature pricing logic called with
		// null gets PRODUCT, so the list becomes Context, ProductSKU, targetDate.
		TypeCode selectedTypeCode = possibleTypeCodes.isEmpty() ? null : prefferedTypeCode == null ? possibleTypeCodes.get( 0 ) : prefferedTypeCode;

		if ( actualLogic.isPricingLogic() ) {
			populateMandatoryParamsPricingFormula( selectedTypeCode );
		} else if ( actualLogic.isWorkflowLogic() ) {
			populateMandatoryParamsWorkflow();
		}

		// The type-code parameter is created only after the nature-specific ones, because for
		// PA_DATALOAD it looks up PFX_STUDIO_DS_NAME in mandatoryParams to wire its listener.
		// Inserting at index 0 puts it first.
		if ( !possibleTypeCodes.isEmpty() ) {
			mandatoryParams.add( 0, createTypeCodeParam( mandatoryParams, selectedTypeCode ) );
		}
		// targetDate is appended last for every nature and workflow type, including logic with no
		// type codes.
		mandatoryParams.add( createDateParam( "targetDate" ) );

		// setData receives a copy of the list, so later add or insert calls on mandatoryParams do
		// not change the list it was given.
		setData( new ArrayList<>( mandatoryParams ) );
	}

	/**
	 * Appends the parameters that a pricing formula nature requires; several natures also branch
	 * on the selected type code.
	 */
	private void populateMandatoryParamsPricingFormula( TypeCode selectedTypeCode ) {
		switch( (FormulaNature)formulaNature ) {
			// There is no break here: after the four date parameters, REBATE continues into the
			// rebate type-code switch below. Example: REBATE with REBATETYPE yields startDate,
			// endDate, payoutDate, calculationDate, RebateTypeName.
			case REBATE: {
				mandatoryParams.add( createDateParam( "startDate" ) );
				mandatoryParams.add( createDateParam( "endDate" ) );
				mandatoryParams.add( createDateParam( "payoutDate" ) );
				mandatoryParams.add( createDateParam( "calculationDate" ) );
			}
			case REBATE_DETAIL:
			case REBATE_AGREEMENT_HEADER:
			// For REBATE_DETAIL and REBATE_AGREEMENT_HEADER the only candidate is REBATEAGREEMENT,
			// so the agreement branch is the one these natures reach by default.
			switch( selectedTypeCode ) {
				case REBATETYPE:
					mandatoryParams.add( createRebateTypeNameParam() );
					break;
				case REBATERECORD:
					mandatoryParams.add( createRebateRecordNameParam() );
					break;
				case REBATEAGREEMENT:
					mandatoryParams.add( createHeaderPreProcessingParam() );
					mandatoryParams.add( createHeaderPostProcessingParam() );
					mandatoryParams.add( createRebateAgreementNameParam() );
					break;
				default:
					break;
			}
			break;
			case REBATE_AGREEMENT_TEMPLATE:
				mandatoryParams.add( createRebateTypeNameParam() );
				mandatoryParams.add( createRebateRecordNameParam() );
				break;
			case CONTRACT_HEADER:
				mandatoryParams.add( createHeaderPreProcessingParam() );
				mandatoryParams.add( createHeaderPostProcessingParam() );
				mandatoryParams.add( createContractNameParam() );
				break;
			case CONTRACT:
				mandatoryParams.add( createContractTermTypeParam() );
				break;
			case QUOTE_HEADER:
				mandatoryParams.add( createHeaderPreProcessingParam() );
				mandatoryParams.add( createHeaderPostProcessingParam() );
				mandatoryParams.add( createQuoteNameParam() );
				break;
			case PA_DATALOAD:
				// Only the three datamart type codes are accepted; any other selected code throws
				// IllegalArgumentException.
				switch( selectedTypeCode ) {
					case DMDATASOURCE:
					case DMDATAMART:
					case DMDATAFEED:
						mandatoryParams.add( createDataSourceSelector( selectedTypeCode ) );
						break;
					default:
						throw new IllegalArgumentException( "Unsupported context" );
				}
				break;
			// Adds nothing. possibleTypeCodes is also empty for this nature, so the final list is
			// only targetDate.
			case CALCULATION_FLOW:
				break;
			case CO_HEADER:
				mandatoryParams.add( createHeaderPreProcessingParam() );
				mandatoryParams.add( createHeaderPostProcessingParam() );
				mandatoryParams.add( createProductSkuParam() );

				// Type codes not listed here add nothing beyond the two phase flags and
				// ProductSKU.
				switch( selectedTypeCode ) {
					case PRICEGRIDITEM:
						this.mandatoryParams.add( createPriceGridParam() );
						break;
					case MATRIXPRICEGRIDITEM:
						this.mandatoryParams.add( createPriceGridParam() );
						this.mandatoryParams.add( createSecondaryKeyParam() );
						break;
					case PRICELISTITEM:
						this.mandatoryParams.add( createPriceListParam() );
						break;
					case MATRIXPRICELISTITEM:
						this.mandatoryParams.add( createPriceListParam() );
						this.mandatoryParams.add( createSecondaryKeyParam() );
						break;
				}
				break;
			case MODEL:
				mandatoryParams.add( createModelParam() );
				break;
			case MODEL_CALCULATION:
			case MODEL_EVALUATION:
				mandatoryParams.add( createModelObjectParam() );
				break;
			// There is no break here: CLAIM continues into the default switch. Its type code CLAIM
			// matches no inner case, so ProductSKU is added after ClaimId.
			case CLAIM:
				mandatoryParams.add( createClaimParam() );
			default:
				// Used for the default nature and for CLAIM. Example: PRODUCTEXTENSION adds
				// ProductSKU and then the object-extension option, whose listener later adds key
				// fields.
				switch( selectedTypeCode ) {
					case REBATERECORD:
						mandatoryParams.add( createRebateRecordNameParam() );
						break;
					case PRICEGRIDITEM:
						mandatoryParams.add( createProductSkuParam() );
						mandatoryParams.add( createPriceGridParam() );
						break;
					case MATRIXPRICEGRIDITEM:
						mandatoryParams.add( createProductSkuParam() );
						mandatoryParams.add( createPriceGridParam() );
						mandatoryParams.add( createSecondaryKeyParam() );
						break;
					case PRICELISTITEM:
						mandatoryParams.add( createProductSkuParam() );
						mandatoryParams.add( createPriceListParam() );
						break;
					case MATRIXPRICELISTITEM:
						mandatoryParams.add( createProductSkuParam() );
						mandatoryParams.add( createPriceListParam() );
						mandatoryParams.add( createSecondaryKeyParam() );
						break;
					case PRODUCT:
						mandatoryParams.add( createProductSkuParam() );
						break;
					case PRODUCTEXTENSION:
						mandatoryParams.add( createProductSkuParam() );
						mandatoryParams.add( createObjectExtensionNameParam( selectedTypeCode ) );
						break;
					case CUSTOMER:
						mandatoryParams.add( createCustomerParam() );
						break;
					case CUSTOMEREXTENSION:
						mandatoryParams.add( createCustomerParam() );
						mandatoryParams.add( createObjectExtensionNameParam( selectedTypeCode ) );
						break;
					case PRICERECORD:
						this.mandatoryParams.add( createSourceIdParam() );
						this.mandatoryParams.add( createLineIdParam() );
						break;
					case MANUALPRICELISTITEM:
						mandatoryParams.add( createProductSkuParam() );
						mandatoryParams.add( createManualPriceListParam() );
						break;
					default:
						mandatoryParams.add( createProductSkuParam() );
						break;
				}
				break;
		}
	}

	/**
	 * Returns early when workflowType is null, so not even SubmitterName is added. Unlisted
	 * workflow types throw, which matches the set accepted by resolveAvailableTypeCodesWorkflow.
	 */
	private void populateMandatoryParamsWorkflow() {
		if ( workflowType == null ) {
			return;
		}

		switch( workflowType ) {
			case PRICEGRIDITEM:
				this.mandatoryParams.add( createPriceGridParam() );
				this.mandatoryParams.add( createProductSkuParam() );
				break;
			case PRICELIST:
				this.mandatoryParams.add( createPriceListParam() );
				break;
			case REBATEAGREEMENT:
				this.mandatoryParams.add( createRebateAgreementNameParam() );
				break;
			case REBATERECORD:
				this.mandatoryParams.add( createRebateRecordNameParam() );
				break;
			case CONTRACT:
				this.mandatoryParams.add( createContractNameParam() );
				break;
			case QUOTE:
				this.mandatoryParams.add( createQuoteNameParam() );
				break;
			case DATACHANGEREQUEST:
				this.mandatoryParams.add( createChangeRequestNameParam() );
				break;
			case CLAIM:
				this.mandatoryParams.add( createClaimParam() );
				break;
			case MODELRECORD:
				this.mandatoryParams.add( createModelRecordParam() );
				break;
			default:
				throw new IllegalArgumentException( "workflowType is not supported by Studio" );
		}

		mandatoryParams.add( createSubmitterParam() );
	}

	/**
	 * Plain string entry without autocompletion.
	 */
	public static ContextParameterIdea createSecondaryKeyParam() {
		return ContextParameterIdea.createStringParameter( "SecondaryKey" );
	}

	public ContextParameterIdea createProductSkuParam() {
		return new ContextParameterIdea( InputType.STRINGUSERENTRY, "ProductSKU", "ProductSKU", module, partitionModel );
	}

	public ContextParameterIdea createCustomerParam() {
		return ContextParameterIdea.createStringAutoCompletion( "Customer", module, partitionModel );
	}

	/**
	 * Options are the object-extension names from the selected partition's metadata. The list
	 * stays empty when there is no partition model, no selected partition, or the lookup throws.
	 * The attached listener rebuilds the key parameters when an extension is chosen.
	 */
	public ContextParameterIdea createObjectExtensionNameParam( TypeCode typeCode ) {
		List<Object> objectExtensions = new ArrayList<>();
		if ( partitionModel != null ) {
			Partition partition = (Partition)partitionModel.getSelectedItem();
			if ( partition != null ) {
				MetadataCache metadataInstance = MetadataProvider.getInstance().getMetadataInstance( partition );
				try {
					objectExtensions = new ArrayList<>( metadataInstance.getObjectExtensions( typeCode ).keySet() );
				} catch ( Exception e ) {
				}
			}
		}

		// PFX_STUDIO_OX_NAME is the anchor after which key parameters are inserted by the
		// extension listener, by mergeContextParameters and by getAvailableParams.
		ContextParameterIdea cp = new ContextParameterIdea( InputType.OPTION, "PFX_STUDIO_OX_NAME", getLabel( typeCode ), null,
			objectExtensions );
		cp.getComponent().addDataListener( new ObjectExtensionSelectedListener( typeCode ) );
		return cp;
	}

	private String getLabel( TypeCode typeCode ) {
		return typeCode.getShortName() + " name";
	}

	public ContextParameterIdea createPriceGridParam() {
		return ContextParameterIdea.createLongAutoCompletion( "PriceGridId", module, partitionModel );
	}

	public ContextParameterIdea createPriceListParam() {
		return ContextParameterIdea.createLongAutoCompletion( "PriceListId", module, partitionModel );
	}

	public ContextParameterIdea createManualPriceListParam() {
		return ContextParameterIdea.createLongAutoCompletion( "ManualPriceListId", module, partitionModel );
	}

	public ContextParameterIdea createContractNameParam() {
		return ContextParameterIdea.createStringAutoCompletion( "ContractName", module, partitionModel );
	}

	public ContextParameterIdea createContractTermTypeParam() {
		return ContextParameterIdea.createStringAutoCompletion( "ContractTermTypeName", module, partitionModel );
	}

	public ContextParameterIdea createQuoteNameParam() {
		return ContextParameterIdea.createStringAutoCompletion( "QuoteName", module, partitionModel );
	}

	public ContextParameterIdea createSourceIdParam() {
		return ContextParameterIdea.createStringAutoCompletion( "sourceId", module, partitionModel );
	}

	public ContextParameterIdea createLineIdParam() {
		return ContextParameterIdea.createStringParameter( "lineId" );
	}

	public ContextParameterIdea createRebateAgreementNameParam() {
		return ContextParameterIdea.createStringAutoCompletion( "RebateAgreementName", module, partitionModel );
	}

	public ContextParameterIdea createRebateTypeNameParam() {
		return ContextParameterIdea.createStringAutoCompletion( "RebateTypeName", module, partitionModel );
	}

	public ContextParameterIdea createRebateRecordNameParam() {
		return ContextParameterIdea.createStringAutoCompletion( "RebateRecordName", module, partitionModel );
	}

	public ContextParameterIdea createSubmitterParam() {
		return ContextParameterIdea.createStringAutoCompletion( "SubmitterName", module, partitionModel );
	}

	/**
	 * The pre- and post-processing flags created here and below both default to Boolean.TRUE.
	 */
	public ContextParameterIdea createHeaderPreProcessingParam() {
		return new ContextParameterIdea( InputType.BOOLEANUSERENTRY, "PREPROCESSING", "Preprocessing phase", Boolean.TRUE );
	}

	public ContextParameterIdea createHeaderPostProcessingParam() {
		return new ContextParameterIdea( InputType.BOOLEANUSERENTRY, "POSTPROCESSING", "Postprocessing phase", Boolean.TRUE );
	}

	public ContextParameterIdea createChangeRequestNameParam() {
		return ContextParameterIdea.createStringAutoCompletion( "DataChangeRequestName", module, partitionModel );
	}

	public ContextParameterIdea createClaimParam() {
		return ContextParameterIdea.createStringAutoCompletion( "ClaimId", module, partitionModel );
	}

	public ContextParameterIdea createModelRecordParam() {
		return ContextParameterIdea.createStringAutoCompletion( "ModelRecord", module, partitionModel );
	}

	public ContextParameterIdea createModelParam() {
		return ContextParameterIdea.createLongAutoCompletion( "Model", module, partitionModel );
	}

	public ContextParameterIdea createModelObjectParam() {
		return ContextParameterIdea.createLongAutoCompletion( "ModelObject", module, partitionModel );
	}

	/**
	 * PFX_STUDIO_DS_NAME is the anchor for datamart key parameters, and the fallback anchor when
	 * no object-extension option exists. Options are filled for the current type code now;
	 * DataLoadNatureListener retargets them on later changes.
	 */
	public ContextParameterIdea createDataSourceSelector( TypeCode selectedTypeCode ) {
		ContextParameterIdea cp = ContextParameterIdea.createOptionParameter( "PFX_STUDIO_DS_NAME", "Datasource name" );
		( (FormDatamartSelector)cp.getComponent() ).populateOptions( module, partitionModel, selectedTypeCode, null );
		return cp;
	}

	/**
	 * REBATE, CO_HEADER and DEFAULT get a listener that rebuilds the mandatory parameters on a
	 * context change. PA_DATALOAD links the option to the datasource selector. Other natures get
	 * no listener, so changing their context rebuilds nothing.
	 */
	private ContextParameterIdea createTypeCodeParamPricingFormula( List<ContextParameterIdea> params, ContextParameterIdea typeCodeParam ) {
		switch( (FormulaNature)formulaNature ) {
			case REBATE:
			case CO_HEADER:
			case DEFAULT:
				typeCodeParam.getComponent().addDataListener( new DefaultNatureListener() );
				break;
			case PA_DATALOAD:
				// The selector can only be found because populateMandatoryParams adds it before
				// creating the type-code parameter. Without it, neither listener is attached.
				ContextParameterIdea contextParameterDatasourceSelector = findParameter( params, "PFX_STUDIO_DS_NAME" );
				if ( contextParameterDatasourceSelector != null ) {
					typeCodeParam.getComponent().addDataListener( new DataLoadNatureListener( contextParameterDatasourceSelector ) );
					contextParameterDatasourceSelector.getComponent().addDataListener( new DatamartSelectedListener() );
				}
				break;
		}

		return typeCodeParam;
	}

	/**
	 * An option over possibleTypeCodes with selectedTypeCode preselected. Workflow logic gets the
	 * bare option with no listener.
	 */
	public ContextParameterIdea createTypeCodeParam( List<ContextParameterIdea> params, TypeCode selectedTypeCode ) {
		ContextParameterIdea cp = new ContextParameterIdea( InputType.OPTION, "PFX_STUDIO_TYPECODE", "Context", selectedTypeCode,
			possibleTypeCodes );
		if ( actualLogic.isPricingLogic() ) {
			return createTypeCodeParamPricingFormula( params, cp );
		}
		return cp;
	}

	public ContextParameterIdea createDateParam( String name ) {
		return new ContextParameterIdea( InputType.DATEUSERENTRY, name, null, null );
	}

	/**
	 * For DEFAULT, the type code is inferred from the values already entered. A price list takes
	 * precedence over a price grid, and a non-empty SecondaryKey upgrades either one to its matrix
	 * form. Example: PriceListId "12" with an empty SecondaryKey gives PRICELISTITEM; both ids
	 * empty gives PRODUCT. The incoming parameter argument is only reused as a local variable.
	 */
	private TypeCode resolveSelectedTypeCodePricingFormula( List<ContextParameterIdea> parameters, ContextParameterIdea parameter ) {
		switch( (FormulaNature)formulaNature ) {
			case DEFAULT:
				parameter = findParameter( parameters, "PriceListId" );
				if ( parameter != null && parameter.getValue() != null && !"".equals( parameter.getValue() ) ) {
					parameter = findParameter( parameters, "SecondaryKey" );
					if ( parameter != null && parameter.getValue() != null && !"".equals( parameter.getValue() ) ) {
						return TypeCode.MATRIXPRICELISTITEM;
					} else {
						return TypeCode.PRICELISTITEM;
					}
				} else {
					parameter = findParameter( parameters, "PriceGridId" );
					if ( parameter != null && parameter.getValue() != null && !"".equals( parameter.getValue() ) ) {
						parameter = findParameter( parameters, "SecondaryKey" );
						if ( parameter != null && parameter.getValue() != null && !"".equals( parameter.getValue() ) ) {
							return TypeCode.MATRIXPRICEGRIDITEM;
						} else {
							return TypeCode.PRICEGRIDITEM;
						}
					} else {
						return TypeCode.PRODUCT;
					}
				}
			default:
				// For other natures the first listed type code is the default context.
				return possibleTypeCodes.get( 0 );
		}
	}

	/**
	 * An explicit PFX_STUDIO_TYPECODE parameter wins. Its value must be a String naming a TypeCode
	 * constant, or valueOf throws.
	 */
	public TypeCode resolveSelectedTypeCode( List<ContextParameterIdea> parameters ) {
		ContextParameterIdea parameter = findParameter( parameters, "PFX_STUDIO_TYPECODE" );
		if ( parameter != null ) {
			return TypeCode.valueOf( (String)parameter.getValue() );
		}

		// Pricing logic with no candidates, such as CALCULATION_FLOW, and all workflow logic
		// without an explicit parameter fall through to null.
		if ( !possibleTypeCodes.isEmpty() && actualLogic.isPricingLogic() ) {
			return resolveSelectedTypeCodePricingFormula( parameters, parameter );
		}

		return null;
	}

	/**
	 * Returns the index of the first match in contextParams, or -1. Callers add 1 to this, so a
	 * missing anchor turns into position 0.
	 */
	public int findParameterIndex( @NotNull String parameterName ) {
		for ( int i = 0; i < contextParams.size(); i++ ) {
			if ( parameterName.equals( contextParams.get( i ).getName() ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first element with the given name, or null. Being generic lets callers keep
	 * their own element type.
	 */
	public <T extends ContextParameterIdea> T findParameter( @NotNull List<T> params, @NotNull String parameterName ) {
		for ( T param : params ) {
			if ( parameterName.equals( param.getName() ) ) {
				return param;
			}
		}
		return null;
	}

	public ContextParameterIdea findParameter( @NotNull String parameterName ) {
		return findParameter( contextParams, parameterName );
	}

	/**
	 * Inserts directly after the anchor; a missing anchor puts the parameter at index 0. Repeated
	 * calls with the same anchor place each new parameter ahead of the earlier ones, which
	 * reverses their order.
	 */
	public void addParameter( @NotNull ContextParameterIdea parameter, @NotNull String afterParameterName ) {
		int i = findParameterIndex( afterParameterName );
		contextParams.add( i + 1, parameter );
	}

	/**
	 * Walks backwards so that each removal shifts only elements already visited. A forward walk
	 * would skip the element after each removed one.
	 */
	public void removeParametersWithPrefix( @NotNull String parameterNamePrefix ) {
		for ( int i = contextParams.size() - 1; i >= 0; i-- ) {
			ContextParameterIdea contextParam = contextParams.get( i );
			if ( contextParam.getName().startsWith( parameterNamePrefix ) ) {
				contextParams.remove( i );
			}
		}
	}

	/**
	 * Keeps the datasource selector in step with the context option. The event source must be a
	 * ComboBox whose items are TypeCode values.
	 */
	class DataLoadNatureListener implements ActionListener {
		ContextParameterIdea datasourceSelector;

		DataLoadNatureListener( ContextParameterIdea datasourceSelector ) {
			this.datasourceSelector = datasourceSelector;
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			Object source = e.getSource();
			TypeCode selectedTypeCode = (TypeCode)( (ComboBox)source ).getSelectedItem();
			( (FormDatamartSelector)datasourceSelector.getComponent() ).setTypeCode( selectedTypeCode, null );
		}
	}

	/**
	 * Rebuilds the datamart key parameters when a datamart is chosen. The pair's key is used as
	 * the datamart name, and its value is resolved as a type-code short name.
	 */
	class DatamartSelectedListener implements ActionListener {

		@Override
		public void actionPerformed( ActionEvent e ) {
			Object source = e.getSource();
			PairedItem<String, String> selectedDatamart = (PairedItem<String, String>)( (ComboBox)source ).getSelectedItem();
			if ( selectedDatamart == null ) {
				return;
			}
			Partition selectedPartition = (Partition)partitionModel.getSelectedItem();
			// Without a selected partition nothing happens, not even a repaint.
			if ( selectedPartition != null ) {
				updateValueFromComponent();
				TypeCode typeCode = TypeCode.findByShortName( selectedDatamart.getValue() );
				try {
					BaseMap datamart = MetadataComponent.getInstance( module ).getMetadataInstance( selectedPartition )
													  .getMetasDatamartByName( typeCode, selectedDatamart.getKey() );
					if ( datamart != null ) {
						// The copy is taken before the old key parameters are removed. Values
						// typed into them can then carry over to new parameters with the same
						// name.
						List<ContextParameterIdea> backupParams = new ArrayList<>( contextParams );
						removeParametersWithPrefix( "PFX_STUDIO_KEY_" );
						// Each key field becomes PFX_STUDIO_KEY_0_<name>, inserted right after
						// PFX_STUDIO_DS_NAME, so the fields end up in reverse order. Example:
						// keyFields a, b gives DS_NAME, KEY_0_b, KEY_0_a.
						for ( BaseMap meta : datamart.<BaseMap>getListValue( "keyFields" ) ) {
							String fieldName = meta.getStringValue( "name" );
							ContextParameterIdea param =
								ContextParameterIdea.createStringAutoCompletion( "PFX_STUDIO_KEY_0_" + fieldName, module,
									partitionModel );
							Optional<ContextParameterIdea> existing = backupParams.stream()
																				  .filter( p -> p.getName().equals( param.getName() ) )
																				  .findFirst();
							if ( existing.isPresent() ) {
								param.setValue( existing.get().getValue() );
								param.getComponent().setData( param.getValue() );
							}
							param.setLabel( meta.getStringValue( "label" ) );
							param.setUrl( selectedDatamart.getKey(), typeCode, fieldName );
							addParameter( param, "PFX_STUDIO_DS_NAME" );
						}
					}
				} catch ( IOException ex ) {
					// Only IOException is caught here. renderPanel then runs whether the lookup
					// succeeded, found no datamart, or failed this way.
					log.error( "Cannot get datamart metadata", ex );
				}
				renderPanel();
			}
		}
	}

	/**
	 * Rebuilds the key parameters from the chosen object extension's businessKey list when the
	 * extension option changes.
	 */
	class ObjectExtensionSelectedListener implements ActionListener {
		private TypeCode typeCode;

		ObjectExtensionSelectedListener( TypeCode typeCode ) {
			this.typeCode = typeCode;
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			Object source = e.getSource();
			String selectedExtension = (String)( (ComboBox)source ).getSelectedItem();
			if ( selectedExtension == null ) {
				return;
			}
			Partition selectedPartition = (Partition)partitionModel.getSelectedItem();
			if ( selectedPartition != null ) {
				updateValueFromComponent();
				try {
					MetadataCache metadataInstance = MetadataComponent.getInstance( module ).getMetadataInstance( selectedPartition );
					if ( metadataInstance != null ) {
						Map<String, BaseMap> objectExtensions = metadataInstance.getObjectExtensions( typeCode );
						// Field metadata for the chosen extension; it is used only to pick labels.
						Map<String, BaseMap> metas = (Map)metadataInstance.getMetasForInstances( typeCode ).get( selectedExtension );
						Map<String, Object> extension = objectExtensions.get( selectedExtension );
						if ( extension != null ) {
							removeParametersWithPrefix( "PFX_STUDIO_KEY_" );
							// When the extension has no businessKey entry, the old key parameters
							// are removed and none are added.
							List<String> businessKey = (List<String>)extension.get( "businessKey" );
							if ( businessKey != null ) {
								for ( String fieldName : businessKey ) {
									// The sku and customerId fields get no key parameter.
									if ( !"sku".equals( fieldName ) &&
										 !"customerId".equals( fieldName ) ) {
										BaseMap meta = metas.get( fieldName );
										String name = "PFX_STUDIO_KEY_0_" + fieldName;
										// Falls back to the raw field name when the field has no
										// metadata.
										String label = meta == null ? fieldName : meta.getStringValue( "label" );
										ContextParameterIdea cp = ContextParameterIdea.createStringParameter( name );
										cp.setLabel( label );
										// Same insertion rule as the datamart listener, so
										// business-key fields appear in reverse order after
										// PFX_STUDIO_OX_NAME.
										addParameter( cp, "PFX_STUDIO_OX_NAME" );
									}
								}
							}
						}
					}
				} catch ( Exception e1 ) {
				}
				// Runs even after an exception ended the rebuild early, because the catch above
				// swallows it.
				renderPanel();
			}
		}
	}

	/**
	 * Parameters already present by name get the incoming value copied into both the model and its
	 * component, and keep their position. New parameters are added unless named PriceGridId,
	 * PriceListId or SecondaryKey.
	 */
	public void mergeContextParameters( List<ContextParameterIdea> parameters ) {
		if ( parameters == null ) {
			return;
		}

		int i = findParameterIndex( "PFX_STUDIO_OX_NAME" );
		if ( i == -1 ) {
			i = findParameterIndex( "PFX_STUDIO_DS_NAME" );
		}

		for ( ContextParameterIdea param : parameters ) {
			ContextParameterIdea contextParameter = findParameter( param.getName() );
			if ( contextParameter == null ) {
				if ( !"PriceGridId".equals( param.getName() ) && !"PriceListId".equals(
					param.getName() ) && !"SecondaryKey".equals( param.getName() ) ) {
					if ( param.getName().startsWith( "PFX_STUDIO_KEY_" ) ) {
						// Pre-incrementing keeps the incoming order of key parameters. Example:
						// with PFX_STUDIO_OX_NAME at index 2, new KEY_0_a and KEY_0_b land at 3
						// and 4. With neither anchor present, i is -1 and they start at 0. Non-key
						// parameters go to the end instead.
						contextParams.add( ++i, param );
					} else {
						contextParams.add( param );
					}
				}
			} else {
				contextParameter.setValue( param.getValue() );
				contextParameter.getComponent().setData( param.getValue() );
			}
		}
	}

	/**
	 * Order matters because the first code is the default selection. Any nature not listed falls
	 * to the default branch, whose default is PRODUCT. CALCULATION_FLOW adds nothing.
	 */
	public void resolveAvailableTypeCodesPricingFormula() {
		switch( (FormulaNature)formulaNature ) {
			case REBATE:
				this.possibleTypeCodes.add( TypeCode.REBATETYPE );
				this.possibleTypeCodes.add( TypeCode.REBATERECORD );
				break;
			case REBATE_DETAIL:
			case REBATE_AGREEMENT_HEADER:
			case REBATE_AGREEMENT_TEMPLATE:
				this.possibleTypeCodes.add( TypeCode.REBATEAGREEMENT );
				break;
			case CONTRACT_HEADER:
				this.possibleTypeCodes.add( TypeCode.CONTRACT );
				break;
			case CONTRACT:
				this.possibleTypeCodes.add( TypeCode.CONTRACTTERMTYPE );
				break;
			case QUOTE_HEADER:
				this.possibleTypeCodes.add( TypeCode.QUOTE );
				break;
			case PA_DATALOAD:
				this.possibleTypeCodes.add( TypeCode.DMDATASOURCE );
				this.possibleTypeCodes.add( TypeCode.DMDATAMART );
				this.possibleTypeCodes.add( TypeCode.DMDATAFEED );
				break;
			case CALCULATION_FLOW:
				break;
			case CO_HEADER:
				this.possibleTypeCodes.add( TypeCode.PRICELISTITEM );
				this.possibleTypeCodes.add( TypeCode.PRICEGRIDITEM );
				this.possibleTypeCodes.add( TypeCode.MATRIXPRICELISTITEM );
				this.possibleTypeCodes.add( TypeCode.MATRIXPRICEGRIDITEM );
				break;
			case MODEL:
			case MODEL_CALCULATION:
			case MODEL_EVALUATION:
				this.possibleTypeCodes.add( TypeCode.PRICEOPTIMIZATIONMODEL );
				break;
			case CLAIM:
				this.possibleTypeCodes.add( TypeCode.CLAIM );
				break;
			default:
				this.possibleTypeCodes.add( TypeCode.PRODUCT );
				this.possibleTypeCodes.add( TypeCode.PRODUCTEXTENSION );
				this.possibleTypeCodes.add( TypeCode.PRICEGRIDITEM );
				this.possibleTypeCodes.add( TypeCode.PRICELISTITEM );
				this.possibleTypeCodes.add( TypeCode.MATRIXPRICEGRIDITEM );
				this.possibleTypeCodes.add( TypeCode.MATRIXPRICELISTITEM );
				this.possibleTypeCodes.add( TypeCode.CUSTOMER );
				this.possibleTypeCodes.add( TypeCode.CUSTOMEREXTENSION );
				this.possibleTypeCodes.add( TypeCode.PRICERECORD );
				this.possibleTypeCodes.add( TypeCode.MANUALPRICELISTITEM );
				break;
		}
	}

	/**
	 * Starts from the current mandatory parameters and re-inserts only the PFX_STUDIO_KEY_ entries
	 * from contextParams; other entries are not carried over. The anchor index is looked up in
	 * contextParams and then used as a position in the new list. It is incremented per key, so the
	 * keys keep their relative order.
	 */
	private List<ContextParameterIdea> getAvailableParams() {
		List<ContextParameterIdea> params = new ArrayList<>( mandatoryParams );
		if ( contextParams != null ) {
			int i = findParameterIndex( "PFX_STUDIO_OX_NAME" );
			if ( i == -1 ) {
				i = findParameterIndex( "PFX_STUDIO_DS_NAME" );
			}
			for ( ContextParameterIdea param : contextParams ) {
				if ( param.getName().startsWith( "PFX_STUDIO_KEY_" ) ) {
					params.add( ++i, param );
				}
			}
		}
		return params;
	}

	public void generate( boolean isKeepValues ) {
		// Values are captured before anything is rebuilt. When isKeepValues is false, an empty map
		// is handed to loadConfigurators instead.
		final Map<String, Object> originalValues = isKeepValues ? getValuesMap() : new HashMap<>();
		Partition partition = (Partition)partitionModel.getSelectedItem();
		try {
			// setLogic re-derives workflowType and possibleTypeCodes from the freshly read file.
			// mandatoryParams is not rebuilt here, so getAvailableParams reuses the existing list.
			setLogic( AbstractLogicSerializer.readLogic( modulePath, new ProcessingContextImpl(), relPath, false ) );
			setData( getAvailableParams() );
			// Only logic whose path resolves to the transform calculation descriptor gets
			// server-generated parameters. Other logic keeps just the available parameters set
			// above.
			if ( TypeDescriptors.fromPath( relPath ) == TransformCalculationLogic.DESCRIPTOR ) {
				Map<String, Object> valusMap = getValuesMap();
				MetadataCache metadataCache = MetadataComponent.getInstance( module ).getMetadataInstance( (Partition)partitionModel.getSelectedItem() );
				// The current values go through convertParameters, with the shared cache and the
				// partition's metadata, before TestParams uses them.
				AbstractLogicSerializer.convertParameters( cache, partition, valusMap, actualLogic, metadataCache );
				final List<ContextParameterIdea> generatedParams = new TestParams( partition, actualLogic, valusMap ).execute();
				// Merging, component creation and value loading are queued as one task on the
				// Swing event thread, so they always run in that order.
				SwingUtilities.invokeLater( () -> {
					mergeContextParameters( generatedParams );
					createComponents( generatedParams, this );
					loadConfigurators( originalValues, isKeepValues );
				} );
			}
		} catch ( PfxClientException e ) {
			// PfxClientException is reported to the console with an open-file descriptor for the
			// logic. Other exceptions propagate after the finally block runs.
			String errorMessage = ExceptionUtil.getAdvancedMessage( e );
			OpenFileDescriptor descriptor = LogicManagerUtil.getOpenFileDescriptor( module, null, errorMessage, actualLogic );
			ConsoleToolWindow.getInstance( project ).errorNoLog( "Parameters generation error", e, descriptor );
		} finally {
			stopParamsGeneration();
			// invokeLater tasks run in the order they were queued, so this render runs after the
			// merge task queued above.
			SwingUtilities.invokeLater( () -> renderPanel() );
		}
	}

	/**
	 * Reacts to a context type-code change. The values are snapshotted before
	 * populateMandatoryParams replaces the parameters, and the snapshot is then given to
	 * restoreOriginalValues.
	 */
	public class DefaultNatureListener implements ActionListener {
		@Override
		public void actionPerformed( ActionEvent e ) {
			updateValueFromComponent();

			TypeCode selectedTypeCode = (TypeCode)( (ComboBox)e.getSource() ).getSelectedItem();
			Map<String, Object> valuesMap = getValuesMap();
			populateMandatoryParams( selectedTypeCode );
			restoreOriginalValues( valuesMap );
			renderPanel();
		}
	}

	/**
	 * Maps each supported workflow type to exactly one type code; the same set is accepted by
	 * populateMandatoryParamsWorkflow. A null type returns early, leaving the list empty.
	 */
	public void resolveAvailableTypeCodesWorkflow() {
		if ( workflowType == null ) {
			return;
		}

		switch( workflowType ) {
			case PRICEGRIDITEM:
				this.possibleTypeCodes.add( TypeCode.PRICEGRIDITEM );
				break;
			case PRICELIST:
				this.possibleTypeCodes.add( TypeCode.PRICELIST );
				break;
			case REBATEAGREEMENT:
				this.possibleTypeCodes.add( TypeCode.REBATEAGREEMENT );
				break;
			case REBATERECORD:
				this.possibleTypeCodes.add( TypeCode.REBATERECORD );
				break;
			case CONTRACT:
				this.possibleTypeCodes.add( TypeCode.CONTRACT );
				break;
			case QUOTE:
				this.possibleTypeCodes.add( TypeCode.QUOTE );
				break;
			case DATACHANGEREQUEST:
				this.possibleTypeCodes.add( TypeCode.DATACHANGEREQUEST );
				break;
			case CLAIM:
				this.possibleTypeCodes.add( TypeCode.CLAIM );
				break;
			case MODELRECORD:
				this.possibleTypeCodes.add( TypeCode.MODELRECORD );
				break;
			default:
				throw new IllegalArgumentException( "WorkflowType is not supported" );
		}
	}

	/**
	 * Returns the single instance created in init, the same one generate passes to
	 * convertParameters.
	 */
	public AbstractLogicSerializer.CachedEntry getCache() {
		return cache;
	}
}
