/*
 * Formats a baby's age from a birth date string, choosing the units by how old the baby is.
 */
package com.garretro.daycare.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garretro.daycare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the baby screens.
 */
public class DateUtils2 {

    /**
     * Age of a baby born on bday ("yyyy-MM-dd") today: days under one month, months and days
     * under one year, years and months after that. Empty when bday cannot be read.
     */
    public static String getBabyDayAge(Context context, String bday) {
        if (TextUtils.isEmpty(bday)) {
            return "";
        }
        Date birth;
        try {
            // Locale.US keeps the date parsing independent of the device language.
            birth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(bday);
        } catch (ParseException e) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar today = Calendar.getInstance();

        // Each field is subtracted on its own and borrows are fixed below; Calendar.MONTH is
        // zero-based on both sides, so the difference is unaffected.
        int years = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int months = today.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        int days = today.get(Calendar.DAY_OF_MONTH) - born.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            // Borrow the length of the month before this one, but no less than the birth day,
            // e.g. born Jan 31, today Mar 2.
            months--;
            Calendar previousMonth = (Calendar) today.clone();
            previousMonth.add(Calendar.MONTH, -1);
            // Born Jan 31, today Mar 2 of a non-leap year: days is 2 - 31 = -29 and months drops
            // from 2 to 1. February has 28 days, but 31 is used, so days becomes 2, giving one
            // month and two days.
            days += Math.max(previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH),
                    born.get(Calendar.DAY_OF_MONTH));
        }
        // Born 2020-05-10, today 2023-03-05: after the day borrow, months is -3 and days 23, so
        // this turns it into 2 years and 9 months.
        if (months < 0) {
            years--;
            months += 12;
        }

        // Only two units are shown: days are dropped from one year on, and below one year years is
        // 0.
        if (years > 0) {
            return context.getString(R.string.baby_age_years_months, years, months);
        } else if (months > 0) {
            return context.getString(R.string.baby_age_months_days, months, days);
        } else {
            return context.getString(R.string.baby_age_days, days);
        }
    }
}
