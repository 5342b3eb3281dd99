package com.draranex.ycstandard.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mob.tools.utils.FileUtils;
import com.lanvitor.android.sdk.media.router.UploadImageRouter;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.cheniubaselib.util.StringUtils;
import com.draranex.ycstandard.R;
import com.draranex.ycstandard.module.notification.NotificationEventReceiver;
import com.draranex.ycstandard.utils.ReactNativeUtil;
import com.draranex.ycstandard.utils.UploadDetectionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import retrofit2.Response;

public class UploadTaskService extends Service {

    private static final String TARGET_HOST = "http://upload.example/upload";

    public static final String EVENT_UPLOAD_BEGIN = "EVENT_UPLOAD_BEGIN";
    public static final String EVENT_UPLOAD_FINISH = "EVENT_UPLOAD_FINISH";
    public static final String EVENT_UPLOAD_IMAGE = "EVENT_UPLOAD_IMAGE";
    public static final String EVENT_UPLOAD_CAR_INFO_BEGIN = "EVENT_UPLOAD_CAR_INFO_BEGIN";

    /**
     * Status codes carried in the "code" field of every emitted event; obtainRunningInfo always
     * answers with STATUS_PROCESSING, because only running tasks are in the map.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * Caps parallel image uploads at five; the record save is queued on the same pool, behind any
     * image uploads still waiting.
     */
    private static final int POOL_SIZE = 5;
    private ExecutorService pool;
    /**
     * Holds one entry per running detection id. Tasks are added on the caller's thread and removed
     * on a completion thread, hence the synchronized wrapper.
     */
    private Map<String, UploadTask> taskMap;

    public UploadTaskService() {
        // Shared by every task: each image upload and the record save. The first stage and
        // uploadRecord wait on work queued here, so they run on the common fork-join pool instead.
        this.pool = Executors.newFixedThreadPool(POOL_SIZE);
        taskMap = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * A plain prefix test: any other path, such as an http address, counts as an image that is
     * already online and is never uploaded.
     */
    private boolean isUploadablePic(String src) {
        return src.startsWith("file://");
    }

    /**
     * Reads the id, record JSON, image list and "upload" flag from the intent, then starts a task
     * unless one with this id is running. A missing image list becomes empty, and duplicate paths
     * are dropped in first-seen order. For example, [a, b, a] gives [a, b], so the same file is
     * not uploaded twice.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void startUploadProcedure(Intent intent, ReactApplicationContext context) {

        String detectionId = intent.getStringExtra("detectionId");
        String detectionJson = intent.getStringExtra("detectionJson");
        List<String> detectionImagePaths = intent.getStringArrayListExtra("detectionImages");
        List<String> detectionImages;
        if (detectionImagePaths != null) {
            detectionImages = detectionImagePaths
                    .stream()
                    .distinct()
                    .collect(Collectors.toList());
        } else {
            detectionImages = new ArrayList<>();
        }
        boolean isUpload  = intent.getBooleanExtra("upload", true);
        // A second request for an id that is still uploading is ignored; it neither restarts nor
        // replaces the running task.
        if (taskMap.containsKey(detectionId)) {
            return;
        } else {
            UploadTask task = new UploadTask(detectionId, detectionImages, detectionJson, isUpload, context);
            taskMap.put(detectionId, task);
            task.start();
        }
    }

    /**
     * Returns null once the task has finished or was never started. Otherwise it returns the last
     * progress value that emitEvent recorded.
     */
    public Map<String, Object> obtainRunningInfo(String detectionId) {
        UploadTask task = taskMap.get(detectionId);
        if (task == null) {
            return null;
        } else {
            return
                    ImmutableMap.of(
                            "code",
                            UploadTaskService.STATUS_PROCESSING,
                            "progress",
                            task.progress);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder that carries the binding intent.
        return new UploadBinder(intent);
    }

    /**
     * Saves the record JSON after every image succeeded, on a pool thread. call yields true only
     * if the server confirms the save.
     */
    class UploadDetectionCallback implements Callable<Boolean> {

        private String detectionId;
        private String detectionJson;
        private UploadTask uploadTask;
        private boolean isUpload;

        UploadDetectionCallback(String detectionId, String detectionJson, boolean isUpload, UploadTask uploadTask) {
            this.detectionId = detectionId;
            this.detectionJson = detectionJson;
            this.uploadTask = uploadTask;
            this.isUpload = isUpload;
        }

        @Override
        public Boolean call() throws Exception {
            Response response;
            try {
                response = NetworkSdk.getService(UploadDetectionService.class).saveDetectionItems(1, detectionJson).execute();
                // Success needs a successful HTTP response whose body is a map with a "code" entry
                // that prints as "200". Any other body, or a missing code, falls through to false.
                if (response != null && response.isSuccessful() && response.body() != null
                        && ((Map) response.body()).get("code") != null
                        && "200".equals(((Map) response.body()).get("code").toString())) {
                    // The stored draft for this id is cleared only after a confirmed save, so a
                    // failed save keeps it for a retry.
                    uploadTask.removeCache();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        private static final String USER_AGENT = "User-Agent";
        private static final String CONTENTTYPE = "Content-Type";
        private static final String TOKEN = "TT";
        private static final String TOKEN_2 = "_security_token";
        private static final String STD = "Lanvitor-Std-Response";
        private static final String VERSION = "version";

        class Result {
            boolean success = false;

            public boolean isSuccess() {
                return success;
            }

            public void setSuccess(boolean success) {
                this.success = success;
            }

            String code;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            String message;

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }

    /**
     * Uploads one local image and records the outcome on its UploadTask. It counts down the shared
     * latch whichever way it ends.
     */
    class UploadImageTask implements Runnable {

        private String detectionId;
        private String localDetectionImagePath;
        private CountDownLatch countDownLatch;
        private UploadTask uploadTask;
        private String imageKey; // 要上传的图片key
        private String areaKey; // 对应的区域key

        UploadImageTask(String detectionId, String localDetectionImagePath, CountDownLatch countDownLatch, UploadTask uploadTask) {
            this.detectionId = detectionId;
            this.localDetectionImagePath = localDetectionImagePath;
            this.countDownLatch = countDownLatch;
            this.uploadTask = uploadTask;
        }

        @Override
        public void run() {
            try {
                if (UploadTaskService.this.isUploadablePic(localDetectionImagePath)) {
                    String target = upload(localDetectionImagePath.replace("file://", ""));
                    // A non-blank address means success: replaceImage swaps it into the JSON,
                    // deletes the local file and raises the success count.
                    if (StringUtils.isNotBlank(target)) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("oldPath", localDetectionImagePath);
                        result.put("newPath", target);
                        result.put("imageKey", imageKey);
                        result.put("areaKey", areaKey);
                        uploadTask.replaceImage(localDetectionImagePath, target, result);
                    } else {
                        // The failure is counted before the event is sent, so uploadImages sees it
                        // after the latch opens. The event passes no data, so the recorded
                        // progress stays where it was.
                        uploadTask.failedImageCount.incrementAndGet();
                        uploadTask.emitEvent(detectionId, "uploadEditListDetection", STATUS_PROCESSING, null);
                    }
                }
            } finally {
                // Counted down in finally so the latch still reaches zero when this task throws.
                // Otherwise uploadImages would wait forever.
                countDownLatch.countDown();
            }
        }

        private String upload(String localDetectionImagePath) {
            try {
                return UploadImageRouter.uploadSync(UploadTaskService.TARGET_HOST, localDetectionImagePath);
            } catch (Exception e) {
                // A thrown upload, e.g. a network error, gives a blank address: a failed image.
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * The state of one detection upload. Pool threads update the counters, JSON and progress
     * concurrently while start drives the stages.
     */
    class UploadTask {

        // 定义上传图片的数目
        private AtomicInteger successImageCount = new AtomicInteger(0);
        /**
         * successImageCount counts online images plus each successful upload, and drives progress;
         * any non-zero failedImageCount makes the upload stage fail.
         */
        private AtomicInteger failedImageCount = new AtomicInteger(0);
        /**
         * The last progress value sent, read by obtainRunningInfo.
         */
        private int progress;
        /**
         * Set only by initChannels, which therefore must run before sendFailNotification uses it.
         */
        private NotificationManager notificationManager = null;

        private String detectionId;
        private List<String> detectionImagePaths;
        private String detectionJson;
        private boolean isUpload;
        private AsyncStorageHelper asyncStorageHelper;
        private ReactApplicationContext reactApplicationContext;

        UploadTask(String detectionId, List<String> detectionImagePaths, String detectionJson,
                   boolean isUpload, ReactApplicationContext reactApplicationContext) {
            this.detectionId = detectionId;
            this.detectionImagePaths = detectionImagePaths;
            this.detectionJson = detectionJson;
            this.isUpload = isUpload;
            this.asyncStorageHelper = new AsyncStorageHelper(reactApplicationContext);
            this.reactApplicationContext = reactApplicationContext;
        }

        /**
         * Below Android O it only fetches the manager, since notification channels do not exist
         * there. From O on, it also creates the channel that sendFailNotification posts to.
         */
        public void initChannels(Context context) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            NotificationChannel channel = new NotificationChannel("detectionNotifyChannel", "查定上传通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("提示失败的上传任务");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        /**
         * Chains three asynchronous stages: upload the images, save the record if all of them
         * succeeded, then remove the task and report the outcome. For example, with 4 images of
         * which 1 is already online, the first event shows floor(1/4*97) = 24. Each upload raises
         * this to 48, 72 and 97, and a successful save ends at 100.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void start() {
            CompletableFuture.supplyAsync(
                    () -> {
                        // 得到在线图片数目
                        successImageCount.set(onlineCount(detectionImagePaths));
                        // With no images there is no initial event; uploadImages then returns at
                        // once, and uploadRecord reports 97.
                        if (!detectionImagePaths.isEmpty()) {
                            // 线上图片只会在这里的时候计算一次
                            emitEvent(
                                    detectionId,
                                    "uploadEditListDetection", STATUS_PROCESSING,
                                    ImmutableMap.of(
                                            "progress",
                                            UploadTask.this.calImageUploadPercentage(detectionImagePaths.size(), successImageCount.get())));
                        }
                        return uploadImages();
                    })
                    .thenApplyAsync(
                            b -> {
                                // 上一步没有执行成功，直接返回false
                                if (!b) {
                                    return false;
                                }
                                // Runs only after every image uploaded, so the saved JSON never
                                // holds a local path that failed to upload.
                                return uploadRecord();
                            })
                    // A stage that throws, e.g. an event the bridge can't take, ends as a failure.
                    .exceptionally(e -> false)
                    .thenAcceptAsync(
                            b -> {
                                // The task is removed first, whether it succeeded or failed, so the
                                // same id can be started again afterwards even if the event throws.
                                // 移除任务
                                taskMap.remove(UploadTask.this.detectionId);
                                if (b) {
                                    emitEvent(detectionId,
                                            "uploadEditListDetection", STATUS_SUCCESS,
                                            ImmutableMap.of("progress", 100));
                                } else {
                                    emitEvent(
                                            detectionId,
                                            "uploadEditListDetection",
                                            STATUS_FAILED,
                                            ImmutableMap.of(
                                                    "progress", UploadTask.this.calImageUploadPercentage(detectionImagePaths.size(), successImageCount.get())));
                                }
                            });
        }

        /**
         * Posts a fixed-id notification, so a repeat replaces the earlier one instead of stacking.
         * Tapping it fires the broadcast from getIntent.
         */
        private void sendFailNotification() {
            Notification n = new NotificationCompat.Builder(reactApplicationContext, "detectionNotifyChannel")
                    .setContentTitle("检测报告上传失败")
                    .setContentText("慧鉴车检测上传失败，请重新上传!")
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setAutoCancel(true)
                    .setContentIntent(getIntent())
                    .build();
            notificationManager.notify(95279527, n);
        }

        /**
         * The same request code and FLAG_UPDATE_CURRENT make repeated calls reuse and update a
         * single pending broadcast.
         */
        PendingIntent getIntent() {
            Intent intent = new Intent(reactApplicationContext, NotificationEventReceiver.class);
            intent.putExtra("id", 95279527);
            intent.putExtra("payload", "{}");
            return PendingIntent.getBroadcast(reactApplicationContext, 95279527, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * Counts the paths that need no upload; these count as done from the start.
         */
        private int onlineCount(List<String> detectionImagePaths) {
            AtomicInteger atomic = new AtomicInteger(0);
            for (String s: detectionImagePaths) {
                if (!isUploadablePic(s)) {
                    atomic.incrementAndGet();
                }
            }
            return atomic.get();
        }

        /**
         * Scales to 97 and keeps the last 3 points for the record save, which uploadRecord reports
         * as 97 and success as 100. For example, 3 of 7 gives floor(41.57) = 41. An empty list
         * gives 97, which also avoids dividing by zero.
         */
        private int calImageUploadPercentage(int totalSize, int progressSize) {
            if (totalSize == 0) {
                return 97;
            }
            // 有图片的情况
            return (int) Math.floor(((double) progressSize / totalSize)
                    * 97);
        }

        /**
         * Builds the payload from event, id and code, then merges data on top, so keys in data
         * override these fields. The map is sent to JavaScript under the event name.
         */
        void emitEvent(String detectionId, String event, int code, Map<String, Object> data) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", event);
            map.put("detectionId", detectionId);
            map.put("code", code);

            // Every event name passed in the shown calls is "uploadEditListDetection", which
            // matches no case and takes the default branch.
            switch (event) {
                case UploadTaskService.EVENT_UPLOAD_BEGIN:

                    break;
                case UploadTaskService.EVENT_UPLOAD_IMAGE:
                    StringBuilder sb = new StringBuilder();
                    if (successImageCount.get() != 0) {
                        sb.append(String.format(Locale.CHINA, "已上传成功%d张,", successImageCount.get()));
                    }
                    if (failedImageCount.get() != 0) {
                        sb.append(String.format(Locale.CHINA, "失败%d张", failedImageCount.get()));
                    }
                    break;
                case UploadTaskService.EVENT_UPLOAD_CAR_INFO_BEGIN:
                    break;
                case UploadTaskService.EVENT_UPLOAD_FINISH:
                    break;
                default:
                    break;
            }

            // Progress must be an Integer here. Every caller passes an int, which boxes to one, or
            // a value from calImageUploadPercentage.
            if (data != null && data.containsKey("progress")) {
                this.progress = (Integer) data.get("progress");
            }

            if (data != null) {
                map.putAll(data);
            }

            this.sendEvent(reactApplicationContext, event, ReactNativeUtil.toWritableMap(map));
        }

        /**
         * Sends through React Native's RCTDeviceEventEmitter module, so JavaScript listeners
         * subscribe by the event name.
         */
        private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }

        /**
         * 找到需要上传的本地图片.
         * @return 本地图片列表
         */
        private List<String> uploadLocalImagePaths() {
            List<String> pathList = new ArrayList<>();
            for (String imagePath: detectionImagePaths) {
                if (isUploadablePic(imagePath)) {
                    pathList.add(imagePath);
                }
            }
            return pathList;
        }

        /**
         * Submits one UploadImageTask per local image and blocks until all have counted down. It
         * returns true only when none of them failed.
         */
        private boolean uploadImages() {
            // 得到可以上传的图片
            List<String> shouldUploadLocalImagesPaths = uploadLocalImagePaths();
            // With no local images the count is zero, so await returns at once and the stage
            // succeeds.
            CountDownLatch latch = new CountDownLatch(shouldUploadLocalImagesPaths.size());

            for (String imagePath : shouldUploadLocalImagesPaths) {
                // 提交的过程中，不应该阻塞。
                pool.submit(
                        new UploadImageTask(
                                UploadTask.this.detectionId,
                                imagePath,
                                latch,
                                UploadTask.this));
            }

            // 等待所有图片上传结束
            try {
                // If interrupted, the wait ends early and the result reflects only the failures
                // counted so far.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Only failures decide the result; a successful upload adds to successImageCount and
            // has no effect here.
            return failedImageCount.get() == 0;
        }

        /**
         * Reports 97 before saving, then waits on the pool for UploadDetectionCallback. An
         * interruption or an exception inside the callback leaves the result false.
         */
        private Boolean uploadRecord() {
            Boolean result = false;
            emitEvent(
                    UploadTask.this.detectionId,
                    "uploadEditListDetection",
                    STATUS_PROCESSING,
                    ImmutableMap.of("progress", 97));

            Future<Boolean> future =
                    UploadTaskService.this.pool.submit(
                            new UploadDetectionCallback(
                                    UploadTask.this.detectionId,
                                    UploadTask.this.detectionJson,
                                    UploadTask.this.isUpload,
                                    UploadTask.this));
            try {
                result = future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Synchronized on the task, so concurrent image tasks never overwrite each other's JSON
         * edits and each progress event matches its count. For example, with 5 images the third
         * success sends floor(3/5*97) = 58.
         */
        public void replaceImage(String oldPath, String newPath, Map<String, Object> data) {
            String key = "reportCache" + detectionId;
            synchronized (this) {
                UploadTask.this.detectionJson = UploadTask.this.detectionJson.replace(oldPath, newPath);
                removeFile(oldPath);
                data.put("progress", calImageUploadPercentage(detectionImagePaths.size(), successImageCount.incrementAndGet()));
                emitEvent(UploadTask.this.detectionId, "uploadEditListDetection", STATUS_PROCESSING, data);
            }
        }

        /**
         * Strips the scheme to get the file-system path that FileUtils deletes.
         */
        private void removeFile(String oldPath) {
            FileUtils.deleteFile(oldPath.replace("file://", ""));
        }

        /**
         * The callback ignores its results, so a failed removal goes unreported.
         */
        public void removeCache() {
            asyncStorageHelper.removeItem("reportCache" + detectionId, new Callback() {
                @Override
                public void invoke(Object... args) {}
            });
        }
    }

    /**
     * Gives a bound client the running service instance, and the intent it bound with, so it can
     * call startUploadProcedure and obtainRunningInfo directly.
     */
    public class UploadBinder extends Binder {
        private Intent intent;

        public UploadBinder(Intent intent) {
            this.intent = intent;
        }

        public UploadTaskService getSelfService() {
            return UploadTaskService.this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
