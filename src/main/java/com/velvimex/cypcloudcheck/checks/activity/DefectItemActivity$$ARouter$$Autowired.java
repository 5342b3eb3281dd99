/*
 * Fills the photoArea field of a DefectItemActivity from the launching intent's string extra of
 * the same name whenever ARouter injection is run on it.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DefectItemActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DefectItemActivity substitute = (DefectItemActivity)target;
    // The extra is copied as-is, so photoArea is null when the caller did not supply it.
    substitute.photoArea = substitute.getIntent().getStringExtra("photoArea");

  }
}
