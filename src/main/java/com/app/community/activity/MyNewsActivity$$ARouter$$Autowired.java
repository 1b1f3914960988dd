/*
 * Copies intent extras into a MyNewsActivity ("id" and "vipLevel" as ints, "nickname" and "pic" as
 * strings) and also looks up the SerializationService through ARouter.
 */
package com.app.community.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyNewsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyNewsActivity substitute = (MyNewsActivity)target;
    // Int extras fall back to the field's current value, so an absent "id" leaves memberId
    // unchanged. Absent string extras become null.
    substitute.memberId = substitute.getIntent().getIntExtra("id", substitute.memberId);
    substitute.nickname = substitute.getIntent().getStringExtra("nickname");
    substitute.pic = substitute.getIntent().getStringExtra("pic");
    substitute.vipLevel = substitute.getIntent().getIntExtra("vipLevel", substitute.vipLevel);
  }
}
