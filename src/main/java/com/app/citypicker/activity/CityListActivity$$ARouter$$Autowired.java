/*
 * Copies the launching intent's "canCancel" boolean extra into CityListActivity.canCancel when
 * ARouter injects the activity. If the extra is absent, the field keeps its current value, which
 * is false by default.
 */
package com.app.citypicker.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CityListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CityListActivity substitute = (CityListActivity)target;
    substitute.canCancel = substitute.getIntent().getBooleanExtra("canCancel", substitute.canCancel);
  }
}
