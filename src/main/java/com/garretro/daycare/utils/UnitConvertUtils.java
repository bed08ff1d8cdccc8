/*
 * Static helpers that convert baby weight, length, temperature and volume between metric and
 * imperial units, as numbers or as display strings with a unit suffix. Weight uses 28.35 g per
 * ounce and 16 ounces per pound, length uses 2.54 cm per inch and 12 inches per foot, and volume
 * uses 29.57 ml per fluid ounce. The temperature and volume display helpers read
 * HawkUtils.isMetric() to choose the unit. The two static DecimalFormat fields are shared state.
 * halfEvenFormat is configured once, while decimalFormat is given the "0.0" pattern again by each
 * temperature method before it formats.
 */
package com.garretro.daycare.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitConvertUtils {
    /**
     * 英制换算公制  1磅= 454克  1盎司 =  28.35克   1千克=1000克
     */

    /**
     * 公制换算英制  1磅 = 454克  1盎司 = 28.35克  1千克 = 1000克  1克 = 0.0353盎司（oz），1千克 = 2.2 磅（lb）, 1磅 = 16盎司
     */

    /**
     * 公制换算英制  1英尺＝12英寸。1英寸 = 2.54厘米
     */

    /**
     * 英制换算公制  1英尺＝12英寸。1英寸 = 2.54厘米
     */

    static DecimalFormat halfEvenFormat = new DecimalFormat();

    static {
        // Gives one decimal place, rounds half to even, and uses US symbols so the decimal point
        // is always '.'. The grouping separator is ',', which ozToMl and mlToOz strip before
        // parsing.
        halfEvenFormat.setMaximumFractionDigits(1);//设置输出的小数位最多1位
        halfEvenFormat.setRoundingMode(RoundingMode.HALF_EVEN);
        halfEvenFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
    }


    /**
     * Built with the default locale's symbols, so "0.0" can produce a comma decimal separator.
     * That is why some callers replace ',' with '.' before Float.parseFloat.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * kg转盎司
     * ****************************************kg转盎司*******************************************************************
     */
    public static String kgToOzWithUnit(float kg) {
        // Truncates toward zero. For example, 1 kg gives 1000 / 28.35 ≈ 35.27, which becomes 35
        // oz.
        int oz = (int) (kg * 1000 / 28.35f);
        return oz + " oz";
    }

    /**
     * kg转磅+盎司
     *
     * @param kg
     * @return
     */
    public static String kgToLbsOzWithUnit(float kg) {
        // Rounds to whole ounces before splitting, so the remainder is the ounce count modulo 16.
        // For example, 1 kg gives 35 oz and 35 / 16 = 2.1875, which yields "2 lbs 3 oz".
        int oz = Math.round(kg * 1000 / 28.35f);
        float lb = oz / 16f;
        int tempLb = (int) lb;
        int tempOz = Math.round((lb % 1f) * 16f);
        return tempLb + " lbs " + tempOz + " oz";
    }


    /**
     * kg转磅+盎司
     *
     * @param kg
     * @return int[]   0为磅，1为盎司
     */
    public static int[] kgToLbsOz(float kg) {
        // Uses the same split as kgToLbsOzWithUnit. For example, 1 kg returns {2, 3}.
        int oz = Math.round(kg * 1000 / 28.35f);
        float lb = oz / 16f;
        int tempLb = (int) lb;
        int tempOz = Math.round((lb % 1f) * 16f);
        return new int[]{tempLb, tempOz};
    }

    /**
     * 磅+盎司转kg
     *
     * @param pounds
     * @param ounces
     * @return
     */
    public static float lbsOzToKg(int pounds, int ounces) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMaximumFractionDigits(4);//设置输出的小数位最多4位
        decimalFormat.setRoundingMode(RoundingMode.HALF_EVEN);
        // Converts the total ounces to grams, then to kg. For example, 1 lb 0 oz gives 16 × 28.35
        // / 1000 = 0.4536. Formatting caps the result at four decimals, and any US grouping comma
        // is removed so parseFloat accepts it.
        float result = (pounds * 16 + ounces) * 28.35f / 1000f;
        return Float.parseFloat(decimalFormat.format(result).replace(",", ""));
    }


    /**
     * cm转英尺
     * ****************************************cm转英制*******************************************************************
     */
    public static String cmToFtInWithUnit(float cm) {
        // Converts to inches and then to fractional feet. The fraction of a foot is rounded to
        // whole inches. For example, 170 cm gives 66.93 in and 5.577 ft, which yields "5 ft 7 in".
        float in = cm / 2.54f;
        float ft = in / 12f;
        int tempFt = (int) ft;
        int tempIn = Math.round((ft % 1f) * 12f);
        return tempFt + " ft " + tempIn + " in";
    }


    /**
     * cm转英尺
     * ****************************************cm转英制*******************************************************************
     */
    public static int[] cmToFtIn(float cm) {
        // Uses the same split as cmToFtInWithUnit. For example, 170 cm returns {5, 7}.
        float in = cm / 2.54f;
        float ft = in / 12f;
        int tempFt = (int) ft;
        int tempIn = Math.round((ft % 1f) * 12f);
        return new int[]{tempFt, tempIn};
    }

    /**
     * 英尺+英寸转cm
     */
    public static float ftInToCmWithUnit(int ft, int in) {
        // Returns centimetres as a bare float. For example, 5 ft 7 in gives 67 × 2.54 = 170.18.
        return (ft * 12 + in) * 2.54f;
    }

    /**
     * ****************************************温度*******************************************************************
     */
    public static String getTempWithMetric(int temp) {
        boolean isMetric = HawkUtils.isMetric();

        if (isMetric) {
            return temp + " °C";
        } else {
            // The cast truncates. For example, 37 °C gives 98.6, which is shown as "98 °F".
            int tempF = (int) (temp * 1.8f + 32);
            return tempF + " °F";
        }
    }

    /**
     * 摄氏度 ℃  小数点保留后一位
     *
     * @param temp
     * @return
     */
    public static String getFormatCelsius(float temp) {
        // "0.0" always prints one decimal, so 37 becomes "37.0 °C".
        decimalFormat.applyPattern("0.0");
        return decimalFormat.format(temp) + " °C";
    }

    /**
     * 摄氏度 ℃ 换 华氏度 ℉
     *
     * @param temp
     * @return
     */
    public static String celsiusToFahrenheit(float temp) {
        decimalFormat.applyPattern("0.0");
        // For example, 37 °C gives 98.6, which is shown as "98.6 °F".
        float tempF = temp * 1.8f + 32;
        return decimalFormat.format(tempF) + " °F";
    }

    /**
     * 摄氏度 ℃ 换 华氏度 ℉
     *
     * @param temp
     * @return
     */
    public static float celsiusToFahrenheitWithoutUnit(float temp) {
        decimalFormat.applyPattern("0.0");
        float tempF = temp * 1.8f + 32;
        // Rounds to one decimal and parses back. The comma replacement keeps parsing working in
        // locales that use a decimal comma.
        return Float.parseFloat(decimalFormat.format(tempF).replace(',', '.'));
    }

    /**
     * 华氏度 ℉  换 摄氏度 ℃
     *
     * @param temp
     * @return
     */
    public static String fahrenheitToCelsius(float temp) {
        decimalFormat.applyPattern("0.0");
        // The rounded text is parsed back to a float before the unit is appended. The number is
        // therefore printed by float-to-string, for example 98.6 °F gives "37.0 °C".
        float tempC = (temp - 32) / 1.8f;
        return Float.parseFloat(decimalFormat.format(tempC).replace(',', '.')) + " °C";
    }

    /**
     * 华氏度 ℉  换 摄氏度 ℃
     *
     * @param temp
     * @return
     */
    public static float fahrenheitToCelsiusWithoutUnit(float temp) {
        decimalFormat.applyPattern("0.0");
        float tempC = (temp - 32) / 1.8f;
        // Returns Celsius rounded to one decimal. For example, 98.6 gives 37.0.
        return Float.parseFloat(decimalFormat.format(tempC).replace(',', '.'));
    }

    /**
     * ****************************************体积*******************************************************************
     */
    public static String getVolWithUnit(float vol) {
        // The imperial branch converts millilitres to fluid ounces and shows one decimal, for
        // example 120 ml gives "4.1 oz". The metric branch rounds half-even to whole millilitres.
        boolean isMetric = HawkUtils.isMetric();
        if (!isMetric) {
            float vol_oz = vol / 29.57f;
            float vol_oz_decimal = vol_oz % 1;
            float vol_oz_INT = (int) (vol_oz / 1);
            vol_oz = vol_oz_INT + vol_oz_decimal;
            DecimalFormat format1 = new DecimalFormat("#0.0");
            return format1.format(vol_oz) + " oz";
        } else {
            DecimalFormat df = new DecimalFormat("#0");
            return df.format(vol) + " ml";
        }
    }

    public static String getVolWithoutUnit(float vol) {
        boolean isMetric = HawkUtils.isMetric();
        if (!isMetric) {
            float vol_oz = vol / 29.57f;
            float vol_oz_decimal = vol_oz % 1;
            float vol_oz_INT = (int) (vol_oz / 1);
            vol_oz = vol_oz_INT + vol_oz_decimal;
            // US symbols make the decimal point '.' here regardless of device locale.
            DecimalFormat format1 = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
            return format1.format(vol_oz);
        } else {
            DecimalFormat df = new DecimalFormat("#0");
            return df.format(vol);
        }
    }


    /**
     * 体积盎司转毫升
     *
     * @param vol
     * @return
     */
    public static int ozToMl(float vol) {
        // The value is rounded to one decimal before the cast truncates it. For example, 4 oz
        // gives 118.28, then "118.3", then 118.
        float result = Float.parseFloat(halfEvenFormat.format(vol * 29.57f).replace(",", ""));
        return (int) result;
    }

    /**
     * 体积毫升转盎司
     *
     * @param vol
     * @return
     */
    public static float mlToOz(float vol) {
        // For example, 120 ml gives 4.058, which rounds to 4.1.
        return Float.parseFloat(halfEvenFormat.format(vol / 29.57f).replace(",", ""));
    }

    /**
     * 获取体积
     *
     * @param vol
     * @return
     */
    public static int getVol(float vol) {
        // In metric mode the cast drops any fraction of a millilitre. In imperial mode the value
        // is read as ounces and rounded half-even to whole millilitres.
        if (HawkUtils.isMetric()) {
            return (int) vol;
        } else {
            DecimalFormat format1 = new DecimalFormat("#0");
            // Converts ounces to millilitres. For example, 4 gives 118.28, then 118.
            vol = 29.57f * vol;
            return Integer.parseInt(format1.format(vol));
        }
    }

}
