package net.galsazo.logic.idea.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.options.ConfigurationException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.galsazo.logic.idea.config.PlatformConnection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StudioConfigurationTest {

    @AfterEach
    void clear() {
        PropertiesComponent.getInstance().unsetValue(StudioConfiguration.KEY_TIMEOUT);
        PropertiesComponent.getInstance().unsetValue(StudioConfiguration.KEY_LOG_LEVEL);
        PlatformConnection.setCredentials("someone@example.com", null);
    }

    private static <T> List<T> fields(StudioConfiguration page, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component c : page.createComponent().getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
        }
        return result;
    }

    @Test
    void settingsPageStoresTimeoutLogLevelAndPlatformToken() throws Exception {
        StudioConfiguration page = new StudioConfiguration();
        List<JTextField> fields = fields(page, JTextField.class);
        fields.get(0).setText("42");
        fields.get(1).setText("someone@example.com");
        fields.get(2).setText("token-1");
        fields(page, JComboBox.class).get(0).setSelectedItem("BODY");
        assertTrue(page.isModified());

        page.apply();

        assertEquals(42, PropertiesComponent.getInstance().getInt(StudioConfiguration.KEY_TIMEOUT, 0));
        assertEquals("BODY", PropertiesComponent.getInstance().getValue(StudioConfiguration.KEY_LOG_LEVEL));
        assertEquals("token-1", PlatformConnection.getCredentials().getPasswordAsString());
        assertEquals("someone@example.com", PlatformConnection.getCredentials().getUserName());
    }

    @Test
    void aTimeoutThatIsNoNumberIsRefused() {
        StudioConfiguration page = new StudioConfiguration();
        fields(page, JTextField.class).get(0).setText("soon");

        assertThrows(ConfigurationException.class, page::apply);
        assertEquals(-1, PropertiesComponent.getInstance().getInt(StudioConfiguration.KEY_TIMEOUT, -1));
    }
}
