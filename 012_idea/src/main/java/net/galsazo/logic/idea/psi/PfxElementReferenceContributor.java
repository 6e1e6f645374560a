/*
 * Attaches references to Groovy string literals that are direct arguments of method calls, so the
 * IDE can resolve and complete them. The registered provider keeps only literals inside an
 * argument list and passes them to resolveReference. That method first matches the full callee
 * text, such as api.vLookup, and then the callee's canonical name. From these it picks a reference
 * type, using the literal's argument position for some methods. A literal that matches nothing
 * gets no reference.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.GroovyLanguage;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path.GrMethodCallExpression;
import org.jetbrains.plugins.groovy.lang.psi.patterns.GroovyPatterns;

public class PfxElementReferenceContributor extends PsiReferenceContributor {

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // The pattern limits the provider to Groovy string literals, and the cast to GrLiteral
        // below relies on it.
        registrar.registerReferenceProvider(
                GroovyPatterns.stringLiteral().withLanguage(GroovyLanguage.INSTANCE),
                new PsiReferenceProvider() {

                    @NotNull
                    @Override
                    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
                        // Only literals directly inside an argument list qualify. A string nested
                        // in another expression, such as a map or a concatenation, has a different
                        // parent and gets the empty array.
                        if (element.getParent() instanceof GrArgumentList) {
                            PsiReference psiReference = resolveReference((GrLiteral) element, (GrArgumentList) element.getParent());
                            if (psiReference != null) {
                                return new PsiReference[]{psiReference};
                            }
                        }
                        return PsiReference.EMPTY_ARRAY;
                    }

                }
        );
    }

    public static PsiReference resolveReference(@NotNull GrLiteral element, @NotNull GrArgumentList psiElement) {
        // When the literal's value is not a String, all matching is skipped and null is returned.
        Object value = element.getValue();
        PsiElement psiParent = psiElement.getParent();

        if (value instanceof String && psiParent instanceof GrMethodCallExpression) {
            // The first child of the call expression is the callee. For api.vLookup(...) it is the
            // reference expression whose text is api.vLookup.
            PsiElement methodCall = psiParent.getFirstChild();
            if (!(methodCall instanceof GrReferenceExpression)) {
                return null;
            }

            // Position of the literal among the argument list's children. In api.vLookup("Prices",
            // "Sku") the first literal gives 0 and the second gives 1.
            int argumentIndex = ArrayUtil.indexOf(element.getParent().getChildren(), element);

            // Compares the exact source text of the callee, so only calls written with the api
            // qualifier followed by a dot match here. Any other callee goes on to the second
            // switch.
            switch (methodCall.getText()) {
                case "api.findLookupTable":
                case "api.findLookupTableValues":
                case "api.vLookup":
                case "api.bom":
                    // Index 0 names the table and index 1 a field of it. Any later argument
                    // becomes a product metadata reference.
                    if (argumentIndex == 0) {
                        return new PfxLookupTableReference(element);
                    } else if (argumentIndex == 1) {
                        return new PfxLookupTableFieldReference(element);
                    }
                    return new PfxProductMetaReference(element);
                case "api.product":
                    return new PfxProductMetaReference(element);
                case "api.customer":
                    return new PfxCustomerMetaReference(element);
                case "api.productExtension":
                    return new PfxProductExtensionReference(element);
                case "api.customerExtension":
                    return new PfxCustomerExtensionReference(element);
                case "api.pricelist":
                case "api.pricelistItem":
                case "api.getPricelistItem":
                    return new PfxPriceListReference(element);
                case "api.find":
                case "api.count":
                case "api.add":
                case "api.addOrUpdate":
                case "api.update":
                case "api.delete":
                case "api.stream":
                case "api.emitPersistedObject":
                    // Only the first argument gets the full type-code list. Any later literal
                    // falls through into the next group and is offered only the related type
                    // codes.
                    if (argumentIndex == 0) {
                        return new PfxTypeCodeReference(element);
                    }
                case "api.productToRelatedObjectsFilter":
                case "api.relatedObjectToProductsFilter":
                case "api.customerToRelatedObjectsFilter":
                case "api.relatedObjectToCustomersFilter":
                    return new PfxTypeCodeReference(element, PfxTypeCodeReference.RELATED_TYPE_CODES);
                case "api.getElement":
                    return new PfxElementReference(element, (String) value);
                case "api.findDataLoad":
                    return new PfxDataLoadReference(element);
                case "api.getManualOverride":
                case "api.removeManualOverride":
                    return new PfxElementReference(element, (String) value);
                case "api.isUserInGroup":
                    return new PfxUserGroupReference(element);
                case "api.buildFlexChart":
                    return new PfxFlexChartTemplateReference(element);
                case "api.getDatamartRowSet":
                    return new PfxDatamartRowSetReference(element);
            }

            // The instanceof check above returned early otherwise, so this cast succeeds. The
            // canonical text is compared against bare method names.
            GrReferenceExpression methodReferenceExpression = (GrReferenceExpression) methodCall;
            switch (methodReferenceExpression.getCanonicalText()) {
                case "getDataSource":
                    return new PfxDataSourceReference(element);
                case "getDatamart":
                    return new PfxDataMartReference(element);
            }
        }

        // Reached when the value is not a String, when the argument list does not belong to a
        // method call, or when neither switch matches the callee.
        return null;
    }

}
