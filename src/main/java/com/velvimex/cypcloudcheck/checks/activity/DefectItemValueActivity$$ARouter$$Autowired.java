/*
 * Copies the photoArea and checkItemValue string extras from the launching intent into a
 * DefectItemValueActivity whenever ARouter injection runs on it.
 */
package com.velvimex.cypcloudcheck.checks.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DefectItemValueActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DefectItemValueActivity substitute = (DefectItemValueActivity)target;
    substitute.photoArea = substitute.getIntent().getStringExtra("photoArea");
    // checkItemValue becomes the target screen's toolbar title, and it stays null when the extra
    // is missing.
    substitute.checkItemValue = substitute.getIntent().getStringExtra("checkItemValue");

  }
}
