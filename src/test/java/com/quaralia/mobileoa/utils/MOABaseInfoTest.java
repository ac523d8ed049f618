/*
 * Checks that MOABaseInfo reads addresses and switches from PrefStore. With nothing stored, each
 * getter equals its default getter or returns false or 0; after values are stored, the getters
 * return them or build URLs on them.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.frame.core.config.prefs.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored addresses and switches are used, the defaults otherwise. */
@RunWith(RobolectricTestRunner.class)
public class MOABaseInfoTest {

    @Test
    public void addressesUseStoredValuesElseDefaults() {
        // Nothing has been stored yet in this test, so each address must equal its default.
        assertEquals(MOABaseInfo.getDefaultPlatformURL(), MOABaseInfo.getPlatformURL());
        assertEquals(MOABaseInfo.getDefaultOAInterfaceURL(), MOABaseInfo.getOAInterfaceURL());
        assertEquals(MOABaseInfo.getDefaultFrameInterfaceURL(), MOABaseInfo.getJavaFrameInterfaceURL());

        PrefStore.setValue("MOA_PLATFORM_ADDRESS", "https://127.0.0.1:9443/platform");
        PrefStore.setValue("MOA_Interface_Address", "https://127.0.0.1:9443/oa");
        PrefStore.setValue("MOAConfigKeys_JAVA_Interface_Address", "https://127.0.0.1:9443/frame");
        PrefStore.setValue("MOA_MQTT_URI", "tcp://127.0.0.1:1883");
        PrefStore.setValue("isLiuHai", "1");
        // Both URLs add fixed paths to the stored platform address, for example the platform
        // address plus /services/MobileOaManageNew?wsdl.
        assertEquals("https://127.0.0.1:9443/platform/services/MobileOaManageNew?wsdl", MOABaseInfo.getPlatformWebservice());
        assertEquals("https://127.0.0.1:9443/platform/mobileconfig/moduleupdatefile/YOUR_APP_GUID/androidphone.xml",
                MOABaseInfo.getAppConfigUrl());
        assertEquals("https://127.0.0.1:9443/oa", MOABaseInfo.getOAInterfaceURL());
        assertEquals("https://127.0.0.1:9443/frame", MOABaseInfo.getJavaFrameInterfaceURL());
        assertEquals("tcp://127.0.0.1:1883", MOABaseInfo.getMQTTserverIP());
        // The stored isLiuHai value 1 ends up as the query parameter of the home page URL.
        assertTrue(MOABaseInfo.getSYH5URL().endsWith("homepage/index.html?isLiuHai=1"));
    }

    @Test
    public void switchesFollowTheStoredValues() {
        // With nothing stored, both switches are off and the WXX value is 0.
        assertFalse(MOABaseInfo.isJAVAInterface());
        assertFalse(MOABaseInfo.isUserNeedWriteSign());
        assertEquals(0, MOABaseInfo.isWxxEnable());

        // The stored text "1" turns on the Java interface and write-sign switches, and the text
        // "2" comes back from isWxxEnable as the int 2.
        PrefStore.setValue("MOAConfigKeys_WebService_TYPE", "1");
        PrefStore.setValue("MOA_Key_WriteSign", "1");
        PrefStore.setValue("MOAConfigKeys_WXX_TYPE", "2");
        assertTrue(MOABaseInfo.isJAVAInterface());
        assertTrue(MOABaseInfo.isUserNeedWriteSign());
        assertEquals(2, MOABaseInfo.isWxxEnable());
    }
}
