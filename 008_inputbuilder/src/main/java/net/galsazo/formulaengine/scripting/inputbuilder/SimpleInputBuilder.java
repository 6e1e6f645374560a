/*
 * Builder for single-value inputs whose extra settings are written onto cp. Data type, format,
 * bounds, lengths and the value list go in as config parameters, and the rich-text flag goes in as
 * a formatting option. Each setter returns the raw SimpleInputBuilder so it chains with the
 * inherited setters.
 */
package net.galsazo.formulaengine.scripting.inputbuilder;

import java.util.Date;
import java.util.List;

import net.galsazo.common.api.InputType;

public class SimpleInputBuilder<VT> extends AbstractInputBuilder<SimpleInputBuilder, VT> {

   private final String functionName;

   /**
    * The constructor is protected, so instances come from InputBuilderFactory or from subclasses
    * in this package.
    */
   protected SimpleInputBuilder(InputBuilderContext builderContext, String paramName, InputType inputType, final String functionName) {
      super(builderContext, inputType, paramName);
      this.functionName = functionName;
   }


   public SimpleInputBuilder setDataType(String dataType) {
      // A null data type leaves any earlier value untouched, whereas the other setters here pass
      // null on to cp as given.
      if (dataType != null) {
         cp.setConfigParameter("dataType", dataType);
      }
      return this;
   }

   public SimpleInputBuilder setFormatType(String formatType) {
      cp.setConfigParameter("formatType", formatType);
      return this;
   }

   public SimpleInputBuilder setInputType(String inputType) {
      cp.setConfigParameter("inputType", inputType);
      return this;
   }

   public SimpleInputBuilder setRounding(boolean doRound) {
      cp.setConfigParameter("rounding", doRound);
      return this;
   }

   public SimpleInputBuilder setDecimalPlaces(String mode) {
      cp.setConfigParameter("decimalPlaces", mode);
      return this;
   }

   /**
    * The Integer and Date overloads of setMax both write the same max key, as the two setMin
    * overloads both write min.
    */
   public SimpleInputBuilder setMax(Integer max) {
      cp.setConfigParameter("max", max);
      return this;
   }

   public SimpleInputBuilder setMax(Date max) {
      cp.setConfigParameter("max", max);
      return this;
   }

   public SimpleInputBuilder setMaxLength(Integer maxLen) {
      cp.setConfigParameter("maxLength", maxLen);
      return this;
   }

   public SimpleInputBuilder setMin(Integer min) {
      cp.setConfigParameter("min", min);
      return this;
   }

   public SimpleInputBuilder setMin(Date min) {
      cp.setConfigParameter("min", min);
      return this;
   }

   public SimpleInputBuilder setMinLength(Integer minLen) {
      cp.setConfigParameter("minLength", minLen);
      return this;
   }

   public SimpleInputBuilder setList(List l) {
      cp.setConfigParameter("list", l);
      return this;
   }

   public SimpleInputBuilder setRichTextEditor(boolean rte) {
      cp.setFormattingOption("richTextEditor", rte);
      return this;
   }

}
