package com.app.fanytelbusiness.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.fanytelbusiness.did.models.DIDNumbers;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {

    @Test
    public void savedNumbersGiveTheirCountryAndCode() {
        PreferenceProvider prefs = new PreferenceProvider(RuntimeEnvironment.getApplication());
        assertNull(prefs.getCountryForPhoneNumber("15550001"));

        DIDNumbers number = new DIDNumbers();
        number.setNumber("15550001");
        number.setCountry("United States");
        number.setCountrycode(1);
        prefs.savePhoneNumber(Collections.singletonList(number));

        PreferenceProvider reopened = new PreferenceProvider(RuntimeEnvironment.getApplication());
        assertEquals("United States", reopened.getCountryForPhoneNumber("15550001"));
        assertEquals(1, reopened.getCountryCodeForPhoneNumber("15550001"));
        assertEquals(0, reopened.getCountryCodeForPhoneNumber("15550002"));
    }
}
