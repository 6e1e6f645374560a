/*
 * Completes field names of a lookup table for the second argument of a call, using the table named
 * by the first argument. It finds the table in the metadata cache by that name, reads its id, and
 * lists the field metadata stored under that id. Variants are rebuilt on each call.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;

public class PfxLookupTableFieldReference extends PfxAbstractReference {

    public PfxLookupTableFieldReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        MetadataCache metaCache = getMetadataCache();
        // Without metadata there is nothing to look up, so an empty array is returned.
        if (metaCache == null)
        {
            return new LookupElement[0];
        }
        List<LookupElement> variants = new ArrayList<>();
        try {
            // Argument 0 of the same argument list holds the table name; if it is not a literal,
            // no variants are produced.
            PsiElement literal = myElement.getParent().getChildren()[0];
            if (literal instanceof GrLiteral) {
                Object tableName = ((GrLiteral) literal).getValue();
                // The table is looked up by the literal's value, and an unknown name yields null
                // and an empty result.
                BaseMap table = metaCache.getDataObjects(TypeCode.LOOKUPTABLE).get(tableName);
                if (table != null) {
                    long tableId = table.getLongValue("id");
                    // Field metadata is keyed by table id rather than name, so the id read above
                    // links the two lookups.
                    Map<String,BaseMap> fields = metaCache.getMetasForInstances(TypeCode.LOOKUPTABLE).get(tableId);
                    if (fields != null) {
                        // Fields without a label are skipped.
                        for (BaseMap meta : fields.values()) {
                            String name = meta.getStringValue("label");
                            if (name != null) {
                                // Each variant shows the label, with the field name as grey tail
                                // text and the field type as type text. The extra lookup string
                                // lets typing the field name match as well.
                                variants.add(
                                        LookupElementBuilder.create(name).withIcon(PFXIcons.PRICING_PARAMETERS)
                                                .withTailText(" " + meta.getStringValue("fieldName"), true)
                                                .withTypeText(FieldNode.getFieldTypeDescription(meta.getIntValue("fieldType")))
                                                .withLookupString(meta.getStringValue("fieldName"))
                                );
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception ends the scan, and the variants gathered so far are returned.
        return variants.toArray();
    }

}
