/*
 * Removes one baby's cached food rows and leave-message rows from the LitePal database in the
 * background, and reports each result to the given callback.
 */
package com.garretro.daycare.utils;

import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.result.BabyLeaveMessage;

import org.litepal.LitePal;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Deletes the locally cached rows of one baby; the callback gets the number of rows removed.
 */
public class DBUtils {

    public static void deleteAllBabyFoodByBabyId(String babyId, UpdateOrDeleteCallback callback) {
        // The ? placeholder is bound to babyId, so the id goes in as an argument and not as part
        // of the SQL text.
        LitePal.deleteAllAsync(BabyFood.class, "babyId = ?", babyId).listen(callback);
    }

    public static void deleteAllBabyLeaveMessageByBabyId(String babyId, UpdateOrDeleteCallback callback) {
        LitePal.deleteAllAsync(BabyLeaveMessage.class, "babyId = ?", babyId).listen(callback);
    }
}
