/*
 * Translates snack type names in both directions. getTranferName turns an English key into a label
 * from string resources, and transferToSnackData turns a fixed Chinese label back into the English
 * key sent to the server. Both compare with equalsIgnoreCase and return an unmatched value
 * unchanged. A null snack matches nothing and comes back as null.
 */
package com.garretro.daycare.utils;

import android.content.Context;

import com.garretro.daycare.R;

public class SnackUtils {

    /**
     * 翻译选项
     *
     * @param context
     * @param snack
     */
    public static String getTranferName(Context context, String snack) {
        String snackName;
        // Example: "fish" or "FISH" both select R.string.snack_fish, because case is ignored.
        if ("Cereal".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_cereal);
        } else if ("Fish".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_fish);
        } else if ("Fruit".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_fruit);
        } else if ("Homemade Food".equalsIgnoreCase(snack) || "Homemade".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_homemade_food);
        } else if ("Prepackaged".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_prepackaged);
        } else if ("Puree".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_puree);
        } else if ("Vegetables".equalsIgnoreCase(snack)) {
            // "Vegetables" and "Vegetable" are different keys with separate resources; since
            // matching is exact apart from case, their order does not matter.
            snackName = context.getResources().getString(R.string.snack_vegetables);
        } else if ("Vegetable".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_vegetable);
        } else if ("Yogurt".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_yogurt);
        } else if ("Meat".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_meat);
        } else if ("Staple Food".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_staple_food);
        } else if ("Soup".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_soup);
        } else if ("Snack".equalsIgnoreCase(snack)) {
            snackName = context.getResources().getString(R.string.snack_snack);
        } else {
            // Unknown keys, including any text already localized, are shown as given.
            snackName = snack;
        }
        return snackName;
    }


    /**
     * 翻译成传给后台的数据
     *
     * @param snack
     * @return
     */
    public static String transferToSnackData(String snack) {
        // The "" start value is always replaced by one of the branches.
        String snackName = "";
        // Each label maps to a key getTranferName accepts. For example, 主食 becomes "Staple food",
        // which getTranferName still matches as "Staple Food" because case is ignored.
        if ("麦片".equalsIgnoreCase(snack)) {
            snackName = "Cereal";
        } else if ("鱼肉".equalsIgnoreCase(snack)) {
            snackName = "Fish";
        } else if ("水果".equalsIgnoreCase(snack)) {
            snackName = "Fruit";
        } else if ("自制辅食".equalsIgnoreCase(snack)) {
            snackName = "Homemade Food";
        } else if ("袋装辅食".equalsIgnoreCase(snack)) {
            snackName = "Prepackaged";
        } else if ("果蔬泥".equalsIgnoreCase(snack)) {
            snackName = "Puree";
        } else if ("蔬菜".equalsIgnoreCase(snack)) {
            snackName = "Vegetable";
        } else if ("酸奶".equalsIgnoreCase(snack)) {
            snackName = "Yogurt";
        } else if ("肉菜".equalsIgnoreCase(snack)) {
            snackName = "Meat";
        } else if ("素菜".equalsIgnoreCase(snack)) {
            snackName = "Vegetables";
        } else if ("主食".equalsIgnoreCase(snack)) {
            snackName = "Staple food";
        } else if ("汤".equalsIgnoreCase(snack)) {
            snackName = "Soup";
        } else if ("零食".equalsIgnoreCase(snack)) {
            snackName = "Snack";
        } else {
            // Input that is already an English key, such as "Fish", reaches this branch and is
            // returned as is.
            snackName = snack;
        }
        return snackName;
    }
}
