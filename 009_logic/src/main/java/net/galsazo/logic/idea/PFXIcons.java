/*
 * Holds the plugin's icons as constants, each loaded once when the class initializes, and answers
 * two lookups: an icon for a TypeCode and an icon for a PublishingTemplateResultType. Static
 * fields and the static block run in textual order, so the icon constants are set before
 * TYPE_CODES is filled from them. Several constants are plain aliases that share another
 * constant's Icon instance, while a few others load the same resource path through a separate load
 * call. getTypeCodeIcon returns null for any code that was never put into TYPE_CODES.
 */
package net.galsazo.logic.idea;

import com.intellij.icons.AllIcons;
import com.intellij.ui.IconManager;

import java.util.EnumMap;

import javax.swing.Icon;

import net.galsazo.common.api.PublishingTemplateResultType;
import net.galsazo.logic.core.TypeCode;

/**
 * Final, with only static members, so it acts purely as a holder of icon constants and lookups.
 */
public final class PFXIcons {

    /**
     * Each constant calls load with a path from the resource root, so every icon is resolved once,
     * when PFXIcons is first initialized.
     */
    public static final Icon PFX_LOGO_ICON = load("/icons/pfx_logo.svg");
    public static final Icon PLATFORM_LOGO_ICON = load("/icons/galsazo-platform-logo.svg");
    public static final Icon EASTER_EGG = load("/icons/logic-manager-easter-egg.png");
    public static final Icon CONTRACT_TERM_TYPES = load("/icons/menu_contracttermtypes.svg");
    public static final Icon CONFIGURATION_WIZARDS = load("/icons/picker_edit.png");
    public static final Icon ADVANCED_CONFIGURATION = load("/icons/main_admin.svg");
    public static final Icon BUSINESS_ROLES = load("/icons/menu_businessroleadmin.png");
    public static final Icon CALCULATION_LOGIC = load("/icons/menu_pricecalculations.svg");
    public static final Icon CALCULATED_FIELDSET = load("/icons/menu_cfs.svg");
    public static final Icon CALCULATION_FLOW = load("/icons/main_PriceBuilder.svg");
    public static final Icon CLAIM_TYPE = load("/icons/menu_claimtypes.svg");
    public static final Icon CONTRACT_TERM_TYPE = load("/icons/menu_contracttermtypes.svg");
    public static final Icon CUSTOM_FORM = load("/icons/main_systemadmin.svg");
    /**
     * An alias holding the same Icon instance as CUSTOM_FORM; an alias must be declared below the
     * field it copies, because Java rejects a forward reference by simple name in a static field
     * initializer.
     */
    public static final Icon CUSTOM_FORM_TYPE = CUSTOM_FORM;
    public static final Icon CUSTOMERS = load("/icons/menu_customers.svg");
    public static final Icon CUSTOMER_EXTENSIONS = load("/icons/menu_customerextensions.svg");
    public static final Icon DASHBOARD = load("/icons/dashboard.png");
    public static final Icon DATACHANGEREQUESTS = load("/icons/menu_data_change_request.svg");
    public static final Icon DATASOURCE = load("/icons/DATASOURCE.png");
    public static final Icon DATAMART = load("/icons/DATAMART.png");
    /**
     * Loads the same image as DATAMART but through its own load call, unlike the aliases that
     * reuse an existing constant.
     */
    public static final Icon DATAFEED = load("/icons/DATAMART.png");
    public static final Icon DATALOAD = load("/icons/DB_refresh.png");
    public static final Icon PRODUCTS = load("/icons/menu_products.svg");
    public static final Icon PRODUCT_EXTENSIONS = load("/icons/menu_productextensions.svg");
    public static final Icon PRODUCT_COMPETITION = PRODUCT_EXTENSIONS;
    public static final Icon PRICING_PARAMETERS = load("/icons/menu_pricingparameters.svg");
    public static final Icon PRICE_GRID = load("/icons/menu_lpg.svg");
    public static final Icon PRICE_LIST = load("/icons/menu_pricelist.svg");
    public static final Icon PRICE_OPTIMIZER = load("/icons/main_PriceOptimizer.svg");
    public static final Icon PRICE_RECORD = load("/icons/menu_pricerecords.svg");
    public static final Icon MANUAL_PRICE_LIST = load("/icons/menu_manual_pricelist.svg");
    /**
     * QUOTES reuses the PRICE_LIST instance; TYPE_CODES maps both TypeCode.PRICERECORD and
     * TypeCode.QUOTE to it.
     */
    public static final Icon QUOTES = PRICE_LIST;
    public static final Icon PREFERENCE = load("/icons/configure.png");
    public static final Icon REBATE_AGGREEMENT = load("/icons/menu_rebateagreements.svg");
    public static final Icon REBATE_AGGREEMENT_TEMPL = CALCULATED_FIELDSET;
    public static final Icon REBATE_AGGREEMENT_TEMPL_ATTR = REBATE_AGGREEMENT_TEMPL;
    public static final Icon REBATE_RECORDS = load("/icons/menu_rebaterecords.svg");
    public static final Icon ROLLUP = load("/icons/ROLLUP.png");
    public static final Icon PAYOUT_RECORDS = load("/icons/menu_payoutrecords.svg");
    public static final Icon REBATE_TYPES = load("/icons/menu_rebatetypes.svg");
    public static final Icon REBATE_TYPES_ATTR = REBATE_TYPES;
    public static final Icon SAVED_CHARTS = load("/icons/HISTOGRAM.png");
    public static final Icon SIMULATION_PA = load("/icons/menu_simulation.svg");
    public static final Icon USERS = load("/icons/menu_useradmin.svg");
    public static final Icon USER_GROUP = load("/icons/menu_usergroupadmin.svg");
    public static final Icon WORKFLOW_LOGIC = load("/icons/workflow.png");

    // File icons.
    public static final Icon FILE_DOCX = load("/icons/fileType/docx.svg");
    public static final Icon FILE_PDF = load("/icons/fileType/pdf.svg");
    public static final Icon FILE_XLSX = load("/icons/fileType/xlsx.svg");
    public static final Icon FILE_DRAW_IO = load("/icons/fileType/draw-io.png");

    // Custom type code icons.
    public static final EnumMap<TypeCode, Icon> TYPE_CODES = new EnumMap<>(TypeCode.class);

    static {
        // Runs after every icon field declared above, so no value put here is null; a field
        // declared below the block, such as SPECIAL_ELEMENT, would still be null at this point.
        // Many codes share one icon: each CX code listed maps to CUSTOMER_EXTENSIONS and each PX
        // code to PRODUCT_EXTENSIONS. The EnumMap keeps its keys in enum declaration order, not in
        // the order of these calls.
        TYPE_CODES.put(TypeCode.CONTRACT, CONTRACT_TERM_TYPES);
        TYPE_CODES.put(TypeCode.CONTRACTTERMTYPE, CONTRACT_TERM_TYPES);
        TYPE_CODES.put(TypeCode.CONFIGURATION_WIZARD, CONFIGURATION_WIZARDS);
        TYPE_CODES.put(TypeCode.CUSTOMER, CUSTOMERS);
        TYPE_CODES.put(TypeCode.CUSTOMEREXTENSIONATTRIBUTEMETA, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX3, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX6, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX8, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX10, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX20, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX30, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.CX50, CUSTOMER_EXTENSIONS);
        TYPE_CODES.put(TypeCode.DATACHANGEREQUEST, DATACHANGEREQUESTS);
        TYPE_CODES.put(TypeCode.DMDATAFEED, DATAFEED);
        TYPE_CODES.put(TypeCode.DMDATASOURCE, DATASOURCE);
        TYPE_CODES.put(TypeCode.DMDATAMART, DATAMART);
        TYPE_CODES.put(TypeCode.MANUALPRICELIST, MANUAL_PRICE_LIST);
        TYPE_CODES.put(TypeCode.MODELTYPE, PRICE_OPTIMIZER);
        TYPE_CODES.put(TypeCode.PRODUCT, PRODUCTS);
        TYPE_CODES.put(TypeCode.PRODUCTATTRIBUTEMETA, PRODUCTS);
        TYPE_CODES.put(TypeCode.PRODUCTEXTENSION, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PRODUCTEXTENSIONATTRIBUTEMETA, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX3, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX6, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX8, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX10, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX20, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX30, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PX50, PRODUCT_EXTENSIONS);
        TYPE_CODES.put(TypeCode.PRICEGRID, PRICE_GRID);
        TYPE_CODES.put(TypeCode.PRICELIST, PRICE_LIST);
        TYPE_CODES.put(TypeCode.LOOKUPTABLE, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.LOOKUPTABLEVALUE, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEATTRIBUTEMETA, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEVALUE, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEVALUE2KEY, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEVALUE3KEY, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEVALUE4KEY, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEVALUE5KEY, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.MATRIXLOOKUPTABLEVALUE6KEY, PRICING_PARAMETERS);
        TYPE_CODES.put(TypeCode.PRICERECORD, QUOTES);
        TYPE_CODES.put(TypeCode.QUOTE, QUOTES);
        TYPE_CODES.put(TypeCode.QUOTE, QUOTES);
        TYPE_CODES.put(TypeCode.REBATETYPE, REBATE_TYPES);
        TYPE_CODES.put(TypeCode.REBATEAGREEMENT, REBATE_AGGREEMENT);
        TYPE_CODES.put(TypeCode.REBATERECORD, REBATE_RECORDS);
        TYPE_CODES.put(TypeCode.USER, USERS);
    }

    /**
     * Declared after the static block, so it is initialized only after TYPE_CODES is filled, and
     * it is not placed in that map.
     */
    public static final Icon SPECIAL_ELEMENT = load("/icons/fileType/specialelement.png");

    /**
     * Private, so the class is never instantiated.
     */
    private PFXIcons() {

    }

    /**
     * Resolves the path as a resource relative to PFXIcons through the platform IconManager;
     * public, so other classes can load further icons the same way.
     */
    public static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, PFXIcons.class);
    }

    /**
     * A plain map lookup. For example, TypeCode.CX10 gives CUSTOMER_EXTENSIONS, while a code that
     * never appears in the static block gives null.
     */
    public static Icon getTypeCodeIcon(TypeCode typeCode) {
        return TYPE_CODES.get(typeCode);
    }

    /**
     * Maps a template result type to a file-type icon: EXCEL gives FILE_XLSX, WORD gives FILE_DOCX
     * and PDF gives FILE_PDF.
     */
    public static Icon getPublishingTemplateIcon(PublishingTemplateResultType templateType) {
        // Returns before the switch, which would throw a NullPointerException on a null enum
        // value.
        if (templateType == null) return null;

        switch (templateType) {
            case EXCEL:
                return FILE_XLSX;
            case WORD:
                return FILE_DOCX;
            case PDF:
                return FILE_PDF;
            // Any other constant falls back to the platform's generic text-file icon, so only a
            // null argument yields null.
            default:
                return AllIcons.FileTypes.Text;
        }
    }
}
