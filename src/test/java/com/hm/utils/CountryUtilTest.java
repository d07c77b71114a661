/*
 * Checks how CountryUtil picks the country and phone code: from the SIM country when it knows it,
 * otherwise from the device locale, with 86 when neither is known.
 */
package com.hm.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryUtilTest {
    @Test
    public void theSimCountryGivesThePhoneCodeElseTheLocaleDoes() {
        // The locale is set through Robolectric resource qualifiers, so the fallback below
        // resolves to Germany.
        RuntimeEnvironment.setQualifiers("de-rDE");
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        // The SIM country is given in lower case and comes back upper-cased as "JP", with phone
        // code 81.
        shadowOf(phone).setSimCountryIso("jp");
        assertEquals(Pair.create("JP", "81"), CountryUtil.getCountryCodeAndPhoneCodeBySIM(context));

        // a SIM country missing from the list falls back to the locale's
        shadowOf(phone).setSimCountryIso("zz");
        assertEquals(Pair.create("DE", "49"), CountryUtil.getCountryCodeAndPhoneCodeBySIM(context));
        // and a locale country missing too gets 86
        RuntimeEnvironment.setQualifiers("fi-rFI");
        // The locale method returns the phone code first and the country second, the reverse of
        // the SIM method's pair.
        assertEquals(Pair.create("86", "FI"), CountryUtil.getCountryCodeByLocale(RuntimeEnvironment.getApplication()));
    }
}
