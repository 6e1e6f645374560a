// Stand-in of the IntelliJ Platform API: com.intellij.ui.SpeedSearchBase: typing in the component selects the first element whose text starts with it.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.Timer;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public abstract class SpeedSearchBase<Comp extends JComponent> {
    protected final Comp myComponent;
    private final StringBuilder typed = new StringBuilder();
    private final Timer reset = new Timer(1500, e -> typed.setLength(0));

    protected SpeedSearchBase(Comp component) {
        myComponent = component;
        reset.setRepeats(false);
        component.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (Character.isISOControl(c) || e.isControlDown() || e.isAltDown()) return;
                typed.append(c);
                reset.restart();
                String prefix = typed.toString();
                for (Object[] element : elements()) {
                    String text = String.valueOf(element[1]);
                    // Only a case-insensitive prefix match, and no popup of the typed text, unlike
                    // the platform's speed search, which shows the pattern and matches more
                    // loosely.
                    if (text.toLowerCase().startsWith(prefix.toLowerCase())) {
                        selectElement(element[0], text);
                        return;
                    }
                }
            }
        });
    }

    /** Each element with its text. */
    protected abstract Iterable<Object[]> elements();

    protected abstract void selectElement(Object element, String selectedText);
}
