package com.bellano.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JavaVmTest {

    private static final String VERSION = System.getProperty("java.version");

    @Test
    public void thisJvmMeetsOlderVersionsAndItsOwn() {
        assertTrue(JavaVm.isCompatible("1.4"));
        assertTrue(JavaVm.isCompatible(VERSION));
    }

    @Test
    public void partsCompareAsNumbersAndALongerRequestIsNewer() {
        String major = VERSION.split("\\.")[0];
        assertTrue(JavaVm.isCompatible(major + ".x"));
        assertFalse(JavaVm.isCompatible(VERSION + ".1"));
        assertFalse(JavaVm.isCompatible(major + ".999"));
    }
}
