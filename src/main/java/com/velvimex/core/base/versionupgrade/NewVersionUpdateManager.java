/*
 * Checks a server for a newer app version, then shows an update dialog, opens a maintenance screen
 * or lets the app continue, and can download and install the new APK. checkNetwork leads to
 * checkNewVersion, which posts device fields to PublicMethod/CheckVersionNew and passes the
 * reply's JSON to processUpdateMessage; the flag given to the constructor (splash or setting)
 * picks what that reply triggers. downLoadAPKUpdate shows a progress dialog and runs DownloadTask
 * on a new thread, which posts byte counts to UIHandler; once the count reaches the file size,
 * UIHandler checks the signature and launches the system installer. versionInfo must be set by
 * processUpdateMessage before downLoadAPKUpdate runs, and servcie and mProgressDialog are shared
 * by the worker thread and the UI handler.
 */
package com.velvimex.core.base.versionupgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.velvimex.core.base.api.HttpData;
import com.velvimex.core.base.apkdownload.APKDownload;
import com.velvimex.core.base.apkdownload.DownloadListener;
import com.velvimex.core.base.bean.NewVersionEntity;
import com.velvimex.core.base.retrofit.net.CoreRetrofitClient;
import com.velvimex.core.base.retrofit.net.CoreRetrofitNetworkUtil;
import com.velvimex.core.base.utils.CypAppUtils;
import com.velvimex.core.base.wintone.utils.AppManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * * 检查版本更新的类
 *
 */
public class NewVersionUpdateManager {
    /**
     * Message code for progress counts that DownloadTask sends to UIHandler; handleMessage ignores
     * every other code.
     */
    private final int DOWNLOAD_SCHEDULE = 200;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * manager, so progress messages are handled on that thread; building the manager on a thread
     * without a looper throws.
     */
    private final UIHandler handler = new UIHandler();
    /**
     * Milliseconds enterApp waits before calling back into the app.
     */
    private final int DELAY_TIME = 1000;
    /**
     * Name of the downloaded APK inside apkPath; each new download deletes the previous file
     * first.
     */
    private static final String fileName = "update.apk";
    public ProgressDialog mProgressDialog;
    private Context mContext;
    private Dialog mDialog;
    /**
     * Download worker created by DownloadTask; the Stop button sets its isPause, and UIHandler
     * compares progress with its fileSize.
     */
    public APKDownload servcie;
    private File mDownLoadFile;
    /**
     * This class only clears the flag (on Stop or on completion from settings);
     * settingCheckDownLoad does nothing while it is false.
     */
    public boolean isDownLoad = false;
    /**
     * First entry of the last parsed reply; downLoadAPKUpdate takes its download URL from here.
     */
    private NewVersionEntity.DataBean versionInfo;
    private InterfaceVersion.CallBackCommon callBackCommon;
    /**
     * Static, so the most recently constructed manager sets the flag and the download folder for
     * every instance.
     */
    private static String activityFlag;
    private static String apkPath;
    public static final String SPLASH_PAGE_FLAG = "splash_update";
    public static final String SETTING_PAGE_FLAG = "setting_update";

    /**
     * The flag must be SPLASH_PAGE_FLAG or SETTING_PAGE_FLAG for processUpdateMessage to act, and
     * the dialog must be a VersionDialog whenever an update is to be shown, because it is cast
     * before use.
     */
    public NewVersionUpdateManager(Context context, String flag, Dialog dialog, InterfaceVersion.CallBackCommon callBackCommon) {
        mContext = context;
        activityFlag = flag;
        this.callBackCommon = callBackCommon;
        // Builds the app's own folder on external storage by hand, in the form <external
        // storage>/Android/data/<package>/files.
        apkPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/files";

        this.mDialog = dialog;

    }

    /**
     * 处理版本信息返回实体
     */
    public void processUpdateMessage(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<NewVersionEntity>(){}.getType();
        NewVersionEntity newVersionEntity = gson.fromJson(json,type);
        // A reply with a missing or empty data list returns here, without showing a dialog or
        // calling back.
        if (newVersionEntity.getData() == null || newVersionEntity.getData().size() <= 0) {
            return;
        }

        // data有数据，取第一个
        versionInfo = newVersionEntity.getData().get(0);

        // On the splash page, checkVersionState 4 opens the maintenance screen, flag 1 shows a
        // dialog the user cannot cancel, flag 2 shows one that can be cancelled, and any other
        // flag removes a leftover APK and enters the app.
        if (SPLASH_PAGE_FLAG.equals(activityFlag)) {
            if (versionInfo != null) {
                if (versionInfo.getCheckVersionState() == 4) {
                    startSystemMaintaining(versionInfo.getCheckVersionNewErrorUrl());
                } else {
                    // isUpdate is true only for flag 1, and only that case makes the dialog
                    // non-cancelable.
                    if (versionInfo.getFlag() == 1) {
                        ((VersionDialog) mDialog).setVersionInfo("发现新版本" + versionInfo.getVersionNo(), versionInfo.getDescription(), true);
                        mDialog.setCancelable(false);
                        mDialog.show();
                    } else if (versionInfo.getFlag() == 2) {
                        ((VersionDialog) mDialog).setVersionInfo("发现新版本" + versionInfo.getVersionNo(), versionInfo.getDescription(), false);
                        mDialog.show();
                    } else {
                        // No update is offered here, so a stale update.apk from an earlier
                        // download is deleted rather than left on storage.
                        File file = new File(apkPath + "/" + fileName);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        enterApp();
                    }
                }
            } else {
                enterApp();
            }
        } else if (SETTING_PAGE_FLAG.equals(activityFlag)) {
            // From settings only flag 2 shows the dialog; flag 1 and every other value fall
            // through to the no-new-version toast.
            if (versionInfo.getFlag() == 2) {
                ((VersionDialog) mDialog).setVersionInfo("发现新版本" + versionInfo.getVersionNo(), versionInfo.getDescription(), false);
                mDialog.show();
            } else {
                Toast.makeText(mContext, "没有检测到最新版本!", Toast.LENGTH_SHORT).show();
                File file = new File(apkPath + "/" + fileName);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 下载apk文件
     */

    public void downLoadAPKUpdate() {
        // An existing file is deleted so the download starts from an empty file; if there is none,
        // its parent folders are created instead.
        mDownLoadFile = new File(apkPath + "/" + fileName);
        if (mDownLoadFile.exists() && mDownLoadFile.isFile()) {
            mDownLoadFile.delete();
        }else {
            // 创建目录
            mDownLoadFile.getParentFile().mkdirs();
        }
        // Progress is shown in whole megabytes; DownloadTask sets the maximum once the worker
        // knows the file size.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Stop pauses the worker; on the splash page it also finishes the activity, while from
        // settings it only clears isDownLoad so a later check can run again.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "停止", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(servcie!=null){
                    servcie.isPause = true;
                }
                if(SPLASH_PAGE_FLAG.equals(activityFlag)){
                    ((Activity)mContext).finish();
                }else if (SETTING_PAGE_FLAG.equals(activityFlag)){
                    isDownLoad = false;
                }
            }
        });
        mProgressDialog.show();
        // Storage is checked after the dialog appears, so a failed check cancels the dialog before
        // returning.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mProgressDialog.cancel();
            Toast.makeText(mContext, "SD卡不存在或写保护！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The catch is there because the DownloadTask constructor declares Exception.
        try {
            DownloadTask task = new DownloadTask(versionInfo.getDownloadUrl());
            new Thread(task).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Nothing is installed unless the archive passes isSignedLikeThisApp; a failing file is
     * deleted so it cannot be installed later.
     */
    private void installApk(File downLoadFile) {
        if (!isSignedLikeThisApp(downLoadFile)) {
            downLoadFile.delete();
            Toast.makeText(mContext, "安装包校验失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 安装
        Intent intentNotify = new Intent();
        // ACTION_VIEW with the APK MIME type opens the system installer; NEW_TASK lets a
        // non-Activity context start it, and the read grant lets the installer open a content URI.
        intentNotify.setAction("android.intent.action.VIEW");
        intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From Android 7 a file URI may not leave the app, so the installer reads it through the FileProvider.
        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", downLoadFile)
                : Uri.fromFile(downLoadFile);
        intentNotify.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(intentNotify);
    }

    /**
     * True only when the archive parses, carries this app's package name, and its signature array
     * equals the installed one entry by entry in the same order; an unsigned archive has null
     * signatures and fails.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SCHEDULE:
                    // Bytes written so far; the integer division below truncates to whole
                    // megabytes, so 5,800,000 bytes becomes 5 (5,800,000 / 1,048,576 ≈ 5.53).
                    int downloaded_size = msg.getData().getInt("size");
                    int downloadDataSize = downloaded_size / (1024 * 1024);
                    mProgressDialog.setProgress(downloadDataSize);
                    System.out.println("downloaded_size-->" + downloaded_size);
                    System.out.println("servcie.fileSize-->" + servcie.fileSize);
                    // Completion compares raw bytes with fileSize, not the rounded megabyte
                    // values, so the last partial megabyte still counts.
                    if (downloaded_size >= servcie.fileSize) {
                        Toast.makeText(mContext, "下载完成！", Toast.LENGTH_SHORT).show();
                        if(SETTING_PAGE_FLAG.equals(activityFlag)){
                            isDownLoad = false;
                        }
                        // The installer starts before the progress dialog is cancelled; if the
                        // file has gone, the dialog stays open.
                        if (mDownLoadFile.exists() && mDownLoadFile.isFile()) {
                            installApk(mDownLoadFile);
                            if (mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on a worker thread: it creates the APKDownload, runs it, and reports progress and
     * failures to the UI thread.
     */
    private final class DownloadTask implements Runnable
    {
        private final String target;
        /**
         * Last byte count the listener reported, read after download returns to tell a full
         * download from a short one.
         */
        private int lastSize;

        private DownloadTask(String target) throws Exception
        {
            this.target = target;

        }

        @Override
        public void run()
        {
            try
            {
                // A missing network only shows a warning; the download is still attempted and
                // fails through the catch below.
                if(!CoreRetrofitNetworkUtil.checkNet(mContext)){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    File f = new File(apkPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    servcie = new APKDownload(target, f, fileName, 3, ((Activity)mContext).getApplicationContext());
                    servcie.isPause = false;
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int downloadDataSize = servcie.fileSize / (1024 * 1024);
                            mProgressDialog.setMax(downloadDataSize);
                        }
                    });

                }
                // Each progress report goes to the UI handler; lastSize is read right after
                // download returns.
                servcie.download(new DownloadListener(){

                    @Override
                    public void onDownload(int downloadedSize) {
                        lastSize = downloadedSize;
                        Message msg= new Message();
                        msg.what= DOWNLOAD_SCHEDULE;
                        msg.getData().putInt("size", downloadedSize);
                        NewVersionUpdateManager.this.handler.sendMessage(msg);
                    }});
                // A range that fails or ends early, or Stop, leaves the download short of its size.
                if (lastSize < servcie.fileSize) {
                    throw new IOException("download incomplete");
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                // Posting to the handler moves the cleanup onto the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stop has closed the dialog already; a failure closes it here.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                            Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

    }


    /**
     * 正在下载时,进度框显示则重置下载线程,否则检查网络
     */
    public void settingCheckDownLoad(String baseUrl) {
        // While a download is marked active: if its dialog is still showing, the worker's threads
        // are reset and no new check is made; if the dialog has gone, the version check runs
        // again.
        if (isDownLoad) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // 重置下载线程
                if (servcie != null) {
                    servcie.resetThread();
                }
                return;
            }
            checkNetwork(baseUrl);
        }

    }

    /**
     * 是否联网,未联网弹出提示信息,已联网检查最新版本
     */
    public void checkNetwork(String baseUrl) {
        // 检查网络
        if (!CoreRetrofitNetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            checkNewVersion(baseUrl);
        }

    }


    /**
     * 检查最新版本
     */

    public void checkNewVersion( String baseUrl) {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imie = getDeviceId(tm);
        String sid = VersionUtil.getSidFlag();

        Map<String, String> initmap = getInitmap();

        // Sends initmap to the version endpoint through a new client that also adds the shared
        // headers and common parameters.
        newRetrofitClient(baseUrl)
                .postL("PublicMethod/CheckVersionNew",initmap, new CoreRetrofitClient.ResponseCallBack<ResponseBody>() {
                    @Override
                    public void onSucceess(ResponseBody value) {
                        // A body that cannot be read counts as a failed check.
                        String resultJson = "";
                        // 解析json数据
                        try {
                            // The bytes are decoded with the platform's default charset before
                            // parsing.
                            resultJson = new String(value.bytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body that cannot be read goes through the same failure path as a
                            // failed request.
                            onFailure(e);
                            return;
                        }

                        processUpdateMessage(resultJson);

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On the splash page a failed check still lets the app continue, so a
                        // server problem does not block start-up.
                        if (SPLASH_PAGE_FLAG.equals(activityFlag)) {
                            enterApp();
                        } else if (SETTING_PAGE_FLAG.equals(activityFlag)) {
                            Toast.makeText(mContext, "检查版本失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** Android 10 and later, or a refused permission, gives null: the check goes without the device id. */
    private static String getDeviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * getDeviceId needs the phone-state permission, and from Android 10 a privileged one; without
     * it userImei is left out. optStatusCode is the MD5 of sid followed by a fixed suffix.
     */
    private Map getInitmap() {
        Map<String, String> map = new HashMap<String, String>();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imie = getDeviceId(tm);
        String sid = VersionUtil.getSidFlag();

        map.put("optStatusCode", VersionUtil.GetMD5Code(sid + "SALT_PLACEHOLDER"));
        map.put("sid", sid);
        map.put("userImei", imie);
        // Joining with "" turns the app code into a string for the string map.
        map.put("app", "" + CypAppUtils.getAppCode());

        return map;
    }


    /**
     * Opens the maintenance screen from a new thread, passing the URL from the version reply.
     */
    public void startSystemMaintaining(final String url) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // If the activity has no base context left, nothing is opened.
                if (((Activity) mContext).getBaseContext() == null) {
                    return;
                }
                // Gives this new thread its own looper; once the start is handled, Looper.loop
                // returns and the thread ends.
                Looper.prepare();
                // The maintenance screen shows the URL passed in the maintainingUrl extra.
                Intent intent = new Intent(mContext, ServiceSystemMaintainingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("maintainingUrl", url);
                intent.putExtra("index", 1);
                mContext.startActivity(intent);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
        t.start();
    }

    /**
     * Waits DELAY_TIME (1000 ms) and then hands control back through callBackCommon with an empty
     * string; with no callback set, nothing happens. The Handler uses the calling thread's looper.
     */
    private void enterApp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callBackCommon != null) {
                    callBackCommon.getCallBackCommon("");
                }
            }
        }, DELAY_TIME);

    }


    /**
     * 创建一个新的CoreRetrofitClient对象
     *
     * @return
     */
    public CoreRetrofitClient newRetrofitClient(String baseUrl) {

        // Each call builds a fresh client with HTTPS and common parameters on, the loading
        // animation off, and status codes parsed.
        Map<String, String> stringHeader = setHeader();
        Map<String, String> commonParameter = setCommonParameter();


        return new CoreRetrofitClient.Builder(mContext)
                .baseUrl(baseUrl)
                .addHeader(stringHeader)// 设置公共请求头
                .addCommonParameters(commonParameter)// 设置公共参数
                .addLoading(false)// 设置是否启动加载动画
                .addIsAddCommonParams(true)// 设置是否添加公共参数
                .addParseStateCode(true)// 设置是否开启解析状态码
                .addIsUseHttps(true)
                .build();
    }

    /**
     * 设置公共请求头
     *
     * @return
     */
    private Map<String, String> setHeader() {
        // Copies the shared headers into a new map so the client gets a map of its own.
        Map<String, String> header = new HashMap<>();
        header.putAll(HttpData.getHeader());
        return header;
    }

    /**
     * 设置公共参数
     *
     * @return
     */
    private Map<String, String> setCommonParameter() {
        Map<String, String> commonParameter = new HashMap<>();
        // Sent with every request: the app version, the platform name and a client type of 0.
        commonParameter.put("version", "" + AppManager.getInstance(CypAppUtils.getContext()).getVersion());// 版本号
        commonParameter.put("fromType", "android");// 移动端的操作系统
        commonParameter.put("clienttype", "0");// 客户端类型
        return commonParameter;
    }


}
