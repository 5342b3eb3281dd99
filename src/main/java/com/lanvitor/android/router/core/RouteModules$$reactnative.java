/*
 * Registers a route named "open" on DefaultRNManagerInterface.ReactNativeRouter that declares a
 * router id, a module name and a props map. Its invoke forwards these to ReactNativeRouter.open,
 * after a Context read from the argument map under the null key.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.draranex.ycstandard.utils.DefaultRNManagerInterface;

import java.util.List;
import java.util.Map;

class RouteModules$$reactnative extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> holder) {

        holder.add(new MethodInfo(this,
                DefaultRNManagerInterface.ReactNativeRouter.class, false, void.class, "open",
                new MethodInfo.ParamInfo[]{
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                        new MethodInfo.ParamInfo("module", String.class, false),
                        new MethodInfo.ParamInfo("props", Map.class, true)
                }) {

            @Override
            public Object invoke(Map<String, Object> args) {
                // props is cast to the raw Map type, so its entries reach open without type
                // checks. The router id and module pass false as the third ParamInfo argument, and
                // props passes true.
                DefaultRNManagerInterface.ReactNativeRouter.open(
                        (Context) args.get(null),
                        (Integer) args.get("__RouterId__"),
                        (String) args.get("module"),
                        (Map) args.get("props")
                );
                return void.class;
            }
        });
    }

}
