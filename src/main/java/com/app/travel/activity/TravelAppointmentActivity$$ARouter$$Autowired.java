/*
 * Copies the launch intent's extras into the routed fields of TravelAppointmentActivity when
 * ARouter's inject is called on that activity, with keys matching its @Autowired names.
 */
package com.app.travel.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class TravelAppointmentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelAppointmentActivity substitute = (TravelAppointmentActivity)target;
    // The int and double reads pass the field's current value as the default, so a missing extra
    // leaves the field unchanged. The string and list reads have no default and give null when the
    // extra is absent.
    substitute.scenicId = substitute.getIntent().getIntExtra("scenic_id", substitute.scenicId);
    substitute.openId = substitute.getIntent().getIntExtra("open_id", substitute.openId);
    substitute.money = substitute.getIntent().getDoubleExtra("money", substitute.money);
    substitute.commonMoney = substitute.getIntent().getDoubleExtra("origin_money", substitute.commonMoney);
    substitute.name = substitute.getIntent().getStringExtra("scenic_name");
    substitute.mayTimeBeanList = (ArrayList<com.app.travel.model.ScenicDetail.MayTimeBean>) substitute.getIntent().getSerializableExtra("maytime_list");
  }
}
