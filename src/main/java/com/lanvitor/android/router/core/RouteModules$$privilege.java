/*
 * Registers a route named "get" on AccountRouter.Privilege. Its invoke reads the __RouterId__
 * entry from the argument map, passes it to Privilege.openPrivilege and returns void.class as the
 * result.
 */
package com.lanvitor.android.router.core;

import java.util.List;
import java.util.Map;

class RouteModules$$privilege extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> holder) {

        holder.add(new MethodInfo(this,
                com.draranex.ycstandard.utils.AccountRouter.Privilege.class, false, void.class, "get",
                new MethodInfo.ParamInfo[]{
                        new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                }) {

            @Override
            public Object invoke(Map<String, Object> args) {
                com.draranex.ycstandard.utils.AccountRouter.Privilege.openPrivilege(
                        (Integer) args.get("__RouterId__")
                );
                return void.class;
            }
        });
    }

}
