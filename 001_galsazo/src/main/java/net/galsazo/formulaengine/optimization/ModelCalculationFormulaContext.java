/*
 * Joins the read and write formula-context operations into one interface and provides
 * ForFormulaDeployment, a final implementation in which each call does nothing. Its name and table
 * getters return null, state gives an empty map, addTable returns null, loadTable reports zero
 * records, and the void methods leave all state unchanged.
 */
package net.galsazo.formulaengine.optimization;

import java.util.Map;

public interface ModelCalculationFormulaContext extends ModelFormulaContextReadWrite {

    final class ForFormulaDeployment implements ModelCalculationFormulaContext {

        @Override
        public String uniqueName() {
            return null;
        }

        @Override
        public String label() {
            return null;
        }

        @Override
        public Map<String, Object> state() {
            // Map.of() is immutable, so a formula that tries to put into the returned state gets
            // an UnsupportedOperationException.
            return Map.of();
        }

        @Override
        public Object table(String name) {
            return null;
        }

        @Override
        public void startJobTriggerCalculation(String imageName, String imageTag, String parameters, String calculationContext) {
            // no-op
        }

        @Override
        public Object addTable(String name, Map<String, Object> tableSpecs) {
            return null; // no-op
        }

        @Override
        public long loadTable(Object table, Object source, boolean truncate) {
            return 0; // no-op
        }

        @Override
        public void truncateTable(Object table) {
            // no-op
        }

        @Override
        public void dropTable(Object table) {
            // no-op
        }
    }
}
