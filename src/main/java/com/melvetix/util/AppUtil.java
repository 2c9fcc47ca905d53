/*
 * Static helpers for one app process: init stores the Context and creates the storage folders;
 * getConfig, saveParam and getParam then read and write the private SYS_PARAMS preferences under
 * the key constants declared here. exitApp and exitBackgroundRun clear session keys and cached
 * state on logout or exit. The rest are independent checks of installed packages, the app version
 * and process importance. Because getConfig uses the stored Context, init must run before any
 * preference call.
 */
package com.melvetix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.melvetix.AppManager;
import com.melvetix.cache.CrashHandler;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/** 
 * 功能：系统参数工具类
 */
public class AppUtil {
    /**
     * Set only by init; getConfig, and every preference helper built on it, dereferences this.
     */
    private static Context context;

    /**
     * Read once when the class loads, so it reflects external storage as it was at that moment.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();



    public static final String SAVE_PATH = BASE_PATH + "/PICOSystem";
    /**
     * A subfolder of SAVE_PATH; exitBackgroundRun passes this folder to FileUtils.deleteCacheFile.
     */
    public static final String CACHE_PATH = SAVE_PATH + "/PCIODealerCache";

    /**
     * From here on, constants are keys in the SYS_PARAMS preferences file, not the values
     * themselves.
     */
    public static final String IS_FIRST_IN = "isFirstIn";
    public static final String SYS_PARAMS = "SYS_PARAMS";
    public static final String U_ID = "customer_u_id";
    public static final String SHOW_AGREEMENT = "show_agreement";
    public static final String U_NICK_NAME = "customer_u_nickname";
    public static final String FULL_NAME = "customer_u_full_name";
    public static final String U_MODEL = "customer_u_model";//主营车型
    public static final String U_PHOTO_NUMBER = "customer_u_photo";//照片已传张数
    public static final String U_NEAR_STORE_ID = "customer_u_near_store_id";//最近门店编号


    public static final String U_PROFILE_PHOTO = "customer_u_profile_photo";
    public static final String EXHIBITION_ID = "customer_exhibition_id";
    public static final String CARD_MAC = "customer_card_mac";
    public static final String CARD_ISCLEAR = "is_clear";//是否需要清空提醒
    public static final String CARD_DELETE_REMIND_LIST_DATA = "delete_remind_list_data";//删除任务列表需要的数据
    public static final String CARD_REMIND_LIST_DATA = "remind_list_data";
    public static final String CARD_REMIND_LIST_DATA_COPY = "remind_list_data_copy";
    public static final String CARD_REMIND_POSITION = "remind_position";
    public static final String HAS_SET_TAG = "has_set_tag";
    public static final String ALIAS = "jpush_alias_set";
    public static final String AT_MESSAGE_FROMID = "at_message_fromid";
    public static final String CARD_CACHE_MAC = "card_cache_mac";
    public static final String ACCEPT_RECOMMEND = "acceptrecommend";//是否需要接受推荐人信息
    public static final String LAST_MAC = "login_last_mac";


    /**
     * Location keys; like the others, they are written as strings through saveParam, so the
     * latitude and longitude come back as text.
     */
    public static final String U_LOCATION_CITY = "customer_u_location_city";
    public static final String U_LOCATION_DISTRICT = "customer_u_location_district"; //区县
    public static final String U_LOCATION_STREET = "customer_u_location_street"; //街道/乡镇
    public static final String U_LOCATION_ADDRESS = "customer_u_location_address";
    public static final String U_LOCATION_LAT = "customer_u_location_lat"; //定位纬度
    public static final String U_LOCATION_LNG = "customer_u_location_lng"; //定位经度
    public static final String U_LOCATION_POI_NAME = "customer_u_location_poi_name";
    public static final String U_LOCATION_MAP_AREA = "customer_u_location_map_area";
    public static final String U_LOCATION_PROVINCE = "customer_u_location_province";//省


    /**
     * 用于判断动态调试时是否写入日志文件
     */
     private static boolean isWriteLog = false;

    /**
     * 应用初始化前工作
     *
     * */

    public static void init(Context context){
        AppUtil.context=context;
        // The two checks make the call repeatable; mkdirs also creates missing parents, so
        // CACHE_PATH would appear even without the first block.
        File base = new File(SAVE_PATH);
        if(!base.exists()){
            base.mkdirs();
        }
        File file =new File(CACHE_PATH);
        if(!file.exists()){
            file.mkdirs();
        }

        // 基础异常日志机制
        if (isWriteLog) {
            // This block runs only while isWriteLog is true; it starts the crash handler and then
            // sends reports left over from earlier runs.
            CrashHandler crashHandler = CrashHandler.getInstance();

            crashHandler.init(context);
            crashHandler.sendPreviousReportsToServer();
        }
    }



    /**
     * 获得系统运行参数
     * @return SharedPreferences
     */
    public static SharedPreferences getConfig() {

            // Throws a NullPointerException if init has not yet stored a Context.
            return AppUtil.context.getSharedPreferences(SYS_PARAMS,
                    Context.MODE_PRIVATE);
    }

    /**
     * 保存系统运行参数接口
     *
     * @param db
     * @param code
     * @param value
     */
    public static void saveParam(SharedPreferences.Editor db, String code,
                                 String value) {
        // Only stages the value in the editor; nothing is stored until the caller commits or
        // applies it.
        db.putString(code, value);
    }

    /**
     * 保存系统运行参数
     *
     * @param code
     * @param value
     */
    public static void saveParam(String code, Object value) {
        // Every value becomes a string: 3 is stored as "3", and null is stored as "". commit runs
        // in finally, so the write happens even if staging throws, and it completes synchronously
        // before the method returns.
        SharedPreferences sp = AppUtil.getConfig();
        SharedPreferences.Editor tx = sp.edit();
        try {
            AppUtil.saveParam(tx, code, (value == null ? "" : (value + "")));
        } finally {
            tx.commit();
        }
    }
    /**
     * 根据参数值获取系统配置参数内容
     *
     * @param code
     * @param defaultValue
     * @return
     */
    public static String getParam(String code, String defaultValue) {
        SharedPreferences sp = AppUtil.getConfig();
        return sp.getString(code, defaultValue);
    }
    /**
     * 根据参数值获取系统配置参数内容
     *
     * @param code
     * @param defaultValue
     * @return
     */
    public static int getIntParam(String code, int defaultValue) {
        // Reads int-typed entries only; saveParam always writes strings, and SharedPreferences
        // throws ClassCastException when the stored type differs, so keys written by saveParam
        // should be read with getParam and strToInt.
        SharedPreferences sp = AppUtil.getConfig();
        return sp.getInt(code, defaultValue);
    }


    /**
     * 应用退出清理设置信息
     */
    public static void exitApp(){
        // Each saveParam call commits on its own, so there are eight separate disk writes. If one
        // fails, the catch leaves the earlier keys already cleared and the later ones untouched.
        try {

            AppUtil.saveParam(U_ID, "");
            AppUtil.saveParam(CARD_MAC, "");
            AppUtil.saveParam(EXHIBITION_ID, "");
            AppUtil.saveParam(FULL_NAME, "");
            AppUtil.saveParam(U_MODEL, "");
            AppUtil.saveParam(U_PHOTO_NUMBER, "");
            AppUtil.saveParam(U_PROFILE_PHOTO, "");
            // Reset to "0" rather than "", which keeps the value numeric for code that parses it.
            AppUtil.saveParam(AT_MESSAGE_FROMID, "0");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从后台退出后清除内存
     */
    public static void exitBackgroundRun (){
        try{
            // Activities are finished before the cache folder is passed for deletion; any
            // exception is only printed, so the caller gets no signal of failure.
            AppManager.getAppManager().finishAllActivity();
            FileUtils.deleteCacheFile(new File(CACHE_PATH));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断应用是否在设备中安装
     * @param act      Activity
     * @param packageName 包名
     * @return
     */
    public static boolean isPkgInstalled(Activity act,String packageName){
        PackageInfo pi = null;
        try {
            // A flags value of 0 asks for basic package information only; an unknown package
            // throws NameNotFoundException, which leaves pi null and gives false.
            pi = act.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(pi!=null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取应用版本号
     * @param context
     * @return
     */
    public static String getApplicationVersion(Context context) {
        // Stays "" if the lookup of this app's own package fails, so callers receive an empty
        // string rather than an exception.
        String verName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", e.getMessage());
        }
        return verName;
    }

    /**
     * 比较版本号
     *
     * @param oldVerName
     *            旧版本号
     * @param newVerName
     *            新版本号
     * @return true， newVerName大于oldVerName
     */
    public static boolean compareVersionName(String oldVerName, String newVerName) {
        if (TextUtils.isEmpty(oldVerName) || TextUtils.isEmpty(newVerName)) {
            return false;
        }

        // Segments that the old version has beyond the length of the new one are never compared:
        // "1.0.1" against "1.0" returns false.
        boolean flag = false;
        String[] olds = oldVerName.split("\\.");
        String[] news = newVerName.split("\\.");
        // Decided at the first segment that differs, e.g. "1.2.0" against "1.3.0" is true at the
        // second segment and "2.0" against "1.5" false at the first; a segment the old version lacks
        // counts as 0, so "1.0.1" is newer than "1.0". A segment that throws is skipped.
        for (int i = 0; i < news.length; i++) {
            try {
                int old = i < olds.length ? strToInt(olds[i]) : 0;
                if (strToInt(news[i]) > old) {
                    flag = true;
                    break;
                } else if (strToInt(news[i]) < old) {
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return flag;
    }

    /**
     * 字符串转化为int
     *
     * @param str
     * @return str不能转为数字时，返回0
     */
    public static int strToInt(String str) {
        // The string must not be null, because contains runs before the try. Anything from the
        // first dot onward is dropped, so "3.7" gives 3, while "", "a" or a value out of int range
        // give 0.
        if (str.contains(".")) {
            str = str.substring(0, str.indexOf("."));
        }
        int x = 0;
        try {
            x = Integer.parseInt(str);
        } catch (Exception e) {
            x = 0;
        }

        return x;
    }

    /**
     * 判断应用是否在后台运行
     * @param context  上下文
     * @return
     */
    public static boolean isRunBackground(Context context)   {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        boolean isBackGround = false;
        // Only the first process named after this package is checked. The result is true only for
        // exactly IMPORTANCE_BACKGROUND, so other non-foreground levels, or no matching process at
        // all, give false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isBackGround = true;
                } else {
                    isBackGround = false;
                }
                break;
            }
        }
        return isBackGround;
    }


    /**
     * 判断应用是否前台运行
     * @param context
     * @return false:不在，true在
     */
    public static boolean isRunForeground(Context context) {

        // Unlike isRunBackground, this scans the whole list and tolerates a null list. It is true
        // if any process with the package name is at IMPORTANCE_FOREGROUND, so both methods can
        // return false at the same time.
        boolean isForeground = false;
        //获取activity管理对象
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        //程序的包名
        String packageName=context.getApplicationContext().getPackageName();
        //获取正在运行的进程的列表
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if(processes != null) {
            for(ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName)&&info.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    isForeground =true;
                }
            }
        }

        return isForeground;
    }

}
