/*
 * Checks that FrameworkContext serves the example application's config from the class path, with
 * its id, properties, settings and setting arrays, and that loading a config file that does not
 * exist fails with a RuntimeException naming the file.
 */
package com.dalverix.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FrameworkContextTest {

    @Test
    public void servesTheApplicationConfigOnTheClassPath() {
        FrameworkContext context = FrameworkContext.getContext();
        assertEquals("example", context.getApplicationId());
        assertEquals("Big5", context.getProperty("encoding"));
        assertEquals("conf/struts2.xml", context.getProperty("struts2-config", "conf/struts2.xml"));
        assertEquals("Hello", context.getSetting("greeting"));
        assertArrayEquals(new String[] {"red", "blue"}, context.getSettingArray("colors"));
        // The expected names list "colors" twice, once for each of its two values, in document
        // order.
        assertArrayEquals(new String[] {"greeting", "colors", "colors"},
                context.getConfig().getSettingNames("example"));
    }

    @Test
    public void missingConfigFails() {
        try {
            new ApplicationConfig("conf/missing.xml");
            fail();
        } catch (RuntimeException e) {
            // The message is compared exactly, path included.
            assertEquals("Fail to load application config: conf/missing.xml", e.getMessage());
        }
    }

}
