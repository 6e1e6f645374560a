package net.galsazo.common.api;

/**
 * A logic nature as stored in the database and as named by the REST API.
 */
public interface IFormulaNature {

    /**
     * This can be null, as for WorkflowFormulaNature.DEFAULT.
     */
    String getDbValue();

    String getRestApiValue();
}
