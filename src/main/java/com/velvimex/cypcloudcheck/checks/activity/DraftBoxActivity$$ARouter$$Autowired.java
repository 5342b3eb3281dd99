/*
 * Copies the uu_id string extra from the launching intent into a DraftBoxActivity whenever ARouter
 * injection runs on it.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DraftBoxActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DraftBoxActivity substitute = (DraftBoxActivity)target;
    // uu_id is null when the intent has no such extra.
    substitute.uu_id = substitute.getIntent().getStringExtra("uu_id");

  }
}
