/*
 * Edits a date as yyyy-MM-dd text in a JFormattedTextField, starting from today's date when no
 * value is stored. The verifier rejects text that does not parse, and getComponentValue returns
 * the raw text rather than a Date. Listeners are notified when the field loses focus.
 */
package net.galsazo.logic.idea.contextparams;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import net.galsazo.common.api.InputType;

import org.apache.commons.lang3.StringUtils;

public class ContextParameterDateUserEntry extends ContextParameterIdea<JFormattedTextField> {
    /**
     * Shared by the initial parse and DateInputVerifier; the field's own formatter is a separate
     * instance with the same pattern.
     */
    private final SimpleDateFormat format;
    private static final Logger log = Logger.getInstance(ContextParameterDateUserEntry.class);

    public ContextParameterDateUserEntry(String name) {
        super(InputType.DATEUSERENTRY, name, null, null);
        format = new SimpleDateFormat("yyyy-MM-dd");
    }

    public void createComponent() {
        component = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
        component.setName(name);
        try {
            // A null or blank value starts at today, while an unparseable one only logs the error
            // and leaves the field without a value.
            component.setValue(StringUtils.trimToNull((String) value) == null ? new Date() : format.parse(value.toString()));
        } catch (ParseException e) {
            log.error(e);
        }
        // Fixes the width at 150 pixels while keeping the field's default height.
        component.setPreferredSize(new Dimension(150, component.getPreferredSize().height));
        component.setInputVerifier(new DateInputVerifier());
    }

    public Object getComponentValue() {
        return getComponent().getText();
    }

    /**
     * Accepts the input only if its text parses as a yyyy-MM-dd date.
     */
    public class DateInputVerifier extends InputVerifier {
        @Override
        public boolean verify(JComponent input) {
            JFormattedTextField f = (JFormattedTextField) input;
            String text = f.getText();
            try {
                return format.parse(text) != null;
            } catch (ParseException e) {
                return false;
            }
        }
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Losing focus is reported as an ACTION_PERFORMED event with a null command.
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }

}
