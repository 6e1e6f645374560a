/*
 * Describes each kind of transformable object by pairing a TypeDescriptor with a display label and
 * an icon, with one concrete subclass per kind. Two shared static arrays hold one instance of
 * every subclass. DESCRIPTORS_DEPLOYMENT_ORDER keeps them in the written order, and
 * ALL_DESCRIPTORS holds the same instances sorted by label. Both arrays are built during class
 * initialization, so each subclass's getLabel must already answer by then.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;

import net.galsazo.logic.idea.util.SpecialTheme;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public abstract class AbstractTypeDescriptorIdea {
   private Icon icon;

   protected AbstractTypeDescriptorIdea(Icon icon) {
      this.icon = icon;
   }

   protected AbstractTypeDescriptorIdea() {
   }

   public abstract TypeDescriptor getObjectType();

   public abstract String getLabel();

   /**
    * The stored icon is never returned directly; it is passed to SpecialTheme.getIcon on every
    * call, and it stays null when the no-argument constructor was used.
    */
   public Icon getIcon(){
      return SpecialTheme.getIcon(icon);
   }



   /**
    * returns index of the calculation logic descriptor in ALL_DESCRIPTORS, or -1 if absent
    */
   public static int getDefaultIndex() {
      // The index refers to the label-sorted array, not to deployment order, so adding a
      // descriptor whose label sorts before "Calculation logics (F)" shifts the result.
      int index = 0;
      for (AbstractTypeDescriptorIdea descriptorIdea : ALL_DESCRIPTORS) {
         if (descriptorIdea instanceof CalculationLogicDescriptor) {
            return index;
         }
         index++;
      }
      return -1;
   }


   /**
    * A new subclass must be listed here to appear in either array.
    */
   public static AbstractTypeDescriptorIdea[] DESCRIPTORS_DEPLOYMENT_ORDER = {
         new GroupDescriptor(),
         new BusinessRoleDescriptor(),
         new UserDescriptor(),
         new PriceParameterDescriptor(),

         new ProductAttributeDescriptor(),
         new ProductExtensionDescriptor(),
         new ProductCompetitionDescriptor(),

         new CustomerAttributeDescriptor(),
         new CustomerExtensionDescriptor(),
         new PriceRecordAttributeDescriptor(),

         new ContractAttributeDescriptor(),
         new ContractTermTypeAttributeDescriptor(),
         new ContractTermTypeDescriptor(),

         new DealPlanTypeDescriptor(),

         new RebateAgreementTypeDescriptor(),
         new RebateTypeAttributeDescriptor(),
         new RebateTypeDescriptor(),

         new RebateRecordAttributeDescriptor(),

         new RebateAgreementTemplateAttributeDescriptor(),
         new RebateAgreementTemplateDescriptor(),

         new DataSourceDescriptor(),
         new DataMartDescriptor(),
         new CalculationLogicDescriptor(),
         new WorkflowFormulaDescriptor(),
         new DashboardDescriptor(),
         new ConfigurationWizardDescriptor(),
         new SavedChartDescriptor(),
         new DataLoadDescriptor(),
         new SimulationPADescriptor(),
         new AdvancedConfigurationDescriptor(),
         new MessageTemplateDescriptor(),

         new PayoutRecordAttributeDescriptor(),

         new QuoteAttributeDescriptor(),
         new QuoteTypeAttributeDescriptor(),
         new QuoteTypeDescriptor(),

         new ClaimTypeDescriptor(),

         new RollupDescriptor(),

         new DataChangeRequestTypeDescriptor(),
         new PublishingTemplateDescriptor(),
         new CalculatedFieldSetDescriptor(),

         new PriceListPriceGridTypeDescriptor(),
         new PriceGridDescriptor(),

         new ModelClassDescriptor(),
         new ModelTypeDescriptor(),
         new CalculationFlowDescriptor(),
         new PriceOptimizerModelDescriptor(),

         new ManualPricelistDescriptor(),
         new PreferenceDescriptor(),
         new SellerDescriptor()

   };



   /**
    * The clone is a separate array holding the same instances, so sorting it leaves
    * DESCRIPTORS_DEPLOYMENT_ORDER in its written order.
    */
   public static AbstractTypeDescriptorIdea[] ALL_DESCRIPTORS = DESCRIPTORS_DEPLOYMENT_ORDER.clone();

   static {
      // Runs once with case-sensitive String order, for example "Data Chg Req Type (DCRT)" before
      // "Datamarts (DM)" because a space precedes 'm'. The sort is stable, so equal labels keep
      // their deployment order, and a null label throws here.
      Arrays.sort(ALL_DESCRIPTORS, Comparator.comparing(AbstractTypeDescriptorIdea::getLabel));
   }
}
