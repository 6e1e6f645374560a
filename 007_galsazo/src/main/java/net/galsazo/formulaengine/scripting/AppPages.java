/*
 * Collects string identifiers for application pages, grouped by product area (pricing analytics,
 * dashboards, master data, price book, quote center, pricing management, rebates, claims, deal
 * plans and wizards). They are constants of an interface with no methods, so the file carries no
 * behaviour and nothing in it depends on call order or shared state.
 */
package net.galsazo.formulaengine.scripting;

/**
 * Application page constants.
 *
 */
public interface AppPages {

	// Pricing analytics
	public static final String PA_CHART_PAGE          = "dataAnalyzerPage";
	/**
	 * Fields declared in an interface are implicitly public, static and final, so the modifiers
	 * here add nothing, and any class that implements the interface can use these names
	 * unqualified.
	 */
	public static final String PA_CHART_BARLINE_PAGE  = "dataAnalyzerPageBarChart";
	public static final String PA_CHART_BOXPLOT_PAGE  = "dataAnalyzerPageBoxplot";
	public static final String PA_CHART_BUBBLE_PAGE   = "dataAnalyzerPageBubble";
	public static final String PA_CHART_DATATABLE_PAGE = "dataAnalyzerPageDataTable";
    public static final String PA_CHART_HEATMAP_PAGE = "dataAnalyzerPageHeatmap";
    public static final String PA_CHART_HISTOGRAM_PAGE = "dataAnalyzerPageHistogram";
	public static final String PA_CHART_PIE_PAGE      = "dataAnalyzerPagePie";
	public static final String PA_CHART_SCATTER_PAGE  = "dataAnalyzerPageScatter";
	public static final String PA_CHART_TIMESERIES_PAGE = "dataAnalyzerPageTimeSeries";
	public static final String PA_CHART_DETAILEDTIME_PAGE = "dataAnalyzerPageTimeSeriesDatetime";
	public static final String PA_CHART_TIMESCATTER_PAGE = "dataAnalyzerPageTimeSeriesScatter";
	public static final String PA_CHART_WATERFALL_PAGE = "dataAnalyzerPageWaterfall";
	public static final String PA_CHART_COMPARISONWF_PAGE = "dataAnalyzerPageWaterfallComparison";
	public static final String PA_ROLLUPS_PAGE        = "paRollupsPage";
    public static final String PA_DATASOURCES_PAGE    = "dataSourcesPage";

    // Dashboards
	public static final String DB_DASHBOARDS_PAGE     = "dashboardPage";

    // Master data
    public static final String MD_PRODUCTS_PAGE       = "productsPage";
    public static final String MD_PX_PAGE             = "productExtensionsPage";
    public static final String MD_CUSTOMERS_PAGE      = "customersPage";
    public static final String MD_CX_PAGE             = "customerExtensionsPage";
    public static final String MD_PP_PAGE             = "pricingParametersPage";
    public static final String MD_DCR_PAGE            = "dataChangeRequestPage";
    public static final String MD_BOM_PAGE            = "bomPage";
    public static final String MD_COMPETITION_PAGE    = "competitionPage";
    /**
     * The value configWizardPage differs by a single letter from configWizardsPage in
     * CONFIG_WIZARDS_PAGE at the end of the interface; the two are distinct values and must not be
     * swapped.
     */
    public static final String MD_WIZARD_PAGE         = "configWizardPage";

    // Price book
    public static final String PB_PL_PAGE             = "priceListPage";
    public static final String PB_MPL_PAGE            = "manualPriceListPage";
    public static final String PB_LPG_PAGE            = "priceGridPage";
    /**
     * Unlike most of its neighbours, this value does not end in Page; anything comparing page
     * identifiers sees only the literal, so it must be kept exactly as written.
     */
    public static final String PB_SIMULATION_PAGE     = "main_pb_simulationTitle";

    // Quote center
    public static final String QC_DETAILS_PAGE        = "priceShopPage";
    /** Quoting Type page */
    public static final String QC_TYPES_PAGE          = "quoteTypesPage";

    // Pricing management
    public static final String PM_CONTRACTS_PAGE      = "contractsPage";

    // Rebate management
    public static final String RM_MAIN_PAGE           = "main_rebateAgreementsTitle";
    /**
     * RM_MAIN_PAGE above and this constant hold different strings, so the rebate area has two
     * separate identifiers, one of them in the same main_...Title form as PB_SIMULATION_PAGE.
     */
    public static final String RM_DETAILS_PAGE        = "rebateAgreementsPage";
    public static final String RM_RECORDS_PAGE        = "rebateRecordsPage";
    /** Rebate Agreement Types page */
    public static final String RM_TEMPLATES_PAGE      = "rebateAgreementsTemplatesPage";

    // Claim management
    public static final String CM_MAIN_PAGE           = "claimsPage";
	public static final String CM_RECORDS_PAGE        = "claimRecordsPage";
    public static final String CM_TYPES_PAGE          = "claimTypesPage";

    // Deal plans
    public static final String DP_PAGE          = "dealPlansPage";
    public static final String DP_TYPES_PAGE          = "dealPlanTypesPage";

    // Wizards
    public static final String CONFIG_WIZARDS_PAGE          = "configWizardsPage";
}
