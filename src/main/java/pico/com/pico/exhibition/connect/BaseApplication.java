/*
 * Application subclass that sets up process-wide services and gives access to itself through a
 * static instance. attachBaseContext runs first: it initialises AppUtil and wraps the base context
 * through LanguageUtil. onCreate then stores the instance and starts Fresco, push, the QR library,
 * the lifecycle callbacks, the crash handler, analytics and, on Android O and later, a
 * notification channel. The callbacks apply the saved locale as each activity is created and prune
 * the photo cache when any activity is destroyed. getRequestQueue builds one Volley queue, on
 * first use, that all screens share.
 */
package pico.com.pico.exhibition.connect;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melvetix.util.AppUtil;
import com.melvetix.util.FileUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import pico.com.pico.exhibition.connect.crash.CrashHandler;
import pico.com.pico.exhibition.connect.util.LanguageUtil;

public class BaseApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    public static BaseApplication applicationInstance = null;
    public static Context applicationContext;
    private String TAG = "BaseApplication";
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so getInstance works for anything those steps
        // start.
        applicationInstance = this;
        applicationContext = this;
        // Layouts inflate SimpleDraweeView, which needs Fresco initialised first. Its pools keep
        // images in Java buffers: native memory would need libimagepipeline, which is not loaded here.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        initPushService(this);
        //相片的二维码识别方法
        ZXingLibrary.initDisplayOpinion(this);
        registerActivityLifecycleCallbacks(callbacks);
        CrashHandler.getInstance().init(this);
        //阿里统计
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().init(this, getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel id is the package name. Name and description are both the app name.
            String id = getPackageName();
            Log.e("DEBUG", "PackageName:" + id);
            CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
            String description = getString(R.string.app_name);// The user-visible description of the channel.
            // High importance lets the channel make sound and show heads-up notifications; lights
            // and vibration are also enabled below.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);// Create a notification channel

            mChannel.setDescription(description);// Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            // Alternating durations in milliseconds, starting with the wait before the first
            // vibration.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);

        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // AppUtil is set up here, before onCreate, so its stored parameters can be read by the
        // lifecycle callbacks below.
        AppUtil.init(base);
        Context newBase = LanguageUtil.attachBaseContext(base);
        super.attachBaseContext(newBase);
    }
    // 监听activity的生命周期进行语言变化
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // 获得存储的语言标签
            String language = AppUtil.getParam("locale_language", "");
            String country = AppUtil.getParam("locale_country", "");
            // The locale is changed only when both language and country were saved. Otherwise the
            // activity keeps the locale its context already has.
            if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
                // 此处判断语言是否变化
                if (LanguageUtil.isSameWithSetting(activity)) {
                    return;
                }
                Locale locale = new Locale(language, country);
                LanguageUtil.changeAppLanguage(activity, locale, false);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            // An empty stored photo path means no pruning happens.
            if (!AppUtil.getParam("customer_u_profile_photo","").equals("")){

                Uri imagesUri = Uri.parse(AppUtil.getParam("customer_u_profile_photo",""));

                String localPath = Environment.getExternalStorageDirectory().getPath() + "/cache_PICO_C";

                ArrayList<String> fileName = FileUtils.getFilesName(localPath);

                // Keep only the cached profile photo, delete every other cached file
                for (String name : fileName) {
                    // Only bare file names are compared, so a cached file survives only if its
                    // name matches the last segment of the saved photo URI's path.
                    String cacheImageName = new File(imagesUri.getPath()).getName();
                    if (!name.equals(cacheImageName)) {
                        FileUtils.deleteFile(new File(localPath + "/" + name));
                    }
                }
            }

        }
    };

    private void initX5() {

        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    /**
     * The lock only guards reading the field; the instance itself is set in onCreate.
     */
    public static synchronized BaseApplication getInstance() {
        return applicationInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first call with the application context, so the queue is not tied to any
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    private void initPushService(Context applicationContext) {
        // The push factory must be initialised before getCloudPushService. The registration result
        // is only logged.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
