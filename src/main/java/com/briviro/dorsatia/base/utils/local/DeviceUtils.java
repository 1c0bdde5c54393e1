/*
 * Static helpers that read device facts from Android system services, Build constants and the
 * /proc filesystem: free internal storage, battery charge, SIM presence, CPU name and a
 * best-effort device identifier. getTempDeviceId tries several identifiers in a fixed order and,
 * through the private getMacAddress helper, falls back to the Wi-Fi hardware address and finally
 * to the current time. Failures caught in getTempDeviceId, getBattery and getCpuName are printed
 * and forwarded to ExceptionUtil.send, and the method then returns a default (a timestamp, 0 or
 * null) rather than throwing.
 */
package com.briviro.dorsatia.base.utils.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.briviro.dorsatia.base.template.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtils {
     /**
      * 获取手机内部剩余存储空间
      */
     public static String getRomAvailableSize(Context context) {
          // Measures free space on the data partition as block size times available blocks, then
          // lets Formatter.formatFileSize turn the byte count into a readable string; e.g.
          // 4096-byte blocks times 262144 available blocks is 1,073,741,824 bytes, shown in the GB
          // range.
          File path = Environment.getDataDirectory();
          StatFs stat = new StatFs(path.getPath());
          long blockSize = stat.getBlockSize();
          long availableBlocks = stat.getAvailableBlocks();
          return Formatter.formatFileSize(context, blockSize * availableBlocks);
     }

     /**
      * Returns the same free-space figure as getRomAvailableSize but as a raw byte count, e.g.
      * 4096-byte blocks with 1000 available give 4,096,000.
      */
     public static long getRomAvailable(Context context) {
          File path = Environment.getDataDirectory();
          StatFs stat = new StatFs(path.getPath());
          // API 18 added the long-returning StatFs getters; older releases only have the int ones,
          // so the cast makes the multiplication run in long arithmetic.
          if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
               return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
          } else {
               return (long) stat.getBlockSize() * stat.getAvailableBlocks();
          }
     }
     /**
      * Returns the first non-empty value from, in order, ANDROID_ID, the telephony device id, the
      * SIM serial number and the colon-free Wi-Fi MAC address; if all are empty or a lookup throws
      * (for example a SecurityException without the phone-state permission), it returns the
      * current time in milliseconds as a string, so that fallback differs on every call.
      */
     public static String getTempDeviceId() {
          String result;
          // Takes its context from MainApplication.getContext() instead of a parameter, so every
          // lookup below depends on that returning a usable context.
          Context mContext=MainApplication.getContext();
          try {
               result = Settings.Secure.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
               if (!TextUtils.isEmpty(result))
                    return result;

               result = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
               if (!TextUtils.isEmpty(result))
                    return result;

               result = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
               if (!TextUtils.isEmpty(result))
                    return result;
               result = getMacAddress(mContext);
               if(!TextUtils.isEmpty(result)) {
                    return result;
               }
          } catch (Exception e) {
               // An exception at any step skips the remaining candidates as well, so a failure in
               // the telephony lookup means the MAC address is never tried.
               e.printStackTrace();
               ExceptionUtil.send(e);
          }

          // Reached when every candidate was empty or an exception was caught; the result is a
          // 13-digit millisecond count.
          result = "" + System.currentTimeMillis();
          return result;
     }
     /**
      * Reads the MAC of the current Wi-Fi connection and strips the colons, e.g.
      * "aa:bb:cc:11:22:33" becomes "aabbcc112233"; returns null when the Wi-Fi service, its
      * connection info or the address is missing.
      */
     private static String getMacAddress(Context context){
          String macAddress = null;
          WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
          WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
          if (null != wifiInfo && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
               macAddress = wifiInfo.getMacAddress().replace(":","");
          }
          return macAddress;
     }

     /**
      * Returns the battery charge as level divided by scale from the sticky ACTION_BATTERY_CHANGED
      * broadcast, e.g. level 45 with scale 100 gives 0.45; on any exception it logs and returns 0.
      */
     public static double getBattery(Context context) {
          double battery = 0;
          try {
               // Registering a null receiver does not subscribe to updates; it only returns the
               // last sticky battery intent, or null if none exists, which then throws and is
               // caught below.
               Intent batteryIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
               double currentElectricity = batteryIntent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
               double totalElectricity = batteryIntent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
               // Both values are doubles so this is floating-point division; with ints, 45/100
               // would truncate to 0.
               battery = (currentElectricity / totalElectricity);
          } catch (Exception e) {
               e.printStackTrace();
               ExceptionUtil.send(e);
               LogUtils.i("error", e.toString());
          }
          return battery;
     }

     /**
      * 获得手机操作系统的名字
      */
     public static String getOsName() {
          // Returns the full build fingerprint, which identifies brand, device and build rather
          // than only the operating system name.
          return Build.FINGERPRINT;
     }

     /**
      * 获得手机生产厂家名称
      */
     public static String getDeviceName() {
          return Build.BRAND;
     }

     /**
      * 获得手机型号
      */
     public static String getDeviceModel() {
          return Build.MODEL;
     }

     /**
      * 获得手机SIM卡状态
      */
     public static boolean getSIMState(Activity context) {
          // Any state other than SIM_STATE_ABSENT counts as present, so unknown, locked or
          // not-ready cards all yield true.
          boolean result = false;
          TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          if (TelephonyMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
               result = true;
          }
          return result;
     }

     /**
      * 获得Android SDK版本号
      */
     public static int getSdkVersion() {
          return Build.VERSION.SDK_INT;
     }

     /**
      * 获得操作系统版本
      */
     public static String getOSVersion() {
          return Build.VERSION.RELEASE;
     }

     /**
      * 读取CPU名字
      */
     public static String getCpuName() {
          FileReader fr = null;
          BufferedReader reader = null;
          String str = null;
          try {
               // Only the first line of /proc/cpuinfo is read; it is split at the first colon
               // followed by whitespace and the text after it is returned, e.g. "Processor\t:
               // AArch64 Processor rev 4" yields "AArch64 Processor rev 4".
               fr = new FileReader("/proc/cpuinfo");
               reader = new BufferedReader(fr);
               String[] array = reader.readLine().split(":\\s+", 2);
               for (int i = 0; i < array.length; i++) {
               }
               str = array[1];
               return str;
          } catch (FileNotFoundException e) {
               e.printStackTrace();
               ExceptionUtil.send(e);
          } catch (IOException e) {
               e.printStackTrace();
               ExceptionUtil.send(e);
          } finally {
               // Both readers are closed separately in finally, so the file handle is released
               // whether the read returned or an IOException was caught.
               if (fr != null) {
                    try {
                         fr.close();
                    } catch (IOException e) {
                         ExceptionUtil.send(e);
                         e.printStackTrace();
                    }
               }
               if (reader != null) {
                    try {
                         reader.close();
                    } catch (IOException e) {
                         ExceptionUtil.send(e);
                         e.printStackTrace();
                    }
               }
          }
          // Reached only after an IOException was caught, including a missing /proc/cpuinfo.
          return null;
     }
}
