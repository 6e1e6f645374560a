/*
 * Shows beside an autocompletion text field the result of looking up its text, painted black when
 * the lookup succeeds and red when it fails. The constructor installs a LookupPfxVerifier on the
 * field and re-runs it when the field loses focus, when its text changes enough, and when the
 * partition model reports changed contents. Each run posts a task that calls verify and then
 * copies the verifier's lookupString into the label, so verify must set lookupString before it
 * returns.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class LookupLabel extends JLabel {
    public LookupLabel(PfxTextFieldWithAutoCompletion component, DefaultComboBoxModel<Partition> partitionModel, String lookupFieldName, String criteriaFieldName, @NotNull TypeCode typeCode) {
        super();

        BaseLookupVerifier lookupVerifier = new LookupPfxVerifier(partitionModel, lookupFieldName, criteriaFieldName, typeCode);
        component.setInputVerifier(lookupVerifier);
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // The returned flag is ignored here; the call only schedules a label refresh.
                lookupVerifier.shouldYieldFocus(component);
            }
        });

        component.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                // Single keystrokes add a new length of 1 and trigger nothing, while pasting "ABC"
                // gives a new length of 3 and starts a lookup.
                if (event.isWholeTextReplaced() || event.getNewLength() > 1)
                    lookupVerifier.shouldYieldFocus(component);
            }
        });

        partitionModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                // DefaultComboBoxModel reports a change of selection through contentsChanged, so
                // picking another partition repeats the lookup against it.
                lookupVerifier.shouldYieldFocus(component);
            }
        });
    }

    /**
     * Subclasses keep their outcome in these fields between the verify call and the label update
     * that reads lookupString.
     */
    abstract class BaseLookupVerifier extends InputVerifier {
        protected boolean isValid = false;
        protected String lookupString;
        protected boolean isLookupInProgress = false;

        @Override
        public boolean shouldYieldFocus(JComponent input) {
            // Both verify and the label update run later inside one task, so the label always
            // shows the lookupString written by that same verify.
            ApplicationManager.getApplication().invokeLater(() -> {
                LookupLabel.this.setForeground(verify(input) ? Color.BLACK : Color.RED);
                LookupLabel.this.setText(lookupString);
            });

            // Always lets focus leave, so an invalid value is only flagged in red and never blocks
            // the user.
            return true;
        }
    }

    class DateVerifier extends BaseLookupVerifier {
        @Override
        public boolean verify(JComponent input) {
            String dateStr = ((JTextField) input).getText();
            // An empty field counts as valid and labels the value as today.
            if (StringUtils.isEmpty(dateStr)) {
                lookupString = "today";
                return true;
            }
            try {
                // LocalDate.parse accepts only the ISO form, so a month written without its
                // leading zero fails here.
                LocalDate.parse(dateStr);
                lookupString = "";
                return true;
            } catch (DateTimeParseException e) {
                lookupString = "not a valid date in YYYY-MM-DD format";
                return false;
            }
        }
    }

    class LookupPfxVerifier extends BaseLookupVerifier {
        protected DefaultComboBoxModel<Partition> partitionModel;
        protected String lookupFieldName;

        public LookupPfxVerifier(DefaultComboBoxModel<Partition> partitionModel, String lookupFieldName, String criteriaFieldName, TypeCode typeCode) {
            this.partitionModel = partitionModel;
            this.lookupFieldName = lookupFieldName;
        }

        @Override
        public boolean verify(JComponent input) {
            return verify((PfxTextFieldWithAutoCompletion) input);
        }

        public boolean verify(PfxTextFieldWithAutoCompletion input) {
            String searchKey = input.getText();

            // Empty text is valid and clears the label without calling the provider.
            if (StringUtils.isEmpty(searchKey)) {
                lookupString = "";
                return true;
            }

            isValid = false;
            // While a lookup is already running, a nested call skips the fetch and returns false,
            // because isValid was reset just above.
            if (!isLookupInProgress) {
                isLookupInProgress = true;
                try {
                    Partition partition = (Partition) partitionModel.getSelectedItem();

                    if (partition != null) {
                        Iterator<BaseMap> it = input.getAutoCompletionProviderPfx().fetch(searchKey, true).iterator();
                        isValid = it.hasNext();

                        if (isValid)
                            lookupString = it.next().getStringValue(lookupFieldName);
                        else
                            lookupString = "not found" + (partition == null ? "" : (" in [" + partition.getNameAndEnv() + "]"));
                    }
                } catch (PfxClientException e) {
                    // A client failure leaves isValid false, so its message is shown in red.
                    lookupString = e.getMessage();
                }
                isLookupInProgress = false;
            }

            return isValid;
        }
    }
}
