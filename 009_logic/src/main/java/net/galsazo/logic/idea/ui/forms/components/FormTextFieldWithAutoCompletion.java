/*
 * Text field with completion suggestions from a list provider, wrapped as a string form input. The
 * constructor hands the project, provider, hint flag and initial text straight to the platform
 * field, and T is the provider's item type. getData trims to null like the other text inputs.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.TextFieldWithAutoCompletionListProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormTextFieldWithAutoCompletion<T> extends TextFieldWithAutoCompletion
        implements FormComponent<String, String> {

    /**
     * On by default, so blank text reads back as null; turn it off to get the raw text.
     */
    protected boolean trimToNull = true;

    public FormTextFieldWithAutoCompletion(@Nullable Project project,
                                           @NotNull TextFieldWithAutoCompletionListProvider<T> provider,
                                           boolean showCompletionHint,
                                           @Nullable String text) {
        super(project, provider, showCompletionHint, text);
    }

    public void setData(String data) {
        checkMandatory(data);
        setText(data);
    }

    public String getData() {
        return trimToNull ? StringUtils.trimToNull(getText()) : getText();
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Listeners run on focus loss, and each registration adds its own focus listener. That
        // listener sends an ACTION_PERFORMED event with the field as source and a null command.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }

    @Override
    public void removeActionListener(ActionListener listener) {
    }

    public boolean isTrimToNull() {
        return trimToNull;
    }

    public void setTrimToNull(boolean trimToNull) {
        this.trimToNull = trimToNull;
    }

}
