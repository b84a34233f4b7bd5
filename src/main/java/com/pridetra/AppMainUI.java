/*
 * Main game activity that connects a game layer, which sends numeric message ids and string
 * bundles into handleMessage, to native services: Play billing, Firebase Analytics, AppsFlyer,
 * Google sign-in, Play Games and a photo picker guarded by runtime permissions. onCreate sets
 * these SDKs up only when the activity is its task's root. initSDK runs after a login; it stores
 * the session and server ids, tags analytics users with them, and sendPurchaseEvent later reuses
 * the session id. onResume refreshes purchases and onDestroy disposes billing. onActivityResult
 * passes each result on to Play Games, the picker and Google services, and rechecks storage
 * permission on return from the settings screen.
 */
package com.pridetra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.inapp.BillingClientPurchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridetra.ext.GooglePlayGameServices;
import com.pridetra.ext.GoogleServices;
import com.pridetra.ext.MyFirebaseIdService;
import com.pridetra.ext.MyHelpshiftImpl;
import com.pridetra.ext.NativeHelper;
import com.pridetra.game.common.PermissionsCheck;
import com.pridetra.game.common.PicturePicker;
import com.pridetra.game.common.Toolkits;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AppMainUI extends CommonActivity implements  PicturePicker.Task{

    public static final String  REMOTE_CONFIG_PREDICT_KEY = "will_pay";
    public static final String  REMOTE_CONFIG_PREDICT_KEY_NEWBIE = "newbie";

    /**
     * Ties the request made in checkWritePermission to the check in onRequestPermissionsResult, so
     * a refused write permission can be recognised there.
     */
    public static final int WRITE_PERMISSION_CODE = 110;
    public static final String[] PERMS_WRITE = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Stays null when onCreate returns early or AppsFlyer setup throws. initSDK checks for null,
     * while message 8002 and sendPurchaseEvent rely on their try blocks to absorb the resulting
     * exception.
     */
    public AppsFlyerLib appsFlyerLib;
    public boolean isKacahavaEnable = false;
    /**
     * Gates AppsFlyer event logging in message 8002 and purchase validation in sendPurchaseEvent;
     * message 8001 sets it to true.
     */
    public boolean isAppsFlyerEnable = true;
    public GooglePlayGameServices theGoogleServices = new GooglePlayGameServices();
    public PermissionsCheck thePermissionsHandle = new PermissionsCheck(this);
    public PicturePicker thePicturePicker = new PicturePicker(this,this);
    public FirebaseAnalytics mFirebaseAnalytics = null;
    public GoogleServices mGoogleServices= new GoogleServices();
    public int loginTimeCounter = 0;
    /**
     * Set only by initSDK, and only when both ids are non-empty; onCreate resets it to null.
     */
    public String theSessionId = null;
    public String theServerId = null;

    private static final String SoN_Api_Key = "";
    private static final String SoN_Access_Token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance launched on top of an existing task skips all SDK setup, so its analytics
        // and AppsFlyer fields stay null and later handlers must tolerate that.
        if(!this.isTaskRoot())
            return;



        {
            //for Google Play Game Services

            theGoogleServices.init(this);

            // Billing is set up here; onResume calls initIAB again only if the shared instance is
            // still null.
            BillingClientPurchase.initIAB();
        }
        {
            //for GA
            try
            {
                // If this throws, mFirebaseAnalytics stays null, which initSDK and message 100
                // check before use.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle properties = new Bundle();
                properties.putInt("VersionCode", NativeHelper.getVersionCode());
                properties.putString("VersionName", NativeHelper.getVersionName());
                mFirebaseAnalytics.logEvent("app_open",properties);

            }catch (Exception e)
            {
                NativeHelper.log(e);
            }

            theSessionId = null;
            theServerId = null;
            loginTimeCounter = 0;

        }
        {
            //appsflyer init
            try{

                appsFlyerLib = AppsFlyerLib.getInstance();
                AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        Log.d("appsFlyerLib init", "Launch sent successfully, got 200 response code from server");
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                        Log.d("appsFlyerLib init", "Launch failed to be sent:\n" +
                                "Error description: " + errorMessage);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {

                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {

                    }
                };
                // Makes the SDK hold back launch reporting until a customer user id is supplied,
                // so it has to be called before init and start.
                appsFlyerLib.waitForCustomerUserId(true);
                appsFlyerLib.init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, this);
                appsFlyerLib.start(this);
                // When no user id is stored yet, the SDK's own device id becomes the customer id
                // and the session is logged, which releases the wait; initSDK later replaces it
                // with the session id.
                if (AppsFlyerProperties.getInstance().getString("AppUserId") == null) {
                    appsFlyerLib.setCustomerIdAndLogSession(appsFlyerLib.getAppsFlyerUID(this), this);
                }
            }
            catch (Exception e)
            {
                NativeHelper.log(e);
            }
        }

        // This runs outside any try block, so an exception from this init escapes onCreate.
        mGoogleServices.init(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions first forwards the result to thePermissionsHandle, which runs the tasks
        // queued through doTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, thePermissionsHandle);
        // A refusal of the write permission shows the deny alert, whose OK asks again.
        if (requestCode == WRITE_PERMISSION_CODE && !EasyPermissions.hasPermissions(this, PERMS_WRITE)) {
            showDenyPermissionAlert();
        }
    }

    /**
     * The OK button calls checkWritePermission, so each refusal brings the system prompt back
     * after the alert is confirmed.
     */
    private void showDenyPermissionAlert(){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(com.babil.match.conquer.strategy.puzzle.rpg.R.string.DenyPermissionAlert))
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkWritePermission();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void initSDK(String sessionId, String serverId)
    {
        super.initSDK(sessionId,serverId);
        // Both ids must be non-empty; otherwise only the superclass sees the call and nothing
        // below is stored or sent.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(serverId))
        {
            theSessionId = sessionId;
            theServerId = serverId;

            if (appsFlyerLib != null)
            {
                // Replaces the device-based customer id set in onCreate, so later AppsFlyer events
                // carry the session id.
                appsFlyerLib.setCustomerUserId(sessionId);
            }

            if (mFirebaseAnalytics!=null){
                mFirebaseAnalytics.setUserProperty("UserId",sessionId);
                mFirebaseAnalytics.setUserProperty("ServerId",serverId);
                // The login time is milliseconds since the epoch, written as a decimal string.
                mFirebaseAnalytics.setUserProperty("LoginTime",String.valueOf(new Date().getTime()));
                mFirebaseAnalytics.setUserProperty("Country",NativeHelper.getCountry());
                mFirebaseAnalytics.setUserProperty("Language",NativeHelper.getLanguage());
                mFirebaseAnalytics.setUserProperty("DeviceName",NativeHelper.getDeviceName());
                mFirebaseAnalytics.setUserProperty("DeviceVersion",NativeHelper.getDeviceVersion());
                mFirebaseAnalytics.setUserProperty("VersionName",NativeHelper.getVersionName());
                // Concatenating with an empty string turns the int version code into a string,
                // because user properties take only strings.
                mFirebaseAnalytics.setUserProperty("VersionCode",""+NativeHelper.getVersionCode());

                String strAdId = "";

                try{
                    // This lookup can throw, for example when Play services are unavailable; the
                    // exception is logged and strAdId keeps its initial value.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);

                    if (idInfo != null && !idInfo.isLimitAdTrackingEnabled()) {
                        //     Only tracking Ad ID when allowed from users.
                        strAdId = idInfo.getId();
                    } else {
                        //     The user has limited ad tracking, or no info is available.
                        NativeHelper.log("isLimitAdTrackingEnabled is false");
                    }
                }catch (Exception ex)
                {
                    NativeHelper.log(ex);
                }
                if (TextUtils.isEmpty(strAdId))
                {
                    NativeHelper.log("can not get the AdvertisingId");
                }else {
                    NativeHelper.log("AdvertisingId = "+strAdId);
                }
                // The property is set whether or not an id was obtained.
                mFirebaseAnalytics.setUserProperty("AdvertisingId",strAdId);

                Bundle bdlLogin = new Bundle();
                bdlLogin.putString("userid",sessionId);
                bdlLogin.putString("serverid",serverId);
                mFirebaseAnalytics.logEvent("login",bdlLogin);
            }
            // The token refresh and the game-open notice run only after a login with both ids
            // present, even when analytics is missing.
            MyFirebaseIdService.onTokenRefresh();
            MyHelpshiftImpl.onGameOpen(sessionId,serverId);
        }
    }

    public static AppMainUI getInstance() {
        // The cast throws ClassCastException if the shared instance is another CommonActivity
        // subclass; a null instance passes through as null.
        return (AppMainUI) CommonActivity.getInstance();
    }

    protected void onResume()
    {
        super.onResume();
        Log.d("debug","----------------onResume-----------------");
        // The first resume after onCreate finds billing already initialised and only queries
        // purchases; the initIAB branch covers an instance that is still null.
        if (BillingClientPurchase.instance == null)
        {
            BillingClientPurchase.initIAB();
        }else {
            BillingClientPurchase.queryPurchases();
        }
    }

    protected void onPause()
    {
        super.onPause();

        Log.d("debug","----------------onPause-----------------");
    }

    @Override
    protected void onDestroy() {
        Log.d("debug","----------------onDestroy-----------------");
        // Billing is disposed before the superclass teardown; onResume re-creates it if this
        // activity is shown again.
        BillingClientPurchase.dispose();
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("debug","onActivityResult, request:"+requestCode+", result:"+resultCode);
        {
            boolean result = false;
            {
                // Only this handler's result decides whether the superclass call in this block
                // runs.
                result = theGoogleServices.handleActivityResult(requestCode,resultCode,data);
                Log.d("debug","GooglePlayGameServices.onActivityResult:"+result+" with "+requestCode);
            }
            {
                // The picker receives every result, whether or not Play Games handled it, and
                // filters by request code itself.
                thePicturePicker.onActivityResult(this,requestCode,resultCode,data);
            }
            if (!result)
            {
                Log.d("debug","At last, call Activity.onActivityResult with "+requestCode);
                super.onActivityResult(requestCode,resultCode,data);
            }
        }

        // Google services get a separate chance at the same result, independent of the Play Games
        // outcome above.
        if (!mGoogleServices.handleActivityResult(requestCode,resultCode,data))
        {
            super.onActivityResult(requestCode,resultCode,data);
        }
        // On return from the app settings screen, the write permission is checked again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
            checkWritePermission();
        }

    }

    @Override
    public void doPhotoSave(String imagePath){
        // Callback from PicturePicker once an image path is ready; it forwards the path to the
        // static handler.
        photoSaveSuccess(imagePath);
    }
    public static void photoSaveSuccess(String imageUri){

        // A null or empty path is dropped, so submitUserHead runs only with an actual image
        // location.
        if (!TextUtils.isEmpty(imageUri)){
            submitUserHead(imageUri);
        }

    }

    /**
     * Ids 10 to 12 return at once; every other id goes through the do/while(false) block, where
     * each match ends with break and unknown ids do nothing. A null bundle or a bad number throws,
     * and the outer catch logs it.
     */
    public void handleMessage(int msgId, Bundle bundle) {
        try
        {

            if (msgId == 10) {
                mGoogleServices.signOut();
                // Message 10 signs out and signs in again after 1500 ms, message 12 does the same
                // after 500 ms, and message 11 only signs out.
                theMsgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleServices.signIn();
                    }
                }, 1500);

                return;
            }else if (msgId == 11){
                mGoogleServices.signOut();
                return;
            }else if (msgId == 12){
                mGoogleServices.signOut();
                theMsgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleServices.signIn();
                    }
                }, 500);

                return;
            }

            // A loop that runs once, so any branch can leave with break, including from inside a
            // nested try.
            do {
                if (msgId == 16)
                {
                    BillingClientPurchase.queryInventory();
                    break;
                }
                if (msgId == 17)
                {
                    String productId = bundle.getString("msg1");
                    String userTrack = bundle.getString("msg2");
                    // msg1 is the product id and msg2 is passed through as the user track.
                    BillingClientPurchase.doPurchase(productId,userTrack);
                    break;
                }
                if (msgId == 18)
                {
                    String productId = bundle.getString("msg1");
                    BillingClientPurchase.doConsume(productId);
                    break;
                }

                if (msgId == 100)
                {
                    String inType = bundle.getString("msg1");
                    String message = bundle.getString("msg2");
                    // msg1 is the Firebase event name; the event is skipped if it is null or
                    // analytics failed to start.
                    if (mFirebaseAnalytics != null && inType != null)
                    {
                        Bundle bdlEvent = new Bundle();
                        bdlEvent.putString("message",message);
                        if ("levelup".equals(inType))
                        {
                            // For example, type "levelup" with msg2 "12" logs event levelup with
                            // message=12 and level=12.
                            bdlEvent.putString("level",message);
                        }
                        mFirebaseAnalytics.logEvent(inType,bdlEvent);
                    }
                    break;
                }

                //Google Play Game Services
                if (msgId == 7000)
                {
                    theGoogleServices.signInAndShowLeaderboard();
                    break;
                }
                if (msgId == 7001)
                {
                    theGoogleServices.signInAndShowAchievements();
                    break;
                }
                if (msgId == 7002)
                {
                    String achievementId = bundle.getString("msg1");
                    if (!TextUtils.isEmpty(achievementId))
                    {
                        theGoogleServices.unlockAchievement(achievementId);
                    }
                    break;
                }
                if (msgId == 7003)
                {
                    String achievementId = bundle.getString("msg1");
                    String extend = bundle.getString("msg2");
                    if (!TextUtils.isEmpty(achievementId) && !TextUtils.isEmpty(extend))
                    {
                        theGoogleServices.unlockAchievement(achievementId);
                    }
                    break;
                }
                if (msgId == 7004)
                {
                    String achievementId = bundle.getString("msg1");
                    if (!TextUtils.isEmpty(achievementId))
                    {
                        theGoogleServices.incrementAchievement(achievementId);
                    }
                    break;
                }
                if (msgId == 7005)
                {
                    String scoreId = bundle.getString("msg1");
                    String score = bundle.getString("msg2");
                    if (!TextUtils.isEmpty(scoreId) && !TextUtils.isEmpty(score))
                    {
                        // A non-numeric score makes parseInt throw, and the outer catch logs it
                        // with nothing submitted; "1500" submits 1500.
                        theGoogleServices.submitScore(scoreId,Integer.parseInt(score));
                    }
                    break;
                }

                if (msgId == 8000)
                {
                    this.isKacahavaEnable = false;
                    break;
                }
                if (msgId == 8001)
                {
                    this.isAppsFlyerEnable = true;
                    break;
                }
                if (msgId == 8002)
                {
                    // Final because the anonymous listener below reads it in its log lines.
                    final String eventName = bundle.getString("msg1");
                    String level = bundle.getString("msg2");
                    String sessionId = bundle.getString("msg3");
                    NativeHelper.log(eventName);
                    NativeHelper.log(level);
                    NativeHelper.log(sessionId);
                    // send to AppsFlyer
                    try
                    {
                        if (this.isAppsFlyerEnable)
                        {
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("sessionid", sessionId);
                            eventValue.put("level", level);

                            // If appsFlyerLib is null, the exception is caught here and the
                            // Firebase part below still runs.
                            appsFlyerLib.logEvent(this,eventName,eventValue,new AppsFlyerRequestListener(){

                                @Override
                                public void onSuccess() {
                                    Log.d("appsflyerEvent:", eventName +"Event sent successfully");
                                }

                                @Override
                                public void onError(int errorCode, String errorDesc) {
                                    Log.d("appsflyerEvent:", eventName +"Event failed to be sent:\n" +
                                            "Error code: " + errorCode + "\n"
                                            + "Error description: " + errorDesc);
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        NativeHelper.log(e);
                    }


                    // send to GA
                    try
                    {
                        // This break leaves the whole do/while from inside the try, so this event
                        // name reaches AppsFlyer but never Firebase.
                        if ("first_ingame_purchase".equals(eventName))
                        {
                            break;
                        }
                        if (sessionId!=null && level !=null && eventName != null) {
                            Bundle bdlEvent = new Bundle();
                            bdlEvent.putString("sessionid", sessionId);
                            bdlEvent.putString("level", level);
                            // A null mFirebaseAnalytics throws here, and the catch below logs it.
                            mFirebaseAnalytics.logEvent(eventName, bdlEvent);
                        }
                    }
                    catch (Exception e)
                    {
                        NativeHelper.log(e);
                    }


                    break;
                }

                if (msgId == 8003)
                {
                    openAppsInMarket();

                    break;
                }


                if (msgId == 8 ) {
                    String path = bundle.getString("msg1");
                    String open = bundle.getString("msg2");
                    String level = bundle.getString("msg3");
                    String playerId = bundle.getString("msg4");
                    // Both path and open must be present and not the literal string "undefined";
                    // the path is only checked and not used further.
                    if (path!=null && !path.equals("undefined") && open!= null && !open.equals("undefined")) {
                        // Open "1" takes a camera photo after camera and storage permissions, "2"
                        // picks from the album after storage permission, and any other value does
                        // nothing.
                        if ("1".equals(open)){
                            thePermissionsHandle.doTask(201804201, new PermissionsCheck.Task() {
                                @Override
                                public void doWork() {
                                    thePicturePicker.showPicturePickerByCamera(CommonActivity.getInstance());
                                }
                            }, Toolkits.getString(com.pridetra.game.common.R.string.rationale_camera, this),
                                    new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
                        }else  if ("2".equals(open)){
                            thePermissionsHandle.doTask(201804202, new PermissionsCheck.Task() {
                                @Override
                                public void doWork() {
                                    thePicturePicker.showPicturePickerByAlbum();
                                }
                            }, Toolkits.getString(com.pridetra.game.common.R.string.rationale_storage, this),
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                        }
                    }
                    break;
                }

                if (msgId == 20180930) {
                    // Starts the write-permission cycle: request, then the deny alert on refusal,
                    // then another request.
                    checkWritePermission();
                    break;
                }

                if (msgId == 20191129) {
                    Bundle bdlEvent = new Bundle();
                    String json = bundle.getString("msg1");
                    try{
                        // Every key except eventName is copied as a string, so
                        // {"eventName":"x","a":1} logs event x with a="1".
                        JSONObject jobj = new JSONObject(json);
                        Iterator<String> keys = jobj.keys();
                        while ( keys.hasNext()){
                            String key = keys.next();
                            String value = jobj.getString(key);
                            if (key.equals("eventName")){
                                continue;
                            }
                            bdlEvent.putString(key,value);
                        }
                        mFirebaseAnalytics.logEvent(jobj.getString("eventName"),bdlEvent);
                    }catch (Exception e){}
                    break;
                }



                if (msgId == 20200610) {
                   String imageUrl = bundle.getString("msg1");
                    // msg1 is passed unchanged as the image location to upload.
                    uploadUserHeadImage(imageUrl);
                    break;
                }

            }while (false);


        }
        catch (Exception e)
        {
            NativeHelper.log(e);
        }

    }


    /**
     * Derives a price from the purchase's SKUs and sends it for AppsFlyer receipt validation; a
     * null purchase is ignored.
     */
    public void sendPurchaseEvent(Purchase purchaseData)
    {
        if(purchaseData == null)
            return;

        try{
            ArrayList<String> skus = purchaseData.getSkus();
            NativeHelper.log("sendPurchaseEvent:"+skus);

            float price = 0.99f;

            for (int i=0;i<skus.size();i++)
            {
                // Each SKU overwrites the price, so the last one decides; "gem.4.pack" matches
                // ".4." at index 3, giving 4.99. A match at index 0 does not count, and a SKU with
                // no match gives 0.99.
                if (skus.get(i).indexOf(".0.") > 0)
                    price = 0.99f;
                else if (skus.get(i).indexOf(".4.") > 0)
                    price = 4.99f;
                else if (skus.get(i).indexOf(".9.") > 0)
                    price = 9.99f;
                else if (skus.get(i).indexOf(".19.") > 0)
                    price = 19.99f;
                else if (skus.get(i).indexOf(".24.") > 0)
                    price = 24.99f;
                else if (skus.get(i).indexOf(".49.") > 0)
                    price = 49.99f;
                else if (skus.get(i).indexOf(".99.") > 0)
                    price = 99.99f;
                else
                    price = 0.99f;
            }

            try
            {
                if (this.isAppsFlyerEnable)
                {
                   HashMap<String, String> additionalParameters = new HashMap<>();

                    if (!TextUtils.isEmpty(theSessionId)){
                        // Reapplies the logged-in session id so the purchase goes out under the
                        // same customer id as other events.
                        appsFlyerLib.setCustomerUserId(theSessionId);
                    }
                    // The price is formatted with Float.toString, so 4.99f becomes "4.99", and
                    // sent as USD with an empty parameter map.
                    appsFlyerLib.validateAndLogInAppPurchase(this,
                            "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                            purchaseData.getSignature(), purchaseData.getOriginalJson(), Float.toString(price),"USD",additionalParameters);
                }
            }
            catch (Exception e)
            {
                NativeHelper.log(e);
            }

        }catch(Exception e){
            NativeHelper.log(e);
        }
    }



    public void openAppsInMarket() {
        //打开Google Play的方法
        try{
            // The market scheme is tried first; if no app handles it, startActivity throws, and
            // the web URL opens instead, outside any try.
            Uri uri=Uri.parse("market://details?id=com.babil.match.conquer.strategy.puzzle.rpg");
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
        }catch(Exception e){
            //手机没有安装Google Play市场
            Uri uri=Uri.parse("https://play.google.com/store/apps/details?id=com.babil.match.conquer.strategy.puzzle.rpg");
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
        }
    }

    private void checkWritePermission(){
        // Nothing is requested when the permission is already granted, so callers can run this
        // repeatedly.
        if (!EasyPermissions.hasPermissions(this, PERMS_WRITE)) {
            requestPermissions(PERMS_WRITE, WRITE_PERMISSION_CODE);
        }
    }







}
