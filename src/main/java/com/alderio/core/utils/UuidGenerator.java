/*
 * Builds a scrambled device identifier. It joins a telephony device id or Wi-Fi MAC, when one is
 * available and permitted, with ANDROID_ID, then encodes the result. encodeUdid picks a block size
 * from 2 to 9 from the input's hash. It swaps digits, letters and a few punctuation pairs, moves
 * and reverses blocks of that size, and prefixes the size as a digit. Every step works in place on
 * one char array, so the output is always one char longer than the input.
 */
package com.alderio.core.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alderio.core.permission.PermissionUtils;

public class UuidGenerator {
  private static final String TAG = "a";
  /**
   * hashSlot picks block sizes from 2 up to one less than this value, so 2 to 9.
   */
  private static int shuffleBase = 10;//打乱时使用
  /**
   * The prefix char is '0' plus the block size, giving a digit from '2' to '9'.
   */
  private static int prefixOffset = '0';

  public static String getDeviceUdid(Context context) {
    String udid = "";
    // Concatenating onto a string turns a null ANDROID_ID into the text null, so encoding never
    // gets a null reference.
    udid += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    String deviceId = getDeviceIdentifier(context);
    // isEmpty also rejects the text null. With a device id the input becomes deviceId, a plus,
    // then ANDROID_ID, and rotateChars later turns that plus into an underscore.
    if (!Md5Util.isEmpty(deviceId)) {
      udid = deviceId + "+" + udid;
    }
    if (udid == null) {
      Log.e(TAG, "获取udid为空！");
    }
    return encodeUdid(udid);
  }

  /**
   * 进行自定义算法编码
   * @param udid
   * @return 返回打乱后的字符串
   */
  public static String encodeUdid(String udid) {
    char[] arr = udid.toCharArray();
    // The size comes from the raw input's hash, before any rearranging, and is kept as the prefix.
    int remaining = hashSlot(udid);//第几个分组移位
    rotateChars(arr);          //字符替换
    swapBlocks(arr, remaining);//字符块前后交换
    reverseBlocks(arr, remaining);//字符块内倒序排列
    // One extra slot holds the prefix; e.g. block size 7 gives '7' followed by the scrambled
    // chars.
    char[] newArr = new char[arr.length + 1];
    newArr[0] = (char) (prefixOffset + remaining);
    System.arraycopy(arr, 0, newArr, 1, arr.length);
    return String.valueOf(newArr);
  }

  /**
   * 字符替换，字母位置对调
   */
  private static void rotateChars(char[] cs) {
    // Each mapping undoes itself, so running this twice restores the original chars.
    int count = cs.length;

    for (int i = 0; i < count; i++) {
      if (cs[i] >= '0' && cs[i] <= '9') {//大致码值的映射 0-5 替换5~9，5至9替换为0-5
        if (cs[i] < '5') {
          cs[i] = (char) (cs[i] + 5);
        } else {
          cs[i] = (char) (cs[i] - 5);
        }
      } else if (cs[i] >= 'A' && cs[i] <= 'Z') {
        if (cs[i] < 'M') {
          cs[i] = (char) (cs[i] + 13);
        } else {
          cs[i] = (char) (cs[i] - 13);
        }
      } else if (cs[i] >= 'a' && cs[i] <= 'z') {
        if (cs[i] < 'm') {
          cs[i] = (char) (cs[i] + 13);
        } else {
          cs[i] = (char) (cs[i] - 13);
        }
      } else if (cs[i] == '+') {
        cs[i] = '_';
      } else if (cs[i] == '_') {
        cs[i] = '+';
      } else if (cs[i] == ':') {
        cs[i] = '.';
      } else if (cs[i] == '.') {
        cs[i] = ':';
      }
    }
  }

  /**
   * 字符块前后交换
   */
  private static void swapBlocks(char[] arr, int remaining) {
    char[] tmp = new char[remaining];
    // e.g. length 20, size 4 gives len 2: step 0 swaps chars 0–3 with 8–11, and step 1 is skipped
    // by the flag.
    int len = arr.length / remaining / 2;
    boolean flag = true;

    for (int i = 0; i < len; i++) {
      if (flag) {
        System.arraycopy(arr, i, tmp, 0, remaining);
        // Start offsets advance by one char per step, so when len is above 2 later ranges overlap
        // earlier ones, and the result depends on this exact order.
        int index = i + len * remaining;
        System.arraycopy(arr, index, arr, i, remaining);
        System.arraycopy(tmp, 0, arr, index, remaining);
      }

      flag = !flag;
    }
  }

  /**
   * 倒序排列
   */
  private static void reverseRange(char[] arr, int start, int length) {
    // Zero or negative lengths change nothing; with an odd length the middle char stays put.
    if (length <= 0) {
      return;
    }
    int len = length / 2;

    for (int i = 0; i < len; i++) {
      char tmp = arr[start + i];
      arr[start + i] = arr[start + length - i - 1];
      arr[start + length - i - 1] = tmp;
    }
  }

  /**
   * 根据字符串哈希取2到shuffleBase-1之间的值
   */
  private static int hashSlot(String udid) {
    int key = udid.hashCode() & 255;
    // The mask keeps the low 8 bits, 0–255, so a negative hashCode still gives a non-negative key.
    // e.g. key 13 gives 13 % 8 + 2 = 7. The minimum of 2 keeps the divisions in swapBlocks and
    // reverseBlocks off zero.
    return key % (shuffleBase - 2) + 2;
  }

  public static String getDeviceIdentifier(Context context) {
    String identify = null;
    TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);

    // Without the permission the id counts as empty; a null id from the system also falls through
    // to the Wi-Fi fallback.
    if (PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
      identify = telephonyManager.getDeviceId();
    } else {
      identify = "";
    }

    if (identify != null && !"".equals(identify)) {
      return identify;
    }

    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
      WifiInfo wifi = wifiManager == null ? null : wifiManager.getConnectionInfo();
      // Colons are stripped so that only hex digits remain. No Wi-Fi service or no connection info
      // leaves null.
      identify = wifi != null ? wifi.getMacAddress().replace(":", "") : null;
    } else {
      identify = "";
    }

    // Empty and null both end as null, which getDeviceUdid treats as having no device id.
    if (identify != null && !"".equals(identify)) {
      return identify;
    } else {
      return null;
    }
  }

  /**
   * 按块倒序排列，末尾不足一块的部分也倒序
   */
  private static void reverseBlocks(char[] arr, int size) {
    int offset = 0;
    // e.g. length 10, size 4: count 2 reverses chars 0–3 and 4–7, and the tail check then reverses
    // 8–9.
    int count = arr.length / size;
    int i;
    for (i = 0; i < count; i++) {
      reverseRange(arr, i * size, size);
      offset += size;
    }
    if (offset < arr.length) {
      // i equals count here, so i*size equals offset, where the tail starts.
      reverseRange(arr, i * size, arr.length - offset);
    }
  }
}
