/*
 * Works out a phone area code and a country abbreviation from the string array resource R.array.a.
 * Each of its entries is read as "phoneCode,countryAbbrev". The SIM-based lookup falls back to the
 * locale-based one when it finds no code.
 */
package com.hm.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.evlevio.smarthome.viewer.R;

public class CountryUtil {

    /**
     * 根据locale字符串获取电话区号和国家码
     *
     * @param context 上下文
     */
    public static Pair<String, String> getCountryCodeByLocale(Context context) {
        // The locale country, such as "CN", is matched against the second comma field of each
        // entry after both are trimmed.
        String locKey = context.getResources().getConfiguration().locale.getCountry(); // 国家简写
        String[] allCountry = context.getResources().getStringArray(R.array.a);
        // This code is returned when no entry matches. Every entry must contain a comma, or
        // indexing field 1 throws.
        String phoneCode = "86";
        for (String country : allCountry) {
            String[] tempStr = country.split(",");
            if (tempStr[1].trim().equals(locKey.trim())) {
                phoneCode = tempStr[0];
                break;
            }
        }

        // The order is (phoneCode, countryAbbrev), the reverse of what
        // getCountryCodeAndPhoneCodeBySIM returns.
        return new Pair<>(phoneCode, locKey);
    }

    /**
     * 根据 SIM 卡获取国家码和电话区号
     *
     * @param context 上下文
     */
    public static Pair<String, String> getCountryCodeAndPhoneCodeBySIM(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务

        String CountryId = "";//区号

        String CountryID;

        if (manager != null) {
            // SIM ISO codes come in lowercase, so upper-casing them lets them match the entries.
            CountryID = manager.getSimCountryIso().toUpperCase();// 取得国家简写

            String[] allCountry = context.getResources().getStringArray(R.array.a);
            for (String country : allCountry) {
                String[] tempStr = country.split(",");
                if (tempStr[1].trim().equals(CountryID.trim())) {
                    CountryId = tempStr[0];
                    break;
                }
            }
        } else {
            // When manager is null, CountryId stays empty, so the fallback below always replaces
            // this value with the locale country.
            CountryID = "ABCD";
        }

        if (TextUtils.isEmpty(CountryId)) {
            // The pair is swapped on purpose here: first is the phone code and second is the
            // abbreviation.
            Pair<String, String> temp = getCountryCodeByLocale(context); //从手机的Locale类获取CountryId
            CountryId = temp.first;
            CountryID = temp.second;
        }

        return new Pair<>(CountryID, CountryId);
    }
}
