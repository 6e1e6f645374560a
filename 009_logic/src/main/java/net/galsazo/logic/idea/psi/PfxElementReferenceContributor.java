/*
 * Attaches references to string literals passed as arguments to Groovy method calls, which gives
 * those literals completion variants. The registered provider keeps only literals whose parent is
 * an argument list and hands them to resolveReference. resolveReference picks a reference class
 * from the callee text and, for lookup-table calls, from the argument position. When it returns
 * null, the literal gets no references.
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

    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(GroovyPatterns.stringLiteral().withLanguage(GroovyLanguage.INSTANCE), new PsiReferenceProvider() {
            @NotNull
            @Override
            public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
                // Literals whose parent is anything other than an argument list are ignored. The
                // casts rely on the registered pattern matching only Groovy string literals.
                if (element.getParent() instanceof GrArgumentList) {
                    PsiReference psiReference = resolveReference((GrLiteral) element, (GrArgumentList) element.getParent());
                    if (psiReference != null) {
                        return new PsiReference[]{psiReference};
                    }
                }
                return PsiReference.EMPTY_ARRAY;
            }
        });
    }

    /**
     * Returns the reference for a string literal given its enclosing argument list. It returns
     * null when the literal's value is not a String, the list's parent is not a method call headed
     * by a reference expression, or the callee matches no known name.
     */
    public static PsiReference resolveReference(@NotNull GrLiteral element, @NotNull GrArgumentList psiElement) {
        Object value = element.getValue();
        PsiElement methodCall = psiElement.getParent();
        if (value instanceof String && methodCall instanceof GrMethodCallExpression && methodCall.getFirstChild() instanceof GrReferenceExpression) {
            // This is the literal's position among the argument list's children. For
            // api.vLookup("Prices", "Amount") it is 0 for "Prices" and 1 for "Amount", and -1 if
            // the literal is not a direct child.
            int paramId = ArrayUtil.indexOf(element.getParent().getChildren(), element);
            // The match is on the exact source text of the callee, so these cases apply only when
            // it is written literally as "api." plus the method name, with nothing in between.
            switch (methodCall.getFirstChild().getText()) {
                case "api.getManualOverride":
                case "api.getElement":
                case "api.removeManualOverride":
                    return new PfxElementReference(element, (String) value);
                case "api.vLookup":
                case "api.findLookupTable":
                case "api.findLookupTableValues":
                case "api.bom":
                    // The first argument names the lookup table and the second names a field of
                    // that table, which PfxLookupTableFieldReference reads back from argument 0.
                    if (paramId == 0) {
                        return new PfxLookupTableReference(element);
                    } else if (paramId == 1) {
                        return new PfxLookupTableFieldReference(element);
                    }
                    // any further argument falls through to the product meta reference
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
                    return new PfxTypeCodeReference(element);
                case "api.productToRelatedObjectsFilter":
                case "api.relatedObjectToProductsFilter":
                case "api.customerToRelatedObjectsFilter":
                case "api.relatedObjectToCustomersFilter":
                    return new PfxTypeCodeReference(element, PfxTypeCodeReference.RELATED_TYPE_CODES);
                case "api.findDataLoad":
                    return new PfxDataLoadReference(element);
                case "api.isUserInGroup":
                    return new PfxUserGroupReference(element);
                case "api.buildFlexChart":
                    return new PfxFlexChartTemplateReference(element);
                case "api.getDatamartRowSet":
                    return new PfxDatamartRowSetReference(element);
                default:
                    // Callees not written as one of the texts above are matched on the reference
                    // expression's canonical text instead. Only getDataSource and getDatamart are
                    // recognised here, and anything else leaves the switch and reaches the null
                    // return.
                    switch (((GrReferenceExpression) methodCall.getFirstChild()).getCanonicalText()) {
                        case "getDataSource":
                            return new PfxDataSourceReference(element);
                        case "getDatamart":
                            return new PfxDataMartReference(element);
                    }
            }
        }
        // A null result makes the provider return an empty array, so the literal carries no
        // reference.
        return null;
    }

}
