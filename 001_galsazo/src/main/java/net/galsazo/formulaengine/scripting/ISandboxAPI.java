package net.galsazo.formulaengine.scripting;

import com.googlecode.genericdao.search.Filter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.galsazo.common.apibuilder.chart.ChartBuilder;
import net.galsazo.domain.Customer;
import net.galsazo.domain.CustomerGroup;
import net.galsazo.domain.Product;
import net.galsazo.domain.ProductGroup;
import net.galsazo.formulaengine.ModelRecordSummaryQuery;

public interface ISandboxAPI extends PublicGroovyAPI {

	/**
	 * Interface fields are implicitly static and final, so this one HashMap is shared by every
	 * implementation and every caller in the JVM; it is not synchronized.
	 */
	public Map<String, Object> global = new HashMap<String, Object>();
	/**
	 * Also a single static map shared across all users despite the name; entries persist until
	 * removed.
	 */
	public Map<String, Object> local = new HashMap<String, Object>();

	/**
	 * Sends custom metrics for monitoring and issue detection.
	 * 
	 * @param metrics
	 *            the map of metrics to send
	 */
	void sendMetrics(Map<String, Integer> metrics);

	/**
	 * Whether an unknown sku gives null or an exception is left to the implementation.
	 */
	public Product getProduct(String sku);

	public Customer getCustomer(String externalId);

	public Customer getCustomerParent(String externalId);

	/**
	 * This method takes parameters which have following type:
	 * fromDate - java.util.Date which represents starting date for rebate bucket. If null is passed, then any startDatePrice is taken
	 * toDate - java.util.Date which represents end date for rebate bucket. If null is passed, then any endDatePrice is taken
	 * groups - CustomerGroup which represents any of rebate bucket group. If null is passed, then ignore this parameter and take
	 * any
	 * productGroups - ProductGroup which represents any of rebate bucket product group. If null is passed, then ignore this parameter
	 * and take any
	 * keys - Filter array which represents any of rebate bucket keys. If null is passed, then ignore this parameter and take any
	 * 
	 * This method returns list of list of list. So it find all rebate buckets for given rebate,
	 * collect them and return them. Each bucket is represented by one list in last set of list.
	 * 
	 * 
	 * @param name
	 *            name of rebate
	 * @param fromDate
	 *            from date for rebate usage
	 * @param toDate
	 *            to date for rebate usage
	 * @param groups
	 *            customer groups for rebate usage
	 * @param productGroups
	 *            product groups for rebate usage
	 * @param keys
	 *            bucket keys for rebate usage
	 * @return returns list of list of list
	 */
	public Object findRebateRecords(String name, Date fromDate, Date toDate, CustomerGroup groups, ProductGroup productGroups,
			Filter... keys);

	/**
	 * Return types declared as Object here leave the concrete result type to the implementation;
	 * callers must cast or use dynamic dispatch.
	 */
	Object getClusterNodes();

	Object dashboard(String dashboardName);

	String dashboardWideEvent(String eventName);

	public ChartBuilder newChartBuilder();

	/**
	 * This method allow to start instantly import data load with given parameters.
	 * <p>
	 * If a file with the same name is found when uploading, it will be overwritten.
	 *
	 * 
	 * @param args
	 *            Arguments to create a new data load
	 *            <ul>
	 *            <li><i>sourceStorageLocation</i>(String, required) Location in input source storage, for AWS S3 is bucket</li>
	 *            <li><i>sourceStorageSystem</i>(String, required) Input source storage system like: awsS3, hdfs, local, dfs, awsRdbs,
	 *            azureSql
	 *            </li>
	 *            <li><i>targetDms</i>(Datamart, required) Data mart where this load is created</li>
	 *            <li><i>mode</i>(String, required) Literal to set a mode (sync, insertOrUpdate) </li>
	 *            <li><i>silentChange</i>(Boolean, optional) Set as silent change (default: false)</li>
	 *            <li><i>changeReason</i>(String, optional) Change reason for datamart (default: Change in datamart</li>
	 *            <li><i>bucketName</i>(String, optional) instead of sourceStorageLocation as "bucket name"</li>
	 *            <li><i>accessKey</i>(String, optional) used by "S3" as access key (default: value from s3.access.key in
	 *            settings)</li>
	 *            <li><i>secretKey</i>(String, optional) used by "S3" as secret key for access (default: value from s3.secret.key in
	 *            settings)</li>
	 *            <li><i>filters</i>(List<net.galsazo.domain.ThroughputFilter> or
	 *            List<net.galsazo.compute.dataengine.pe.ThroughputFilter> , optional) </li>
	 *            </ul>
	 * @return
	 *         Returns dataLoadJobID
	 */
	public Object importDataLoad(final Map<String, Object> args);

	/**
	 * Returned as Object, so scripts reach the optimizer through dynamic calls rather than a typed
	 * interface.
	 */
	Object getOptimizer();

	/**
	 * @return the model evaluator with the given name
	 */
	Object modelEvaluator(String modelName, String modelType);

	/**
	 * @return A new {@link ModelRecordSummaryQuery} object
	 */
	ModelRecordSummaryQuery getModelRecordSummaryQuery();

	/**
	 * Obtain model records filtering by model name and the given criteria
	 *
	 * @param modelName
	 *            model name
	 * @return all associated values of model
	 */
	Object modelRecords(String modelName, Map<String, Object> searchBy);

}
