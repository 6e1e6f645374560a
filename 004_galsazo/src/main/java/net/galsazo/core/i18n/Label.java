package net.galsazo.core.i18n;

/**
 * A textual label for use as in values for {@link I18nStringFormatter} calls.
 * Using labels allows the I18nStringFormatter to translate the names and otherwise handle them (e.g. for sorting output).
 */
public enum Label {
    /**
     * Constant names are used as they are, including the CALULATION spelling, so any renaming
     * changes the text produced by toString().
     */
    CUSTOMER,
    CUSTOMERHIERARCHYARTIFICIALROOT,
    CUSTOMERGROUP,
    PRODUCTGROUP,
    LOOKUPTABLETREEROOT,
    DELETED_OBJECT,
    INVALID,
    PRICELISTTREEROOT,
    QUOTESTREEROOT,
    CHARTSTREEROOT,
    CONTRACTTREEROOT,
    REBATEAGREEMENTTREEROOT,
    PRICEGRIDTREEROOT,
    COMPLETECALULATIONRESULTS,
    ACTIVECALULATIONRESULTS,
    PREVIOUSCALULATIONRESULTS,
    BASE,
    OTHER,
    DEFAULT,
    MODELNATURE_SEGMENTATION,
    MODELNATURE_OPTIMIZATIONENGINE,
    MODELNATURE_GENERIC;

    @Override
    public String toString() {
        // Returns the constant name unchanged, so the text matches the declared identifier exactly
        // and renaming a constant changes what the formatter receives.
        return this.name().toString();
    }
}
