package net.galsazo.formulaengine.scripting;

import com.googlecode.genericdao.search.Filter;

import java.util.Date;
import java.util.Map;

import net.galsazo.domain.Customer;
import net.galsazo.domain.CustomerGroup;
import net.galsazo.domain.Product;
import net.galsazo.domain.ProductGroup;
import net.galsazo.formulaengine.ModelRecordSummaryQuery;

/**
 * Script-facing operations added on top of PublicGroovyAPI. Several methods return Object, so
 * scripts must check the runtime shape of the result (for example Map or List) before using it.
 */
public interface ISandboxAPI extends PublicGroovyAPI {


  /** Sends metrics to an outside system for further analysis.
   * Results are stored with the metric name and an aggregation bucket that
   * contains the current email address, the application name and current date.
   * @param metrics
   *       containing key/value pairs
   */
  void sendMetrics( Map<String,Integer> metrics );

  /** Gets the Product instance matching given productId
   */
  Product getProduct( String productId );

  /** Gets the Customer instance matching given customerId
   */
  Customer getCustomer( String customerId );

  /** Gets the Customer instance being the parent of given customerId
   */
  Customer getCustomerParent( String customerId );

  /**
   * Filters is varargs and may be empty, leaving only the agreement, date range and group
   * arguments to narrow the search. The result is typed Object, so callers have to inspect what
   * comes back.
   */
  Object findRebateRecords( String agreementName , Date startDate, Date endDate, CustomerGroup customerGroup, ProductGroup productGroup, Filter...filters);

  /**
   * Returns a map with
   * - clusterNodeCount
   * - backgroundWorkerQuotasInMins
   */
  Object getClusterNodes();

  /**
   * Triggers a backend import process (legacy Cloud Loader). eg: DataLoads are performed here
   *
   * eg: importDataLoad([sourceId: 'abc', asOfDate: new Date(), inForm: xxx, sourceType:yyy])
   */
  Object importDataLoad(Map<String, Object> values);

  /**
   * A query builder to return a (lazy) result of model records
   */
  ModelRecordSummaryQuery getModelRecordSummaryQuery();

  /**
   * Retrieves the model input records of a given model.
   *
   * @return Map or List
   */
  Object modelRecords(String modelName, Map<String, Object> modelParameters);
}
