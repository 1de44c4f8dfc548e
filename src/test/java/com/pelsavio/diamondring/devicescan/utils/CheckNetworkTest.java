/*
 * Checks the shared CheckNetwork instance against its built-in patterns: a listed name is public,
 * while an unknown name, the empty string and a longer name containing a listed word are not.
 */
package com.pelsavio.diamondring.devicescan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {

    @Test
    public void tellsPublicNetworkFromBuiltInList() {
        CheckNetwork checker = CheckNetwork.getInstance();

        assertTrue(checker.IsPublicNetwork("ChinaNet"));
        assertFalse(checker.IsPublicNetwork("MyHome"));
        assertFalse(checker.IsPublicNetwork(""));
        // "airport" must match the whole SSID
        assertFalse(checker.IsPublicNetwork("airport lounge"));
    }
}
