/*
 * Shows one saved traveller's name, relation, ID card number and recent photo, read from the
 * TravelPeople handed over through the route argument. onCreate sets the layout, has ARouter
 * inject travelPeople, and then calls initData to copy its fields into the views. initData reads
 * both the view fields that initViews assigns and the injected model, so both must be set before
 * it runs. showPayDialog builds a bottom sheet that shows an amount due, with the price part set
 * in a larger red style.
 */
package com.app.travel.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.R;
import com.app.travel.model.TravelPeople;
import com.zalviria.common.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

@Route(path = "/travel/travel_people_detail")
public class TravelPeopleDetailActivity extends BaseActivity {

    @Autowired(name = "data")
    public TravelPeople travelPeople;

    private TextView mName;
    private TextView mRelative;
    private TextView mIdCard;
    private Button mBtn;
    private SimpleDraweeView mRecent;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_people_detail);
        // Injection has to come before initData, which dereferences travelPeople on its first
        // line, so the launching Intent must carry a "data" extra.
        ARouter.getInstance().inject(this);
        initData();
    }

    @Override
    public View needOffSet() {
        // Returns the toolbar field, which stays null until initViews has assigned it.
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_travel_people_toolbar);
        // The toolbar's navigation icon closes the screen without returning any result.
        mToolbar.setNavigationOnClickListener(v -> finish());
        mName = findViewById(R.id.activity_add_travel_people_et_name);
        mRelative = findViewById(R.id.activity_add_travel_people_tv_relative2);
        mIdCard = findViewById(R.id.activity_add_travel_people_et_idCard);
        mRecent = findViewById(R.id.activity_add_travel_people_iv_photo);
        mBtn = findViewById(R.id.activity_add_travel_people_btn);
    }

    private void initData() {
        mName.setText(travelPeople.getName());
        mRelative.setText(travelPeople.getRelation());
        mIdCard.setText(travelPeople.getCardNumber());
        // getRecentPic is appended directly to a fixed image host prefix with no separator added,
        // so it has to be a path relative to that host.
        mRecent.setImageURI("http://images.travel.example/" + travelPeople.getRecentPic());
    }


    private void showPayDialog(String price) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_add_people_pay);
        //让底部弹窗的背景透明
        dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet)
                .setBackgroundResource(R.color.color_transparent);
        RadioGroup mRadioGroup = dialog.findViewById(R.id.dialog_pay_radioGroup);
        Button mBtn = dialog.findViewById(R.id.dialog_pay_btn);
        TextView mMoney = dialog.findViewById(R.id.tv_money);
        TextView mHint = dialog.findViewById(R.id.tv);
        TextView mRules = dialog.findViewById(R.id.tv_rules);

        // The label is four characters, then a space, then the currency sign, then the price, so
        // the price itself starts at index 6.
        String moneyText = "应付金额 ¥" + price;
        SpannableString ss = new SpannableString(moneyText);
        // The colour span covers index 4 to the end, which is the space, the currency sign and the
        // price. With price "99" the text is 8 characters long and the span runs from 4 to 8.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_e02020)),
                4, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span starts one character later, at 5, so only the currency sign and the price
        // are enlarged. With price "99" that is index 5 to 8.
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_25)),
                5, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMoney.setText(ss);

    }
}
