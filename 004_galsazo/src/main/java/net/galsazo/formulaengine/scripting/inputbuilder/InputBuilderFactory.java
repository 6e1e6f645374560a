package net.galsazo.formulaengine.scripting.inputbuilder;

import java.math.BigDecimal;

import net.galsazo.common.api.InputType;
import net.galsazo.lmformulaengine.LmFormulaEngineContext;

/**
 * One factory shares a single InputBuilderContext across every builder it creates.
 */
public class InputBuilderFactory {
    private final InputBuilderContext builderContext ;

    public InputBuilderFactory(LmFormulaEngineContext context, Object callback) {
        // The callback is passed through to the context as is; this class never reads it.
        builderContext = new InputBuilderContext(context, callback);
    }

    /**
     * Build a numeric user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<BigDecimal> createUserEntry(String paramName) {
        // Raw constructor call: the declared value type in the return signature is not checked
        // against the input type at compile time.
        return new SimpleInputBuilder(builderContext, paramName, InputType.USERENTRY, null);
    }

    /**
     * Build an Integer user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<Integer> createIntegerUserEntry(String paramName) {
        return new SimpleInputBuilder(builderContext, paramName, InputType.INTEGERUSERENTRY, null);
    }

    /**
     * Build a Boolean user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<Boolean> createBooleanUserEntry(String paramName) {
        return new SimpleInputBuilder(builderContext, paramName, InputType.BOOLEANUSERENTRY, null);
    }

    /**
     * Build a Date user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<String> createDateUserEntry(String paramName) {
        // Date, time and date-time entries are typed as String values, so callers pass formatted
        // text rather than date objects.
        return new SimpleInputBuilder(builderContext, paramName, InputType.DATEUSERENTRY, null);
    }

    /**
     * Build a DateRange user entry
     * @param paramName parameter name
     * @return DateRangeInputBuilder instance
     */
    public DateRangeInputBuilder createDateRangeUserEntry(String paramName) {
        return new DateRangeInputBuilder(builderContext, paramName);
    }

    /**
     * Build a Time user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<String> createTimeUserEntry(String paramName) {
        return new SimpleInputBuilder(builderContext, paramName, InputType.TIMEUSERENTRY, null);
    }

    /**
     * Build a combined Date+Time user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<String> createDateTimeUserEntry(String paramName) {
        return new SimpleInputBuilder(builderContext, paramName, InputType.DATETIMEUSERENTRY, null);
    }

    /**
     * Build a Radio Button. Use {@link OptionInputBuilder#setValueRadio} of this builder to add options.
     * @param paramName parameter name
     * @return OptionInputBuilder instance
     */
    public OptionInputBuilder createRadioEntry(String paramName) {
        return new OptionInputBuilder(builderContext, InputType.RADIO, paramName);
    }

    /**
     * Build a Hidden utility parameter
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<Object> createHiddenEntry(String paramName) {
        // Hidden entries accept any value type, hence Object.
        return new SimpleInputBuilder(builderContext, paramName, InputType.HIDDEN, null);
    }

    /**
     * Build a String text entry
     * @param paramName parameter name
     * @return StringInputBuilder instance
     */
    public StringInputBuilder<String> createStringUserEntry(String paramName) {
        return new StringInputBuilder(builderContext, paramName);
    }

    /**
     * Build a Text user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<String> createTextUserEntry(String paramName) {
        return new SimpleInputBuilder(builderContext, paramName, InputType.TEXTUSERENTRY, null);
    }

    /**
     * Build a USER user entry
     * @param paramName parameter name
     * @return SimpleInputBuilder instance
     */
    public SimpleInputBuilder<String> createAnyUserEntry(String paramName) {
        return new SimpleInputBuilder(builderContext, paramName, InputType.USER, null);
    }

    /**
     * Build a VLookup user entry. Use {@link VLookupBuilder#setValueLookup} of this builder
     * to define options lookup logic
     * @param paramName parameter name
     * @return VLookupBuilder instance
     */
    public VLookupBuilder createVLookup(String paramName) {
        return new VLookupBuilder(builderContext, paramName);
    }

    /**
     * Build a Product Entry with default name
     * @return ProductInputBuilder instance
     */
    public ProductInputBuilder createProductEntry() {
        // Default name is fixed; two default product entries in the same logic share the name and
        // the same parameter value.
        return new ProductInputBuilder(builderContext, "ProductSKU");
    }

    /**
     * Build a Product Entry
     * @param paramName string
     * @return ProductInputBuilder instance
     */
    public ProductInputBuilder createProductEntry(String paramName) {
        return new ProductInputBuilder(builderContext, paramName);
    }

    /**
     * Build a Product Group Entry with default name
     * @return PCGroupInputBuilder instance
     */
    public PCGroupInputBuilder createProductGroupEntry() {
        // Product and customer groups share PCGroupInputBuilder; only the InputType passed here
        // tells them apart.
        return new PCGroupInputBuilder(builderContext, InputType.PRODUCTGROUP, "ProductGroup");
    }

    /**
     * Build a Product Group Entry
     * @param paramName string
     * @return PCGroupInputBuilder instance
     */
    public PCGroupInputBuilder createProductGroupEntry(String paramName) {
        return new PCGroupInputBuilder(builderContext, InputType.PRODUCTGROUP, paramName);
    }

    /**
     * Build a Customer Entry with default name
     * @return CustomerInputBuilder instance
     */
    public CustomerInputBuilder createCustomerEntry() {
        // Default name is fixed, as for the default product entry.
        return new CustomerInputBuilder(builderContext, "Customer");
    }

    /**
     * Build a Customer Entry
     * @param paramName string
     * @return CustomerInputBuilder instance
     */
    public CustomerInputBuilder createCustomerEntry(String paramName) {
        return new CustomerInputBuilder(builderContext, paramName);
    }

    /**
     * Build a Customer Group Entry with default name
     * @return PCGroupInputBuilder instance
     */
    public PCGroupInputBuilder createCustomerGroupEntry() {
        return new PCGroupInputBuilder(builderContext, InputType.CUSTOMERGROUP, "CustomerGroup");
    }

    /**
     * Build a Customer Group Entry
     * @param paramName string
     * @return PCGroupInputBuilder instance
     */
    public PCGroupInputBuilder createCustomerGroupEntry(String paramName) {
        return new PCGroupInputBuilder(builderContext, InputType.CUSTOMERGROUP, paramName);
    }

    /**
     * Build an Option entry (single choice). Use {@link OptionInputBuilder#setValueOption} method to add options.
     * @param paramName parameter name
     * @return OptionInputBuilder instance
     */
    public OptionInputBuilder createOptionEntry(String paramName) {
        return new OptionInputBuilder(builderContext, InputType.OPTION, paramName);
    }

    /**
     * Build an Options entry (multiple choice). Use {@link OptionInputBuilder#setValueOptions} method to add options.
     * @param paramName parameter name
     * @return OptionInputBuilder instance
     */
    public OptionInputBuilder createOptionsEntry(String paramName) {
        // Same builder as a single option entry; OPTIONS selects multiple choice.
        return new OptionInputBuilder(builderContext, InputType.OPTIONS, paramName);
    }

    /**
     * Build an Input Matrix parameter
     * @param paramName parameter name
     * @return InputMatrixInputBuilder instance
     */
    public InputMatrixInputBuilder createInputMatrix(String paramName) {
        return new InputMatrixInputBuilder(builderContext, paramName);
    }

    /**
     * Build a Filter Data parameter
     * @param paramName parameter name
     * @param typeCode type code
     * @return FilterBuilderInputBuilder instance
     */
    public FilterBuilderInputBuilder createFilterBuilder(String paramName, String typeCode) {
        return new FilterBuilderInputBuilder(builderContext, paramName, typeCode);
    }

    /**
     * Build a Configurator Entry
     * @param paramName parameter name
     * @param formulaName formula name
     * @param isInline whether the configurator is inline
     * @return new ConfiguratorInputBuilder instance
     */
    public ConfiguratorInputBuilder createConfiguratorInputBuilder(String paramName, String formulaName, boolean isInline) {
        return new ConfiguratorInputBuilder(builderContext, paramName, formulaName, isInline);
    }

    /**
     * Build a Data Model filter
     * @param paramName parameter name
     * @param fcTypedId typed id
     * @param field field name
     * @return DmFilterBuilder instance
     */
    public DmFilterBuilder createDmFilter(String paramName, String fcTypedId, String field) {
        return new DmFilterBuilder(builderContext, paramName, fcTypedId, field);
    }

    /**
     * Build a Multi-Tiered parameter
     * @param paramName parameter name
     * @return MultiTierInputBuilder instance
     */
    public MultiTierInputBuilder createMultiTierEntryInputBuilder(String paramName) {
        return new MultiTierInputBuilder(builderContext, paramName);
    }
}
