/*
 * Hosts a Cocos2d-x game screen that holds the system splash screen until hideSplash sets a flag,
 * and keeps a weak static handle to the running instance. onCreate installs the splash before
 * super.onCreate, stores the weak self, then runs initCocos2dx. initCocos2dx gathers device, app
 * and locale details into one JSON string on NativeHelper.strSysInfo. Each of its steps catches
 * and logs its own exception, so later steps still run. getInstance and getContext return null
 * once onDestroy clears the reference, and onDestroy then ends the whole process.
 */
package com.pridetra;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;

import com.pridetra.ext.InvokeHandler;
import com.pridetra.ext.MyHelpshiftImpl;
import com.pridetra.ext.NativeHelper;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CommonActivity extends Cocos2dxActivity {
    public static final InvokeHandler theMsgHandler = new InvokeHandler();

    /**
     * Weak so the static field does not keep a finished activity alive; set in onCreate and
     * cleared in onDestroy.
     */
    private static WeakReference<CommonActivity> self = null;
    private static Context context = null;
    /**
     * Read by the splash keep-on-screen condition each time it is checked; nothing in this class
     * sets it back to false.
     */
    private boolean _hideSplash = false;

    public void hideSplash() {
        _hideSplash = true;
    }

    /**
     * Reports the same flag as the splash condition, so it is true only after hideSplash has been
     * called.
     */
    public boolean getJSOK() {
        return _hideSplash;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, which the AndroidX splash API needs for the splash to
        // take effect.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // 保持启动画面，直到调用 hideSplash()
        splashScreen.setKeepOnScreenCondition(() -> !_hideSplash);
        NativeHelper.log("new CommonActivity");

        context = getApplicationContext();

        self = new WeakReference<>(this);

        initCocos2dx();
    }

    /**
     * Derived from the weak instance rather than a stored context, so it is null before the first
     * onCreate and after onDestroy.
     */
    public static Context getContext() {
        CommonActivity commonActivity = getInstance();
        if (commonActivity == null) {
            return null;
        } else {
            return commonActivity.getApplicationContext();
        }
    }

    public void initSDK(String appId, String appKey) {
        NativeHelper.log("initSDK");
        NativeHelper.log(NativeHelper.getValue("ww3.saved.machinecode"));
    }

    /**
     * Any exception, such as a name with no string resource, is logged and turned into an empty
     * string, so callers cannot tell a missing resource from an empty value.
     */
    public String getString(String name) {
        try {
            String pkgName = getPackageName();
            int resID = NativeHelper.getResId(pkgName, "string", name);
            String val = getString(resID);
            NativeHelper.log(name + "=" + val);
            return val;
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }
        return "";
    }

    public void initCocos2dx() {
        try {
            NativeHelper.checkSys();
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }

        // A throw partway through the first block keeps the keys already put, and the later blocks
        // still add to the same object.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("FINGERPRINT", NativeHelper.sysFINGERPRINT);
            obj.put("MODEL", NativeHelper.sysMODEL);
            obj.put("PRODUCT", NativeHelper.sysPRODUCT);
            obj.put("PackageName", getPackageName());
            obj.put("VersionCode", NativeHelper.getVersionCode());
            obj.put("VersionName", NativeHelper.getVersionName());
            obj.put("SDK", Build.VERSION.SDK_INT);
            obj.put("DeviceName", NativeHelper.getDeviceName());
            obj.put("DeviceVersion", NativeHelper.getDeviceVersion());
            obj.put("Country", NativeHelper.getCountry());
            obj.put("Language", NativeHelper.getLanguage());
            obj.put("ChannelName", NativeHelper.getMetaData("ChannelName"));
            // The same SDK level is written twice, under "SDK" and "SDK_INT".
            obj.put("SDK_INT", Build.VERSION.SDK_INT);
            MyHelpshiftImpl.addProperty("Country", NativeHelper.getCountry());
            MyHelpshiftImpl.addProperty("Language", NativeHelper.getLanguage());
            MyHelpshiftImpl.addProperty("Version", NativeHelper.getVersionName());

            // The key is only present when the permission is held, so its absence means not
            // granted.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                obj.put("WRITE_EXTERNAL", "OK");
            }
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }
        try {
            // The token is added only when non-empty; a failure here is logged and leaves earlier
            // keys in place.
            String token = NativeHelper.getFirebaseToken();
            if (obj != null && !TextUtils.isEmpty(token)) {
                obj.put("firebase", token);
            }
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }
        if (obj != null) {
            try {
                obj.put("ImageCache", NativeHelper.getImageCachePath());
                String referrer = NativeHelper.getValue("psreferrer");
                if (!TextUtils.isEmpty(referrer)) {
                    obj.put("referrer", referrer);
                }
            } catch (Exception ex) {
                NativeHelper.log(ex);
            }
        }
        if (obj != null) {
            try {
                // strSysInfo is assigned only when obj exists, otherwise it keeps whatever value
                // it already had.
                NativeHelper.strSysInfo = obj.toString();
                NativeHelper.log(NativeHelper.strSysInfo);
            } catch (Exception ex) {
                NativeHelper.log(ex);
            }
        }

        try {
            // replace changes every occurrence of "base" in the path, e.g. "/data/app/x/base.apk"
            // becomes "/data/app/x/split_libAssetsMultidex.apk".
            NativeHelper.assetsPath = this.getPackageResourcePath().replace("base", "split_libAssetsMultidex");
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }


    public static CommonActivity getInstance() {
        // Also null if the activity has been garbage collected while self still holds the wrapper.
        return self == null ? null : self.get();
    }


    protected void onResume() {
        super.onResume();
        Log.d("debug", "----------------Base.onResume-----------------");
    }

    protected void onPause() {
        super.onPause();
        Log.d("debug", "----------------Base.onPause-----------------");
    }

    protected void onDestroy() {
        Log.d("debug", "----------------Base.onDestroy-----------------");
        super.onDestroy();
        // Cleared before the process is killed so getInstance returns null to any code still
        // running.
        self = null;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    protected void onNewIntent(Intent intent) {
        Log.d("debug", "----------------Base.onNewIntent-----------------");
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one instead of the
        // launch intent.
        this.setIntent(intent);
    }

    protected void onStart() {
        Log.d("debug", "----------------Base.onStart-----------------");
        super.onStart();

    }

    protected void onStop() {
        Log.d("debug", "----------------Base.onStop-----------------");
        super.onStop();
    }

    /**
     * 检测应用程序有没修改系统设置权限
     *
     * @return false ：没有，true ：已经有了
     */
    public boolean canWriteSetting(boolean isOpenSetting) {
        // The EasyPermissions check comes first; if it fails, API 23 and above ask
        // Settings.System.canWrite, while older versions check the plain permission grant.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_SETTINGS)) {
            return true;
        }
        // 是否已经获得了修改系统设置的权限
        boolean canUseSetting = false;
        // Android M 以上 判断需动态申请权限修改系统设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态判断是否已经授权
            canUseSetting = Settings.System.canWrite(this);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                // 已经获取权限
                canUseSetting = true;
            }
        }
        return canUseSetting;
    }

    /**
     * Implemented in a native library, so calling either method before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    public native static void uploadUserHeadImage(String path);

    public native static void submitUserHead(String url);
}
