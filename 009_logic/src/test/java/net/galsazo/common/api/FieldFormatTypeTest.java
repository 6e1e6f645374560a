package net.galsazo.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Objects;

import net.galsazo.common.api.pa.FieldType;

import org.junit.jupiter.api.Test;

class FieldFormatTypeTest {

    @Test
    void formatTypesAreFoundByTheirStoredName() {
        assertEquals(FieldFormatType.MONEY_EUR, FieldFormatType.get("MONEY_EUR"));
        assertEquals("EUR", FieldFormatType.get("MONEY_EUR").toString().substring(6));
        assertNull(FieldFormatType.get("money_eur"));
        assertNull(FieldFormatType.get(null));
    }

    @Test
    void formatTypesMapOntoFieldTypes() {
        assertEquals(FieldType.MONEY, FieldType.toType(FieldFormatType.MONEY_CHF));
        assertEquals(FieldType.NUMBER, FieldType.toType(FieldFormatType.PERCENT));
        assertEquals(FieldType.LOB, FieldType.toType(FieldFormatType.COMPLEX));
        assertThrows(IllegalArgumentException.class, () -> FieldType.toType((FieldFormatType) null));
    }

    @Test
    void naturesAreFoundByTheirDatabaseValues() {
        // every nature but DEFAULT has its own database value: the lookups go by it
        assertEquals(FormulaNature.values().length - 1,
                Arrays.stream(FormulaNature.values()).map(FormulaNature::getDbValue).filter(Objects::nonNull).distinct().count());
        assertEquals(FormulaNature.MODEL_PARALLEL_CALCULATION,
                FormulaNature.getViaDBValue(FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue()));
        assertEquals(FormulaNature.DEFAULT, FormulaNature.getViaDBValue(null));
        assertEquals(WorkflowFormulaNature.WORKFLOW_POST_STEP_LOGIC,
                WorkflowFormulaNature.getViaDBValue(WorkflowFormulaNature.WORKFLOW_POST_STEP_LOGIC.getDbValue()));
        assertNull(WorkflowFormulaNature.getViaDBValue("unknown"));
    }

    @Test
    void workflowTypesAreFoundByName() {
        assertEquals(WorkflowType.CUSTOMFORM, WorkflowType.fromName("customform"));
        assertNull(WorkflowType.fromName("nothing"));
        assertThrows(IllegalArgumentException.class, () -> WorkflowType.of("nothing"));
    }
}
