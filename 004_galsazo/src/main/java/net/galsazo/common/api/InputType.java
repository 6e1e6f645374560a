package net.galsazo.common.api;

/**
 * The kinds of logic inputs. The constant names are the type strings the server uses for a
 * context parameter.
 */
public enum InputType {
    /**
     * Renaming a constant changes the type string sent to the server for that input.
     */
    ADVANCEDHIDDEN,
    BOOLEANUSERENTRY,
    BUTTON,
    CHECKLIST,
    CONFIGURATOR,
    CUSTOMER,
    CUSTOMERGROUP,
    DATERANGEUSERENTRY,
    DATETIMEUSERENTRY,
    DATEUSERENTRY,
    DMDIMFILTER,
    DMFILTERBUILDER,
    FILTERBUILDER,
    FORMATTEDTEXTAREA,
    HIDDEN,
    INLINECONFIGURATOR,
    INPUTMATRIX,
    INTEGERUSERENTRY,
    LABEL,
    MASSUPDATE,
    MATRIX,
    MATRIX2D,
    MULTITIERENTRY,
    OPTION,
    OPTIONS,
    PRODUCT,
    PRODUCTGROUP,
    RADIO,
    STRINGUSERENTRY,
    TABLE,
    TEXTUSERENTRY,
    TIMEUSERENTRY,
    USER,
    USERENTRY
}
