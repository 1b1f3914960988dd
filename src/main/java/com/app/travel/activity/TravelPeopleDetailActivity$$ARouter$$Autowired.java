/*
 * Fills the route argument of a TravelPeopleDetailActivity: when ARouter injection runs, the
 * travelPeople field is read from the launching Intent's parcelable extra under the key "data".
 */
package com.app.travel.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.model.TravelPeople;

public class TravelPeopleDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelPeopleDetailActivity substitute = (TravelPeopleDetailActivity)target;
    // The target must be a TravelPeopleDetailActivity or the cast fails, and an Intent without a
    // "data" extra leaves travelPeople null.
    substitute.travelPeople = substitute.getIntent().getParcelableExtra("data");
  }
}
