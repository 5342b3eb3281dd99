/*
 * Registers three account routes on AccountUtil by adding MethodInfo entries to the holder list in
 * onAddMethods. Each entry gives a route name, a void.class result type and its parameter names
 * and types. Each entry also overrides invoke to read those names from the argument map, cast them
 * and call the matching static AccountUtil method. The route named "set" calls login, "remove"
 * calls logout, and "privilege" calls privilege with the router id.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

class RouteModules$$UserAccount extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> holder) {

        // Eleven parameters are declared here. userId and userToken pass false as the third
        // ParamInfo argument, and the other nine pass true.
        holder.add(new MethodInfo(this,
                com.draranex.ycstandard.utils.AccountUtil.class, false, void.class, "set" /* login */,
                new MethodInfo.ParamInfo[]{
                        new MethodInfo.ParamInfo("userId", String.class, false),
                        new MethodInfo.ParamInfo("userToken", String.class, false),
                        new MethodInfo.ParamInfo("userPhone", String.class, true),
                        new MethodInfo.ParamInfo("shopCode", String.class, true),
                        new MethodInfo.ParamInfo("roles", String.class, true),
                        new MethodInfo.ParamInfo("auditStatus", Integer.class, true),
                        new MethodInfo.ParamInfo("phone", String.class, true),
                        new MethodInfo.ParamInfo("orgs", String.class, true),
                        new MethodInfo.ParamInfo("username", String.class, true),
                        new MethodInfo.ParamInfo("nickname", String.class, true),
                        new MethodInfo.ParamInfo("tokenType", String.class, true)
                }) {

            @Override
            public Object invoke(Map<String, Object> args) {
                // Arguments are passed in declaration order. A key missing from the map yields
                // null, and the casts pass that null through to login.
                com.draranex.ycstandard.utils.AccountUtil.login((String) args.get("userId"),
                        (String) args.get("userToken"),
                        (String) args.get("userPhone"),
                        (String) args.get("shopCode"),
                        (String) args.get("roles"),
                        (Integer) args.get("auditStatus"),
                        (String) args.get("phone"),
                        (String) args.get("orgs"),
                        (String) args.get("username"),
                        (String) args.get("nickname"),
                        (String) args.get("tokenType"));
                // void.class is returned as the result, matching the void.class result type given
                // to the constructor.
                return void.class;
            }
        });

        // The empty ParamInfo array declares no parameters, and invoke never reads the map.
        holder.add(new MethodInfo(this,
                com.draranex.ycstandard.utils.AccountUtil.class, false, void.class, "remove" /* logout */,
                new MethodInfo.ParamInfo[]{
                }) {

            @Override
            public Object invoke(Map<String, Object> args) {
                com.draranex.ycstandard.utils.AccountUtil.logout();
                return void.class;
            }
        });

        holder.add(new MethodInfo(this,
                com.draranex.ycstandard.utils.AccountUtil.class, false, void.class, "privilege",
                new MethodInfo.ParamInfo[]{
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                }) {

            @Override
            public Object invoke(Map<String, Object> args) {
                // __RouterId__ is declared as int.class, but map values are objects, so it is read
                // back through an Integer cast.
                com.draranex.ycstandard.utils.AccountUtil.privilege((Integer) args.get("__RouterId__"));
                return void.class;
            }
        });
    }
}
