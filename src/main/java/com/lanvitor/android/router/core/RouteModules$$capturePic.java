/*
 * Registers one route, named "open", on PhotoUploader. It declares fourteen parameters and
 * forwards them, together with a Context, to PhotoUploader.capturePic. onAddMethods adds a single
 * MethodInfo whose invoke reads each value by name from the argument map, casts it to its declared
 * type and passes it on in declaration order.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.lanvitor.android.sdk.media.router.PhotoUploader;

import java.util.List;
import java.util.Map;

class RouteModules$$capturePic extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> holder) {

        // Only __RouterId__ passes false as the third ParamInfo argument. The three template
        // entries are declared as String[], so the map must hold real String arrays for the casts
        // in invoke to succeed.
        holder.add(new MethodInfo(this,
                PhotoUploader.class, false, void.class, "open",
                new MethodInfo.ParamInfo[]{
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("dir", String.class, true),
                        new MethodInfo.ParamInfo("enableUpload", Boolean.class, true),
                        new MethodInfo.ParamInfo("enableCompress", Integer.class, true),
                        new MethodInfo.ParamInfo("maxPicCount", Integer.class, true),
                        new MethodInfo.ParamInfo("startNum", Integer.class, true),
                        new MethodInfo.ParamInfo("type", String.class, true),
                        new MethodInfo.ParamInfo("pickerType", String.class, true),
                        new MethodInfo.ParamInfo("needEdit", Integer.class, true),
                        new MethodInfo.ParamInfo("waterMark", String.class, true),
                        new MethodInfo.ParamInfo("templateType", Integer.class, true),
                        new MethodInfo.ParamInfo("templateArray", String[].class, true),
                        new MethodInfo.ParamInfo("templateArrayVAndroid", String[].class, true),
                        new MethodInfo.ParamInfo("templateArrayHAndroid", String[].class, true)
                }) {

            @Override
            public Object invoke(Map<String, Object> args) {
                // The Context is read from the map under the null key, which is not one of the
                // declared ParamInfo names, so it is supplied apart from the declared parameters.
                // It goes first in the call, ahead of the router id.
                PhotoUploader.capturePic(
                        (Context) args.get(null),
                        (Integer) args.get("__RouterId__"),
                        (String) args.get("dir"),
                        (Boolean) args.get("enableUpload"),
                        (Integer) args.get("enableCompress"),
                        (Integer) args.get("maxPicCount"),
                        (Integer) args.get("startNum"),
                        (String) args.get("type"),
                        (String) args.get("pickerType"),
                        (Integer) args.get("needEdit"),
                        (String) args.get("waterMark"),
                        (Integer) args.get("templateType"),
                        (String[]) args.get("templateArray"),
                        (String[]) args.get("templateArrayVAndroid"),
                        (String[]) args.get("templateArrayHAndroid")
                );
                // void.class stands for the result of the void call, as in the other route
                // modules.
                return void.class;
            }
        });
    }

}
