/*
 * React Native module registered as "RNBridgeModule" that gives JS native services. It uploads
 * local images and stores strings in SharedPreferences. It records the privacy-policy version and
 * then starts push setup. It sends payment requests through ICBCAPI, with this module as the event
 * handler. It also runs background uploads of edit-list data in a bound UploadTaskService. The
 * bound service is cached in the static mService, and getEditListItemUpdateState reads progress
 * from that same instance. That query therefore returns nothing until some uploadEditListData call
 * has connected the service.
 */
package alraRa;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.lanvitor.android.sdk.media.router.UploadImageRouter;
import com.draranex.ycstandard.App;
import com.draranex.ycstandard.service.UploadTaskService;
import com.draranex.ycstandard.utils.ReactNativeUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RNBridgeModule extends ReactContextBaseJavaModule implements IPayEventHandler {
    public Context context;
    private static final String TARGET_HOST = "http://files.example/upload";
    /**
     * Static, so it is shared by every instance of this module. It is assigned only in
     * onServiceConnected and never cleared, even on disconnect.
     */
    private static UploadTaskService mService;

    public RNBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    /* ----- Tools begin ----- */

    private boolean isUploadablePic(String uriPath) {
        return uriPath.startsWith("file://");
    }

    @ReactMethod
    private void backgroundUploadImage(String uriPath, Callback successCallback) {
        if (isUploadablePic(uriPath)) {
            String uploadedPath = UploadImageRouter.uploadSync(TARGET_HOST, uriPath.replace("file://", ""));
            successCallback.invoke(uploadedPath);
        } else {
            // Non-local paths are echoed back, so JS gets a path to use on either branch.
            successCallback.invoke(uriPath);
        }
    }

    @ReactMethod
    private void getUserData(String key, Callback success) {
        SharedPreferences sp = context.getSharedPreferences("ycpUserData", Context.MODE_PRIVATE);
        // A missing key yields "", so JS cannot tell an absent key from a stored empty string.
        success.invoke(sp.getString(key, ""));
    }

    @ReactMethod
    private void setUserData(String key, String data) {
        SharedPreferences sp = context.getSharedPreferences("ycpUserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        // commit writes synchronously to the same "ycpUserData" file that getUserData reads.
        editor.commit();
    }

    @ReactMethod
    private void setPrivacyPolicyVersion(String data) {
        SharedPreferences sp = context.getSharedPreferences("privacyPolicyVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("privacyPolicyVersion", data);
        editor.commit();
        // Push setup runs only after the version is saved. It needs an attached activity, because
        // getCurrentActivity returns null when none exists.
        App app = (App) getCurrentActivity().getApplication();
        app.initPushSdk();
    }

    /* ----- 工行支付 ----- */
    @ReactMethod
    private void ICBCPayWithDic(String interfaceName, String interfaceVersion, String merCert, String merSignMsg, String tranData) {
        PayReq req = new PayReq();
        req.setMerSignMsg(merSignMsg);
        req.setMerCert(merCert);
        req.setInterfaceVersion(interfaceVersion);
        req.setInterfaceName(interfaceName);
        req.setTranData(tranData);
        ICBCAPI api = ICBCAPI.getInstance();
        // ICBCAPI is a singleton, so the handler must be set before sendReq. The module that
        // called last receives onErr and onResp.
        api.setPayEventHandler(this);
        api.sendReq(getCurrentActivity(), req);
    }

    @Override
    public void onErr(ReqErr reqErr) {
        // Errors and responses are only logged; nothing is returned to JS.
        Log.d("asd", reqErr.toString());
    }

    @Override
    public void onResp(PayResp payResp) {
        Log.d("asd", payResp.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @ReactMethod
    private void uploadEditListData(String detectionId, String detectionJson) {
        Intent intent = new Intent(getReactApplicationContext(), UploadTaskService.class);
        Bundle bundle = new Bundle();
        bundle.putString("detectionId", detectionId);
        bundle.putString("detectionJson", detectionJson);
        // The image list is pulled out of the JSON text by filterLocalImages.
        bundle.putStringArrayList("detectionImages", filterLocalImages(detectionJson));

        intent.putExtras(bundle);

        // Reuses the cached service if one exists. Otherwise it binds, and the upload starts in
        // onServiceConnected. Calls made before the first connection each bind their own
        // connection.
        if (mService != null) { // 服务已经绑定
            mService.startUploadProcedure(intent, getReactApplicationContext());
        } else {
            MyServiceConnection connection = new MyServiceConnection(intent);
            getReactApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

    }

    private ArrayList<String> recursivelyDeconstructReadableArrayAsString(ReadableArray array) {
        ArrayList<String> list = new ArrayList<String>(array.size());

        for (int i = 0; i < array.size(); i++) {
            String item = array.getString(i);
            list.add(i, item);
        }

        return list;
    }

    private static ArrayList<String> filterLocalImages(String detectionJson) {
        ArrayList<String> list = new ArrayList<String>();
        String regex = "file://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pat = Pattern.compile(regex);

        // Create a matcher with an input string
        Matcher mat = pat.matcher(detectionJson);
        boolean result = mat.find();

        // Collects every match in order, keeping duplicates; the list is empty when nothing
        // matches.
        while(result) {
            list.add(mat.group()); // 收集所有本地图片路径链接
            result = mat.find();
        }

        return list;
    }

    @ReactMethod
    public void getEditListItemUpdateState(String detectionId, Callback callback) {
        if (mService == null) {
            // With no service bound yet, the callback receives no arguments. A null state from the
            // service is handled the same way.
            callback.invoke();
            return;
        }

        Map state = mService.obtainRunningInfo(detectionId);

        if (state == null) { // 无运行信息
            callback.invoke();
            return;
        }

        Object code = state.get("code");
        int progress = 0;

        // Progress defaults to 0 when the key is absent or null. Otherwise the value is unboxed to
        // int.
        if (state.containsKey("progress") && state.get("progress") != null) {
            progress = (int) state.get("progress");
        }

        // isUpdateOK is always false here, and code is passed through unchanged from the service
        // state.
        Map<String, Object> data = ImmutableMap.of(
                "code", code,
                "detectionId", detectionId,
                "isUpdateOK", false,
                "progress", progress
        );

        callback.invoke(
                ReactNativeUtil.toWritableMap(data)
        );
    }

    /**
     * Inner class, so it can reach getReactApplicationContext. It holds its own intent until the
     * connection completes.
     */
    class MyServiceConnection implements ServiceConnection {

        private Intent serviceIntent;

        MyServiceConnection(Intent intent) {
            this.serviceIntent = intent;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadTaskService.UploadBinder binder = (UploadTaskService.UploadBinder) service;
            // Only the first bound service instance is kept. Each connection still starts the
            // upload for its own intent; a later one is then unbound, as the first keeps the service.
            if (mService == null) {
                mService = binder.getSelfService();
            } else {
                getReactApplicationContext().unbindService(this);
            }
            mService.startUploadProcedure(this.serviceIntent, getReactApplicationContext());
        }

        /**
         * Nothing happens on disconnect, so mService keeps the old reference.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    @Override
    public String getName() {
        // The name JS uses to reach this module.
        return "RNBridgeModule";
    }

}
