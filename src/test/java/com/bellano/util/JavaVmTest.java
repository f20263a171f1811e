/*
 * Checks JavaVm.isCompatible, which tells whether the running Java version is at least the
 * requested one.
 */
package com.bellano.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class JavaVmTest {

    private static final String VERSION = System.getProperty("java.version");

    @Test
    public void thisJvmMeetsOlderVersionsAndItsOwn() {
        assertTrue(JavaVm.isCompatible("1.4"));
        assertTrue(JavaVm.isCompatible(VERSION));
    }

    @Test
    public void anUpdateSuffixOfTheRunningVersionCountsItsDigits() throws Exception {
        Field running = JavaVm.class.getDeclaredField("javaVersion");
        running.setAccessible(true);
        Object version = running.get(null);
        // Swaps the private static running version for one with an update suffix. finally restores
        // it so the other tests see the real version.
        running.set(null, "1.4.2_05");
        try {
            assertTrue(JavaVm.isCompatible("1.4.2"));
        } finally {
            running.set(null, version);
        }
    }

    @Test
    public void partsCompareAsNumbersAndALongerRequestIsNewer() {
        String major = VERSION.split("\\.")[0];
        assertTrue(JavaVm.isCompatible(major + ".x"));
        // A request one part longer than the running version counts as newer. 999 is above any
        // real minor part, which holds only if parts compare as numbers.
        assertFalse(JavaVm.isCompatible(VERSION + ".1"));
        assertFalse(JavaVm.isCompatible(major + ".999"));
    }
}
