/*
 * Popup field whose value is a list of maps, kept as JSON text and edited in InputMatrixDialog.
 * The column definitions come from the parameter config's "columns" entry and become the dialog's
 * single constructor argument. setData serializes lists, and getData parses the text back.
 */
package net.galsazo.logic.idea.forms.components;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.Utils;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormDialogPopupComponentList extends FormDialogPopupComponent {
    private static final Logger log = Logger.getInstance(FormDialogPopupComponentList.class);
    private static final String COLUMNS = "columns";

    public FormDialogPopupComponentList(@NotNull ContextParameterIdea param) {
        super( param.getName(), InputMatrixDialog.class, getColumns(param));
        setData( param.getValue());
    }

    private static List getColumns(@NotNull ContextParameterIdea parameter) {
        final Object parameterConfig = parameter.getParameterConfig();
        // Without a config the dialog gets an empty column list. A config that has no "columns"
        // entry passes null.
        return parameterConfig == null ? new ArrayList() : (ArrayList) ((Map) parameterConfig).get(COLUMNS );
    }

    public void setData(Object list) {
        // Anything that is not a List clears the field by passing null.
        super.setData(list instanceof List ? writeAsString(list) : null);
    }

    @Override
    public List<BaseMap> getData() {
        return readList(getText());
    }

    public static List<BaseMap> readList(final String str) {
        try {
            // Empty text reads as null. Malformed JSON is logged and also gives null.
            return StringUtils.isEmpty(str) ? null : Utils.getObjectMapper().readValue(str, new TypeReference<List<BaseMap>>() {});
        } catch (IOException e) {
            log.error(e);
            return null;
        }
    }
}
