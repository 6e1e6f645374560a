/*
 * Holds string identifiers for application pages, grouped by functional area: analyzer charts,
 * dashboards, master data, price book, quotes and contracts, rebates, claims, deal plans, wizards,
 * custom forms and sales compensations. Fields declared in an interface are implicitly public,
 * static and final, so callers read them as AppPages.NAME, or by bare name in any class that
 * implements the interface. Nothing here holds state or requires any call order.
 */
package net.galsazo.formulaengine.scripting;

/**
 * Each comma-separated declaration gives every listed name the same String type. Because every
 * value is a compile-time constant, the compiler copies it into the classes that use it, so after
 * changing a value those classes must be recompiled too.
 */
public interface AppPages {
  // Predefined PA
  public String PA_CHART_PAGE = "dataAnalyzerPage"
   ,PA_CHART_BARLINE_PAGE = "dataAnalyzerPageBarChart"
   ,PA_CHART_BOXPLOT_PAGE = "dataAnalyzerPageBoxplot"
   ,PA_CHART_BUBBLE_PAGE = "dataAnalyzerPageBubble"
   ,PA_CHART_DATATABLE_PAGE = "dataAnalyzerPageDataTable"
   ,PA_CHART_HEATMAP_PAGE = "dataAnalyzerPageHeatmap"
   ,PA_CHART_HISTOGRAM_PAGE = "dataAnalyzerPageHistogram"
   ,PA_CHART_PIE_PAGE = "dataAnalyzerPagePie"
   ,PA_CHART_SCATTER_PAGE = "dataAnalyzerPageScatter"
   ,PA_CHART_TIMESERIES_PAGE = "dataAnalyzerPageTimeSeries"
   ,PA_CHART_DETAILEDTIME_PAGE = "dataAnalyzerPageTimeSeriesDatetime"
   ,PA_CHART_TIMESCATTER_PAGE = "dataAnalyzerPageTimeSeriesScatter"
   ,PA_CHART_WATERFALL_PAGE = "dataAnalyzerPageWaterfall"
   ,PA_CHART_COMPARISONWF_PAGE = "dataAnalyzerPageWaterfallComparison"
   ,PA_ROLLUPS_PAGE = "paRollupsPage"
   ,PA_DATASOURCES_PAGE = "dataSourcesPage";


  // Dashboard
  public String DB_DASHBOARDS_PAGE = "dashboardPage";
  
  // Predefined Master Data 
  public String MD_PRODUCTS_PAGE = "productsPage"
   ,MD_PX_PAGE = "productExtensionsPage"
   ,MD_CUSTOMERS_PAGE = "customersPage"
   ,MD_CX_PAGE = "customerExtensionsPage"
   ,MD_PP_PAGE = "pricingParametersPage"
   ,MD_DCR_PAGE = "dataChangeRequestPage"
   ,MD_BOM_PAGE = "bomPage" 
   ,MD_COMPETITION_PAGE = "competitionPage"
   ,MD_WIZARD_PAGE = "configWizardPage";
  
  // Predefined Price Book
  public String PB_PL_PAGE = "priceListPage"
   ,PB_MPL_PAGE = "manualPriceListPage"
   ,PB_LPG_PAGE = "priceGridPage"
   ,PB_SIMULATION_PAGE = "main_pb_simulationTitle";
  
  // Predefined Quotes and Contracts
  public String QC_DETAILS_PAGE = "priceShopPage"
   ,QC_NEW_QUOTE = "newQuotePage"
   ,QC_TYPES_PAGE = "quoteTypesPage";
  
  /**
   * Although it sits under the quotes and contracts heading, this is a separate declaration with a
   * PM prefix, not part of the QC list above.
   */
  public String PM_CONTRACTS_PAGE = "contractsPage";
  
  // Predefined Rebate Agreements Management  
  public String RM_MAIN_PAGE = "main_rebateAgreementsTitle"
   ,RM_DETAILS_PAGE = "rebateAgreementsPage"
   ,RM_RECORDS_PAGE = "rebateRecordsPage"
   ,RM_TEMPLATES_PAGE = "rebateAgreementsTemplatesPage";
  
  // Predefined Claim Management  
  public String CM_MAIN_PAGE = "claimsPage"
   ,CM_RECORDS_PAGE = "claimRecordsPage"
   ,CM_TYPES_PAGE = "claimTypesPage";
  
  // Predefined Customer Agreements Management  
  public String DP_PAGE = "dealPlansPage"
   ,DP_TYPES_PAGE = "dealPlanTypesPage";
  
  // Predefined Configuration Wizards
  public String CONFIG_WIZARDS_PAGE = "configWizardsPage";
  
  // Predefined Custom Forms
  public String CUSTOM_FORMS_PAGE = "customFormsPage";
  
  // Predefined Sales Compensations
  public String SALES_COMPENSATIONS_PAGE = "salesCompensationsPage";


}
