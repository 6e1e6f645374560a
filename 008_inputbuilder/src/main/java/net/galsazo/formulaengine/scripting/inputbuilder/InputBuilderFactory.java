/*
 * Hands out input builders that all share one InputBuilderContext, which the constructor makes
 * once from the engine context and the callback. Each create method picks the builder class and
 * InputType for one kind of input and passes the parameter name through. The product, customer and
 * group variants that take no name fall back to fixed default names. Callers then chain setters on
 * the returned builder and read or publish the parameter themselves, because the factory keeps no
 * record of what it created.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import java.math.BigDecimal;

import net.galsazo.common.api.InputType;
import net.galsazo.lmformulaengine.LmFormulaEngineContext;

public class InputBuilderFactory {

   /**
    * Every builder this factory creates receives this same object, so all of them read values
    * from, and report missing parameters to, the same engine context.
    */
   private final InputBuilderContext builderContext;

   public InputBuilderFactory(LmFormulaEngineContext context, Object callback) {
      builderContext = new InputBuilderContext(context, callback);
   }

   public SimpleInputBuilder<BigDecimal> createUserEntry(String paramName) {
      // Plain user entries are typed BigDecimal. The last argument, functionName, is null in every
      // SimpleInputBuilder created here.
      return new SimpleInputBuilder<BigDecimal>(builderContext, paramName, InputType.USERENTRY, null);
   }

   public SimpleInputBuilder<Integer> createIntegerUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.INTEGERUSERENTRY, null);
   }

   public SimpleInputBuilder<Boolean> createBooleanUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.BOOLEANUSERENTRY, null);
   }

   /**
    * Date, time and date-time entries use String as their value type, so setValue takes their
    * textual form.
    */
   public SimpleInputBuilder<String> createDateUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.DATEUSERENTRY, null);
   }

   public DateRangeInputBuilder createDateRangeUserEntry(String paramName) {
      return new DateRangeInputBuilder(builderContext, paramName);
   }

   public SimpleInputBuilder<String> createTimeUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.TIMEUSERENTRY, null);
   }

   public SimpleInputBuilder<String> createDateTimeUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.DATETIMEUSERENTRY, null);
   }

   /**
    * Radio, option and options entries all use OptionInputBuilder and differ only in the InputType
    * passed to it.
    */
   public OptionInputBuilder createRadioEntry(String paramName) {
      return new OptionInputBuilder(builderContext, InputType.RADIO, paramName);
   }

   /**
    * A hidden entry's setValue accepts any Object.
    */
   public SimpleInputBuilder<Object> createHiddenEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.HIDDEN, null);
   }

   public ButtonInputBuilder createButtonEntry(String paramName) {
      // The diamond creates a generic instance, but the declared return type is raw, so callers
      // receive a raw ButtonInputBuilder.
      return new ButtonInputBuilder<>(builderContext, paramName);
   }

   public StringInputBuilder<String> createStringUserEntry(String paramName) {
      return new StringInputBuilder<>(builderContext, paramName);
   }

   public SimpleInputBuilder<String> createTextUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.TEXTUSERENTRY, null);
   }

   public SimpleInputBuilder<String> createAnyUserEntry(String paramName) {
      return new SimpleInputBuilder<>(builderContext, paramName, InputType.USER, null);
   }

   public VLookupBuilder createVLookup(String paramName) {
      return new VLookupBuilder(builderContext, paramName);
   }

   public ProductInputBuilder createProductEntry() {
      // The parameter name defaults to ProductSKU; the overload below takes a custom name.
      return new ProductInputBuilder(builderContext, "ProductSKU");
   }

   public ProductInputBuilder createProductEntry(String paramName) {
      return new ProductInputBuilder(builderContext, paramName);
   }

   public PCGroupInputBuilder createProductGroupEntry() {
      // Product and customer groups share PCGroupInputBuilder and are told apart by the InputType,
      // PRODUCTGROUP or CUSTOMERGROUP. The forms without a name default to ProductGroup and
      // CustomerGroup.
      return new PCGroupInputBuilder(builderContext, InputType.PRODUCTGROUP,"ProductGroup");
   }

   public PCGroupInputBuilder createProductGroupEntry(String paramName) {
      return new PCGroupInputBuilder(builderContext,InputType.PRODUCTGROUP,  paramName);
   }

   public CustomerInputBuilder createCustomerEntry() {
      // The parameter name defaults to Customer when no name is given.
      return new CustomerInputBuilder(builderContext, "Customer");
   }

   public CustomerInputBuilder createCustomerEntry(String paramName) {
      return new CustomerInputBuilder(builderContext, paramName);
   }

   public PCGroupInputBuilder createCustomerGroupEntry() {
      return new PCGroupInputBuilder(builderContext, InputType.CUSTOMERGROUP,"CustomerGroup");
   }

   public PCGroupInputBuilder createCustomerGroupEntry(String paramName) {
      return new PCGroupInputBuilder(builderContext, InputType.CUSTOMERGROUP,paramName);
   }

   public OptionInputBuilder createOptionEntry(String paramName) {
      return new OptionInputBuilder(builderContext, InputType.OPTION, paramName);
   }

   public OptionInputBuilder createOptionsEntry(String paramName) {
      return new OptionInputBuilder(builderContext, InputType.OPTIONS, paramName);
   }

   public InputMatrixInputBuilder createInputMatrix(String paramName) {
      return new InputMatrixInputBuilder(builderContext, paramName);
   }

   public FilterBuilderInputBuilder createFilterBuilder(String paramName, String typeCode) {
      return new FilterBuilderInputBuilder(builderContext, paramName, typeCode);
   }

   public ConfiguratorInputBuilder createConfiguratorInputBuilder(String paramName, String formulaName, boolean isInline) {
      return new ConfiguratorInputBuilder<>(builderContext, paramName, formulaName, isInline);
   }

   public DmFilterBuilder createDmFilter(String paramName, String fcTypedId, String field) {
      return new DmFilterBuilder(builderContext, paramName, fcTypedId, field);
   }

   public MultiTierInputBuilder createMultiTierEntryInputBuilder(String paramName) {
      return new MultiTierInputBuilder<>(builderContext, paramName);
   }

}
