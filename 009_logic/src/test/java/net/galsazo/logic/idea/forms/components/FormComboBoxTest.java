package net.galsazo.logic.idea.forms.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * A form's combo box reports a changed value to its data listeners when it loses the focus, as the configurator
 * panel and the form editors listen to it, until they remove their listener.
 */
class FormComboBoxTest {

    @Test
    void aRemovedDataListenerIsNoLongerToldOfChanges() {
        FormComboBox combo = new FormComboBox();
        AtomicInteger told = new AtomicInteger();
        ActionListener listener = e -> told.incrementAndGet();
        combo.addDataListener(listener);
        for (FocusListener l : combo.getFocusListeners()) l.focusLost(new FocusEvent(combo, FocusEvent.FOCUS_LOST));
        combo.removeDataListener(listener);
        for (FocusListener l : combo.getFocusListeners()) l.focusLost(new FocusEvent(combo, FocusEvent.FOCUS_LOST));
        assertEquals(1, told.get());
    }
}
