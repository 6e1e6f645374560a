package net.galsazo.core.i18n;

/**
 * Marker names used for synthetic tree roots, groupings and model natures; the constant names are
 * what callers see.
 */
public enum Label {

	CUSTOMER,
	CUSTOMERHIERARCHYARTIFICIALROOT,
	CUSTOMERGROUP,
	PRODUCTGROUP,
	SELLERGROUP,
	LOOKUPTABLETREEROOT,
	DELETED_OBJECT,
	INVALID,
	PRICELISTTREEROOT,
	QUOTESTREEROOT,
	CHARTSTREEROOT,
	CONTRACTTREEROOT,
	REBATEAGREEMENTTREEROOT,
	PRICEGRIDTREEROOT,
	COMPENSATIONTREEROOT,
	COMPLETECALULATIONRESULTS,
	ACTIVECALULATIONRESULTS,
	PREVIOUSCALULATIONRESULTS,
	BASE,                       // Deriv Fields group for the base results
	OTHER,                      // Deriv Fields group for other results
	DEFAULT,                    // PDE group for other results
	MODELNATURE_SEGMENTATION,
	MODELNATURE_OPTIMIZATIONENGINE,
	MODELNATURE_GENERIC,
	;

	@Override
	public String toString() {
		// Returns the constant name itself, so text built from a label is the bare identifier, and
		// renaming a constant changes that text.
		return name();
	}
}
