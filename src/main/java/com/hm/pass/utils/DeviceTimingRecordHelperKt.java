/*
 * Builds fixed lists of recording policy ids once in the static initializer: one for card
 * recording, one for cloud recording, and a combined list. Each list is built in a temporary
 * ArrayList and assigned to its final field only when complete.
 */
package com.hm.pass.utils;

import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DeviceTimingRecordHelperKt {
    @NotNull
    static final List<Integer> cardRecordPolicyIdList;
    @NotNull
    static final List<Integer> cloudRecordPolicyIdList;
    @NotNull
    private static final List<Integer> allRecordPolicyIdList;
    static {
        List<Integer> cardPolicyIdList = new ArrayList<>();
        cardPolicyIdList.add(DefaultPolicyIDEnum.CARD_RECORD_1.intValue());
        cardPolicyIdList.add(DefaultPolicyIDEnum.CARD_RECORD_2.intValue());
        // Appends ids 30 through 39, ten entries, after the two enum ids, giving twelve entries.
        for (int i = 30; i < 40; i++) {
            cardPolicyIdList.add(i);
        }
        cardRecordPolicyIdList = cardPolicyIdList;

        List<Integer> tempCloudPolicyIdList = new ArrayList<>();
        tempCloudPolicyIdList.add(DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue());
        tempCloudPolicyIdList.add(DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue());
        tempCloudPolicyIdList.add(DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue());
        // Appends ids 41 through 49, nine entries, after the three enum ids, giving twelve
        // entries; 40 is not in the range.
        for (int i = 41; i < 50; i++) {
            tempCloudPolicyIdList.add(i);
        }
        cloudRecordPolicyIdList = tempCloudPolicyIdList;
        List<Integer> tempAllRecordPolicyIdList = new ArrayList<>();
        // Card ids come first and cloud ids follow, with no removal of duplicates, so the list
        // holds twenty-four entries.
        tempAllRecordPolicyIdList.addAll(cardRecordPolicyIdList);
        tempAllRecordPolicyIdList.addAll(cloudRecordPolicyIdList);
        allRecordPolicyIdList = tempAllRecordPolicyIdList;
    }

    @NotNull
    public static final List<Integer> getAllRecordPolicyIdList(){
        // Returns the shared ArrayList itself, so any caller that modifies it changes what every
        // later caller sees.
        return allRecordPolicyIdList;
    }
}
