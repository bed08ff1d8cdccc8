/*
 * Gathers the program's shared constants as static fields in nested holder classes: preference and
 * storage keys, API names, item-type codes, units, request codes, date patterns and Bluetooth
 * UUIDs. Callers refer to these by name. The holders have no methods and carry no state. The only
 * code that runs is static initialisation, which parses the Ble UUIDs the first time Ble is
 * loaded.
 */
package com.cybetor.common.app;

import java.util.UUID;

public class Constants {

  public static final String NEWEST_HARD_VERSION = "NEWEST_HARD_VERSION";

  public static final String M0101 = "M0101";
  public static final String F0102 = "F0102";
  public static final String F0101 = "F0101";
  /**
   * Unit codes are plain ints, and UNIT_USER_VOLUME is only the key name. Whatever is stored under
   * that key is compared against 1 or 2.
   */
  public static final int UNIT_US = 1;
  public static final int UNIT_METRIC = 2;
  public static final String UNIT_USER_VOLUME = "UNIT_USER_VOLUME";
  /**
   * These three values differ from their constant names. Search the code by the literal string as
   * well as by the name.
   */
  public static final String UPLOAD_BLE_DATA_API = "UploadFeedData";
  public static final String FEED_DATA_API = "FeedInfoHandler";
  public static final String MIA_PAIR_SUCCESS = "Mia2AppDevicePair";
  /**
   * A SQL-style selection with a single ? placeholder. Callers must pass exactly one selection
   * argument, the datatime value, with it.
   */
  public static final String DATA_SUPPORT_CONDITIONS_DATA_TIME = "datatime = ?";
  /**
   * Item-type codes are bare ints. Each must stay distinct so that code switching on them can tell
   * items apart.
   */
  public final static int SINGLE_ITEM_TYPE = 0;
  public final static int ITEM_TYPE_1 = 1;
  public final static int ITEM_TYPE_2 = 2;
  public final static int ITEM_TYPE_3 = 3;
  public final static int ITEM_TYPE_4 = 4;
  public final static int ITEM_TYPE_5 = 5;
  public final static int ITEM_TYPE_6 = 6;
  public final static int ITEM_TYPE_7 = 7;
  public final static int ITEM_TYPE_8 = 8;
  public final static int ITEM_TYPE_9 = 9;
  public final static int ITEM_TYPE_10 = 10;
  public final static int ITEM_TYPE_11 = 11;
  public final static int ITEM_TYPE_12 = 12;
  public final static int ITEM_TYPE_13 = 13;
  public final static int ITEM_TYPE_14 = 14;
  public final static int ITEM_TYPE_15 = 15;
  /**
   * The numbering jumps from 15 to 17, so no constant here uses 16. ITEM_TYPE_DEFAULT is -1, which
   * lies outside the positive codes.
   */
  public final static int ITEM_TYPE_WATER = 17;
  public final static int ITEM_TYPE_POTTY = 18;
  public final static int ITEM_TYPE_CHECK_IN_OUT = 19;
  public final static int ITEM_TYPE_HEALTH = 20;
  public final static int ITEM_TYPE_DEFAULT = -1;
  public final static String LAST_SELECTED_SUBJECT = "LAST_SELECTED_SUBJECT";
  public final static int PAGE_SIZE = 15;
  public final static String MIA2_DEVICE_INFO = "mia2DeviceInfo";
  public final static String FILE_PROVIDER = "com.garretro.daycare.fileprovider";
  /**
   * Distinct request codes let a result handler tell the capture, gallery and crop flows apart.
   * All three values fit within 16 bits.
   */
  public static final int REQUEST_CODE_CAPTURE = 32788;
  public static final int REQUEST_CODE_GALLERY = 32791;
  public static final int REQUEST_CODE_CROP = 32792;
  public static final String LAST_USER = "LAST_USER";
  public static final String LAST_USER_NAME = "LAST_USER_NAME";
  public static final String S0101 = "S0102";
  public static final String LAST_SELECTED_TEACHER_NAME = "LAST_SELECTED_TEACHER_NAME";
  public static final String BABY_PERMISSION_MANAGER = "manager";
  public static final String BABY_PERMISSION_CAREGIVER = "caregiver";

  /**
   * Pattern strings in SimpleDateFormat syntax. HH is the 24-hour clock, and mm is minutes, not
   * months.
   */
  public static class DateFormat {
    /**
     * yyyy-MM-dd
     */
    public static final String yyyy_MM_dd = "yyyy-MM-dd";

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

    /**
     * HH:mm
     */
    public static final String HH_mm = "HH:mm";
    /**
     * HH:mm:ss
     */
    public static final String HH_mm_ss = "HH:mm:ss";
    /**
     * Lowercase hh is the 12-hour clock, and these patterns have no am/pm marker. So 13:05 and
     * 01:05 both come out as "01:05", whereas HH_mm gives "13:05" for the first.
     */
    public final static String hh_mm = "hh:mm";
    public final static String yyyy_MM_dd_hh_mm_ss = "yyyy-MM-dd hh:mm:ss";


    /**
     * yyyy-MM-dd HH:mm
     */
    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";

  }

  /**
   * These are only key names for session and login values. The values themselves are written and
   * read elsewhere under these exact strings.
   */
  public static final class BaseKey {
    public static final String token = "BaseKey_token";
    public static final String nickName = "BaseKey_nickName";
    public static final String LoginResultEntity = "BaseKey_LoginResultEntity";
    public static final String UserEntity = "BaseKey_UserEntity";
    public final static String API_TOKEN = "API_TOKEN";
    public final static String API_REFRESH_TOKEN = "API_REFRESH_TOKEN";
    public final static String API_DEVICE_ID = "API_DEVICE_ID";
    public final static String API_TOKEN_EXPIRATION_TIME = "API_TOKEN_EXPIRATION_TIME";

  }


  public static class Ble {
    /**
     * The 0000xxxx-0000-1000-8000-00805f9b34fb form is the Bluetooth base UUID carrying a 16-bit
     * identifier.
     */
    public static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION_STRING = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000"); //升级服务
    public static final UUID OAD_FFC1 = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID OAD_FFC2 = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    public static final UUID OAD_FFC5 = UUID.fromString("f000ffc5-0451-4000-b000-000000000000");

    public static final UUID SERVICE_DEVICE_STATUS = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_DEVICE_BATTERY = UUID.fromString("0000ffa3-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTER_SYSTEM_TIME = UUID.fromString("0000ffa2-0000-1000-8000-00805f9b34fb");;


    /**
     * UUID.fromString parses hex case-insensitively, and UUID.equals compares values. So these
     * uppercase strings match lowercase ones from a device.
     */
    public static final UUID FFA1 = UUID.fromString("0000FFA1-0000-1000-8000-00805F9B34FB");
    public static final UUID FFA4 = UUID.fromString("0000FFA4-0000-1000-8000-00805F9B34FB");
    public static final UUID FFA9 = UUID.fromString("0000FFA9-0000-1000-8000-00805F9B34FB");
    public static final UUID FFD5 = UUID.fromString("0000FFD5-0000-1000-8000-00805F9B34FB");

    public static final UUID SERVICE_BABY_ID = UUID.fromString("0000FFD0-0000-1000-8000-00805F9B34FB");
    public static final UUID CHARACTER_BABY_ID = UUID.fromString("0000FFD4-0000-1000-8000-00805F9B34FB");
    public static final UUID FFD1 = UUID.fromString("0000FFD1-0000-1000-8000-00805F9B34FB");
    public static final UUID FFD3 = UUID.fromString("0000FFD3-0000-1000-8000-00805F9B34FB");
    public static final UUID FFD2 = UUID.fromString("0000FFD2-0000-1000-8000-00805F9B34FB");
  }


  public static final class Summary {
    public static final String SUMMARY_DATA = "SUMMARY_DATA";
  }

  public static final class HandType {
    public static final String HANDTYPE_GET = "get";
  }

  public static final class BabyProfile {
    public static final String BABY_SELECTED = "BabyProfile_BABY_SELECTED";
  }

  public static final class Mia2Config {
    /**
     * HEART holds the same string as AppConfig.FIRMWARE_DOWNLOAD_URL. Used as keys, the two
     * constants address the same entry.
     */
    public static final String HEART = "FIRMWARE_DOWNLOAD_URL";
  }


  public static final class AppConfig {
    public static final String APP_CONFIG = "APP_CONFIG";
    public static final String USER_CONFIG = "USER_CONFIG";
    public static final String FIRMWARE_DOWNLOAD_URL = "FIRMWARE_DOWNLOAD_URL";
    public static final String APP_UPGRADE_INFO = "APP_UPGRADE_INFO";
  }
}
