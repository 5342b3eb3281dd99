/*
 * Runs one cloud ECU check in three steps. initReceiver initializes the diagnostic SDK and
 * registers a receiver for its save-success and save-fail broadcasts. gotoCheckEcu then starts the
 * SDK's diagnosis screen with the machine serial and login. When the result is saved, the receiver
 * copies the file into an ecuFile folder named after the report code, reads it back as text and
 * posts it with that code to the server. Outcomes reach the caller only through the listener
 * passed to the latest gotoCheckEcu. All state lives in one shared instance, so initReceiver must
 * run before gotoCheckEcu, and unbindReciver ends the session.
 */
package com.velvimex.cypcloudcheck.diagnose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.velvimex.core.base.retrofit.net.CoreRetrofitClient;
import com.velvimex.cpycloudcheck.R;
import com.velvimex.cypcloudcheck.basecomponents.retrofit.net.RetrofitClinetImpl;
import com.velvimex.cypcloudcheck.checks.bean.CheckApiBean;
import com.cnlaunch.technician.diagnose.sdk.init.DiagnoseSdkManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CheckDiagnoseManager {


    /**
     * Shared instance, created lazily by getDiagnoseManagerInstance. It is volatile so that a
     * thread seeing it non-null also sees it fully constructed.
     */
    private volatile static CheckDiagnoseManager sDiagnoseManager;
    /**
     * Created and registered by initReceiver, and unregistered by unbindReciver.
     */
    ECUBroadcastReceiver myBroadCastReceiver;
    /**
     * Context from initReceiver, used to register the receiver, start the SDK screen, read string
     * resources and show toasts. unbindReciver sets it to null, so initReceiver must run again
     * before another check.
     */
    private Context mContext;
    private EcuCallBackLisener mEcuCallBackLisener;
    /**
     * Folder for copies of saved results, named ecuFile, at the root of external storage. copyFile
     * creates it if it is absent.
     */
    private String copyPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "ecuFile";
    /**
     * Full path of the copy, built by initReceiver from the report code: code R100 gives
     * copyPath/R100.txt. It stays null until then, in which case getEcuTxtFile returns null.
     */
    private String copyFilePath;
    /**
     * Report code sent with the uploaded data; it also names the copied file.
     */
    private String reportCode;

    /**
     * Private, so the only instance is the one handed out by getDiagnoseManagerInstance.
     */
    private CheckDiagnoseManager() {

    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from each creating one.
     */
    public static CheckDiagnoseManager getDiagnoseManagerInstance() {
        if (sDiagnoseManager == null) {
            synchronized (CheckDiagnoseManager.class) {
                if (sDiagnoseManager == null) {
                    sDiagnoseManager = new CheckDiagnoseManager();
                }
            }
        }
        return sDiagnoseManager;
    }

    public void initReceiver(Context context, String code) {
        this.mContext = context;
        // The SDK is initialized here so that its screen can be started later by gotoCheckEcu.
        DiagnoseSdkManager.getInstance().init(mContext);
        this.reportCode = code;
        copyFilePath = copyPath + File.separator + code + ".txt";
        myBroadCastReceiver = new ECUBroadcastReceiver();

        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("send.cyp.action.save.diagnosedata.success");
        myIntentFilter.addAction("send.cyp.action.save.diagnosedata.fail");
        // From API 33 a runtime receiver must say whether it is exported. RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering these two actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(myBroadCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(myBroadCastReceiver, myIntentFilter);
        }
    }


    /**
     * 检测云ECU
     *
     * @param machineSn    机器编号
     * @param loginAccount 登录账户
     * @param loginPwd     登录密码
     * @param listener     结果回调
     */
    public void gotoCheckEcu(String machineSn, String loginAccount, String loginPwd, EcuCallBackLisener listener) {

        // Replaces any earlier listener, so results of a check still pending go to this one.
        mEcuCallBackLisener = listener;

        Intent intent = new Intent();
        intent.putExtra("serial_num", machineSn);// 序列号
        intent.putExtra("login_account", loginAccount);// 登陆名称
        intent.putExtra("login_pwd", loginPwd);// 密码
        // Needed because mContext may be a non-Activity context, which can start an activity only
        // in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // setClassName with a Context resolves the class inside this app's own package, so the SDK
        // screen must be part of this app.
        intent.setClassName(mContext, "com.cnlaunch.technician.diagnose.sdk.ui.activity.DiagnoseMainActivity");
        mContext.startActivity(intent);
    }

    //云ecu 回调函数
    public interface EcuCallBackLisener {
        //ecu检测失败
        void ecuCheckFailed();

        //传输失败
        void ecuUpLoadCheckDataFailed();

        //传给服务器成功
        void ecuUpLoadCheckDataSuccess();


    }

    /**
     * 内部广播接收类
     */
    private class ECUBroadcastReceiver extends BroadcastReceiver {

        /**
         * A fail broadcast reports ecuCheckFailed and shows a toast. A success broadcast copies
         * the file named by the path extra, then uploads it; if the copy fails, it reports
         * ecuUpLoadCheckDataFailed instead.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("send.cyp.action.save.diagnosedata.fail")) {
                // 保存ECU诊断数据失败
                if (mEcuCallBackLisener != null) {
                    mEcuCallBackLisener.ecuCheckFailed();
                }
                Toast.makeText(context, "失败了", Toast.LENGTH_LONG).show();
            } else if (intent.getAction().equals("send.cyp.action.save.diagnosedata.success")) {
                // 保存ECU诊断数据成功
                if (copyFile(intent.getStringExtra("path"), copyPath)) {
                    getEcuConclusionUrl();
                } else if (mEcuCallBackLisener != null) {
                    mEcuCallBackLisener.ecuUpLoadCheckDataFailed();
                }
            }
        }
    }

    //上传ECU诊断数据给服务器
    private void getEcuConclusionUrl() {

        // Request body with reportCode and ecuJsonData. ecuJsonData holds the whole copied file as
        // one string, not as parsed JSON.
        JSONObject ecuJson = new JSONObject();
        try {
            ecuJson.put("reportCode", reportCode);
            ecuJson.put("ecuJsonData", getEcuTxtFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the API path held in a string resource, with the client's loading indicator
        // turned on.
        RetrofitClinetImpl.getInstance(mContext)
                .setRetrofitLoading(true)
                .newRetrofitClient()
                .postJsonObject(mContext.getString(R.string.check_save_ecu_json_data_api), ecuJson, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody response) {
                        try {
                            // Reads the whole body and decodes it with the platform default
                            // charset.
                            String ecuResult = new String(response.bytes());
                            Log.i("DrivingLicenseOcr->", ecuResult);
                            Type type = new TypeToken<CheckApiBean>() {
                            }.getType();
                            CheckApiBean checkApiBean = new Gson().fromJson(ecuResult, type);
                            // Only a server code of "1" counts as success; any other code is
                            // reported as an upload failure.
                            if ("1".equals(checkApiBean.getCode())) {
                                if (mEcuCallBackLisener != null){
                                    mEcuCallBackLisener.ecuUpLoadCheckDataSuccess();
                                }
                            }else {
                                if (mEcuCallBackLisener != null){
                                    mEcuCallBackLisener.ecuUpLoadCheckDataFailed();
                                }
                            }
                        } catch (Exception e) {
                            // Covers unreadable bodies and JSON that does not parse. It also
                            // covers an empty body, where fromJson yields null and getCode throws.
                            e.printStackTrace();
                            if (mEcuCallBackLisener != null){
                                mEcuCallBackLisener.ecuUpLoadCheckDataFailed();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Network or HTTP failure. The message is logged when present, and the
                        // caller always gets the upload-failed callback.
                        if (throwable != null){
                            Log.i("throwable-->", "onFailure: " + throwable.getMessage());
                        }
                        if (mEcuCallBackLisener != null){
                            mEcuCallBackLisener.ecuUpLoadCheckDataFailed();
                        }
                    }

                });
    }

    //获取ECU诊断结果文件

    public String getEcuTxtFile() {

        // copyFilePath is set only by initReceiver.
        if (null == copyFilePath) {
            return null;
        }

        String result = "";
        File file = new File(copyFilePath);

        // A directory at that path yields an empty string. A missing file throws
        // FileNotFoundException, which the catch below turns into an empty string as well.
        if (!file.isDirectory()) {
            try (InputStream instream = new FileInputStream(file)) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    // Lines are joined with no separator, so a file holding a, then b on the next
                    // line, gives "ab".
                    result += line;
                }
            } catch (IOException e) {
                // 读取失败时返回已读取的内容
            }
        }
        return result;
    }

    //复制文件，复制成功返回 true
    private boolean copyFile(String path, String copyPath) {
        // The source must exist, be a regular file and be readable; otherwise false is returned
        // before anything is written.
        try {
            File fileTmp = new File(path);

            //文件不存在
            if (!fileTmp.exists()) {
                return false;
            }

            // 不是文件
            if (!fileTmp.isFile()) {
                return false;
            }
            if (!fileTmp.canRead()) {
                return false;
            }

            // The copyPath parameter is the target folder. The copy itself is written to the field
            // copyFilePath, which sits inside that folder.
            File copyFileTem = new File(copyPath);
            if (!copyFileTem.exists()) {
                copyFileTem.mkdirs();
            }


            if (fileTmp.exists()) {
                try (InputStream inStream = new FileInputStream(path);
                     FileOutputStream fs = new FileOutputStream(copyFilePath)) {
                    Log.e("filePath", copyFilePath);
                    byte[] buffer = new byte[1024];
                    int lenth = 0;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes just read.
                    while ((lenth = inStream.read(buffer)) > 0) {
                        fs.write(buffer, 0, lenth);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // On any failure, the partly written copy is deleted so that getEcuTxtFile cannot read
            // a truncated result, and false is returned.
            Toast.makeText(mContext, "复制ECU出错", Toast.LENGTH_LONG).show();
            System.out.println("复制ECU出错");
            deleteFile(copyFilePath);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     */
    private boolean deleteFile(String path) {
        // Returns true only when the path is a regular file and deleting it succeeded; a missing
        // path or a directory gives false.
        boolean flag = false;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }


    /**
     * 解绑广播接收器
     */
    public void unbindReciver() {
        // Runs only while both are set. Clearing mContext makes a second call a no-op, and
        // gotoCheckEcu needs a new initReceiver afterwards.
        if (myBroadCastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(myBroadCastReceiver);
            mContext = null;
        }
    }


}
