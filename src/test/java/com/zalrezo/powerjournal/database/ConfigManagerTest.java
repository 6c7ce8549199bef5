/*
 * Checks that the config singleton holds fixed defaults for the database settings, that a value
 * set for an existing key reads back, and that an unknown key adds nothing. The port is put back
 * in finally, so later tests sharing the same stored settings still find the default.
 */
package com.zalrezo.powerjournal.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigManagerTest {

    @Test
    public void defaultsAreStoredAndASetValueIsReadBack() throws Exception {
        // Gui empties the test home first; it must not do so once the database is open.
        Class.forName("com.zalrezo.powerjournal.Gui");
        ConfigManager config = ConfigManager.getInstance();
        assertEquals("hSQL", config.getParameter(ConfigManager.KEY_DB_TYPE));
        assertEquals("127.0.0.1", config.getParameter(ConfigManager.KEY_DB_ADDRESS));
        assertEquals("3306", config.getParameter(ConfigManager.KEY_DB_PORT));
        assertEquals("root", config.getParameter(ConfigManager.KEY_DB_USERNAME));
        String port = config.getParameter(ConfigManager.KEY_DB_PORT);
        try {
            config.setParameter(ConfigManager.KEY_DB_PORT, "3307");
            assertEquals("3307", config.getParameter(ConfigManager.KEY_DB_PORT));
        } finally {
            config.setParameter(ConfigManager.KEY_DB_PORT, port);
        }
        // Only keys that exist are set.
        config.setParameter("No Such Key", "x");
        assertNull(config.getParameter("No Such Key"));
        // The store holds eight entries, a count the unknown key left unchanged.
        assertEquals(8, config.getEntryCount());
    }
}
