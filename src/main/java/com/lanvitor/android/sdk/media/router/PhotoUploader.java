/*
 * Launches an image picker on the camera or the album and sends the picked images back through the
 * router as a list of URL strings. capturePic first turns its nullable parameters into final
 * values with defaults. It then builds a step model list and chooses a theme name. Finally it
 * either starts SCPicker directly or shows a chooser dialog whose click starts it. Each start gets
 * a MyPickerListener that carries the request code and the start mode. On success, the listener
 * maps every picked entity to a URL and calls Router.invokeCallback under the key "urls".
 */
package com.lanvitor.android.sdk.media.router;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.media.R;
import com.lanvitor.android.sdk.media.SCPicker;
import com.lanvitor.android.sdk.media.core.listener.OnPickerListener;
import com.lanvitor.android.sdk.media.core.model.CarModel;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.media.core.model.MimeType;
import com.lanvitor.android.sdk.media.util.PictureFileUtils;
import com.lanvitor.android.sdk.media.widget.dialog.PickerDialog;
import com.lanvitor.android.sdk.sdkbase.HostInfo;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUploader {
    /**
     * 选择图片
     *
     * @param context        上下文
     * @param requestCode    请求码
     * @param project        工程名（未使用，主题取自应用名称）
     * @param enableUpload   是否上传（默认 true）
     * @param compress       是否压缩（1=压缩，默认 1）
     * @param maxNum         最大数量
     * @param startNum       序号起始值
     * @param unusedText1    未使用
     * @param source         来源（“camera”或“album”，其他值弹出选择框）
     * @param needEdit       是否需要编辑图片（1=启用模糊、水印、旋转）
     * @param waterContent   水印内容（仅来源为“camera”时使用）
     * @param photoType      照片模版（2=启用翻拍与车型模板，仅相机有效）
     * @param unusedValues   未使用
     * @param stepName       步骤名
     * @param stepCode       步骤编码
     */
    public static void capturePic(Context context, final int requestCode, String project,
                                  Boolean enableUpload, Integer compress, Integer maxNum, Integer startNum, String unusedText1,
                                  String source, Integer needEdit, String waterContent, Integer photoType, String[] unusedValues, String[] stepName, String[] stepCode) {

        // The nullable parameters are copied into final locals so the anonymous dialog listener
        // below can capture them. A null count, edit flag or template flag becomes 0, a null
        // upload flag becomes true, and a null compress value becomes 1.
        final Integer maxPictureNumber;
        final Integer managerSource;
        final Integer enableEdit;
        final Integer startNumber;
        final Boolean needUpload;
        final Integer useCompress;


        if (maxNum == null) {
            maxPictureNumber = 0;
        } else {
            maxPictureNumber = maxNum;
        }
        if (photoType == null) {
            managerSource = 0;
        } else {
            managerSource = photoType;
        }
        if (startNum == null) {
            startNumber = 0;
        } else {
            startNumber = startNum;
        }
        if (needEdit == null) {
            enableEdit = 0;
        } else {
            enableEdit = needEdit;
        }
        if(enableUpload == null){
            needUpload = true;
        }else{
            needUpload = enableUpload;
        }
        if (compress == null) {
            useCompress = 1;
        } else {
            useCompress = compress;
        }

        // Step models are built only when both arrays are non-null and the same length; otherwise
        // the list stays empty. For example, stepName {"A","B"} with stepCode {"x","y"} gives
        // CarModel(0,"x","A") and CarModel(1,"y","B").
        List<CarModel> list = new ArrayList<>();
        if (stepName != null && stepCode != null && stepName.length == stepCode.length) {
            for (int i = 0; i < stepCode.length; i++) {
                list.add(new CarModel(i, stepCode[i], stepName[i]));
            }
        }

        // A one-element array lets the anonymous click handler assign the listener, since a
        // captured local must be effectively final.
        final OnPickerListener[] onPickerListener = {null};

        HostInfo info = Sdk.getHostInfo();
        String appName = info == null ? null : info.getAppName();
        // The theme falls back to a fixed name when host info is null or its app name is null or
        // empty.
        final String finalAppName = TextUtils.isEmpty(appName)? "dafengche" :appName;

        // start mode: 2 = camera, 1 = album
        if (TextUtils.equals(source, "camera")) {
            //相机
            onPickerListener[0] = new MyPickerListener(requestCode, 2);
            // Camera start: blur, mark and rotate all follow needEdit == 1. photoType 2 turns on
            // camera reverse and the step model list, which starts at startNumber. Watermark text
            // is passed only in this branch.
            SCPicker.with().theme(finalAppName).fileType(MimeType.ofImage())
                    .enableUpload(needUpload)
                    .enableCompress(useCompress == 1)
                    .maxPictureNumber(maxPictureNumber)
                    .onPickerListener(onPickerListener[0])
                    .enablePictureBlur(enableEdit==1)
                    .enablePictureMark(enableEdit==1)
                    .enablePictureRotate(enableEdit==1)
                    .waterMarkText(waterContent)
                    .enableCameraReverse(managerSource == 2)
                    .enableCameraModel(managerSource == 2, list, startNumber)
                    .start(context, 2);
        } else if (TextUtils.equals(source, "album")) {
            //相册
            onPickerListener[0] = new MyPickerListener(requestCode, 1);
            // Album start: this uses startPictureIndex instead of the camera model options and
            // passes no watermark or camera flags.
            SCPicker.with().theme(finalAppName).fileType(MimeType.ofImage())
                    .enableUpload(needUpload)
                    .enableCompress(useCompress == 1)
                    .startPictureIndex(startNumber)
                    .maxPictureNumber(maxPictureNumber)
                    .onPickerListener(onPickerListener[0])
                    .enablePictureBlur(enableEdit==1)
                    .enablePictureMark(enableEdit==1)
                    .enablePictureRotate(enableEdit==1)
                    .start(context, 1);
        } else {
            // Any other source, null included, shows a chooser dialog. The dialog is dismissed on
            // any click, but the picker starts only for the take-photo or pick-photo view.
            PickerDialog.createAndShowPicDialog(context, new PickerDialog.CustomClickListener<Dialog>() {
                @Override
                public void onClick(View v) {
                    int vId = v.getId();
                    getCallerContext().dismiss();
                    if (vId == R.id.baselib_take_photo) {
                        onPickerListener[0] = new MyPickerListener(requestCode, 2);
                        // This uses the same camera configuration as the direct camera branch,
                        // except that no watermark text is set.
                        SCPicker.with().theme(finalAppName).fileType(MimeType.ofImage())
                                .enableUpload(needUpload)
                                .enableCompress(useCompress == 1)
                                .maxPictureNumber(maxPictureNumber)
                                .onPickerListener(onPickerListener[0])
                                .enablePictureBlur(enableEdit==1)
                                .enablePictureMark(enableEdit==1)
                                .enablePictureRotate(enableEdit==1)
                                .enableCameraReverse(managerSource == 2)
                                .enableCameraModel(managerSource == 2, list, startNumber)
                                .start(context, 2);
                    } else if (vId == R.id.baselib_pick_photo) {
                        onPickerListener[0] = new MyPickerListener(requestCode, 1);
                        SCPicker.with().theme(finalAppName).fileType(MimeType.ofImage())
                                .enableUpload(needUpload)
                                .enableCompress(useCompress == 1)
                                .startPictureIndex(startNumber)
                                .maxPictureNumber(maxPictureNumber)
                                .onPickerListener(onPickerListener[0])
                                .enablePictureBlur(enableEdit==1)
                                .enablePictureMark(enableEdit==1)
                                .enablePictureRotate(enableEdit==1)
                                .start(context, 1);
                    }
                }
            });
        }
    }

    /**
     * Turns picked media into the router result map; type decides whether local originals are
     * deleted.
     */
    static class MyPickerListener implements OnPickerListener {
        private int requestCode;  // 请求码
        /**
         * This stays 0 when the single-argument constructor is used, so the camera-only delete
         * step is skipped.
         */
        private int type;  // 1=相册  2=相机

        public MyPickerListener(int requestCode) {
            this.requestCode = requestCode;
        }

        public MyPickerListener(int requestCode, int type) {
            this.type = type;
            this.requestCode = requestCode;
        }

        @Override
        public void onPickSuccess(List<MediaEntity> result) {

            Map<String, Object> map = new HashMap<>();
            List<String> resultList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                String url;
                if (null != result.get(i).getOnlinePath()) {
                    url = result.get(i).getOnlinePath();
                } else if (null != result.get(i).getCompressPath()) {
                    url = "file://".concat(result.get(i).getCompressPath());
                    // For camera captures, the local original is deleted once a compressed copy
                    // exists, so only the compressed file remains behind the returned URL.
                    if (2 == type) {
                        String path = result.get(i).getLocalPath();
                        PictureFileUtils.deleteFile(path);
                    }
                } else {
                    url = "file://".concat(result.get(i).getLocalPath());
                }
                resultList.add(url);
            }
            map.put("urls", resultList);
            // The result map holds one key, "urls", whose entries keep the same order as result.
            Router.invokeCallback(requestCode, map);
        }

        @Override
        public void onPickFailed(String errorMessage) {
        }
    }
}
