/*
 * Fills BlankPageActivity's three hooks for the visitor page: its title,
 * R.drawable.not_noticed_for_the_moment as the picture and a hint that there are no visitors yet;
 * it loads no data of its own.
 */
package com.app.person.persons;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.more.BlankPageActivity;
import com.app.person.router.PersonRouterUtil;

/**
 * 访客
 */
@Route(path = PersonRouterUtil.Visitor)
public class VisitorActivity extends BlankPageActivity {

    @Override
    protected String title() {
        return "访客";
    }

    @Override
    protected int img() {
        return R.drawable.not_noticed_for_the_moment;
    }

    @Override
    protected String hint() {
        return "暂无访客";
    }
}
