/*
 * Collects a companion's name, ID card number and relation and sends them as a new contact for the
 * current user. initViews wires the button to addContact, which trims the three fields, sends them
 * with the user's id and two null values, and waits behind the loading transformer. On success it
 * sets RESULT_OK and closes, so the caller gets OK only after a contact is saved.
 */
package com.app.travel.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.travel.R;
import com.app.travel.service.TravelService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.SPUserUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 添加同行人: saves a companion (name, ID card, relation) and returns RESULT_OK to the caller, which
 * started it for a result through ITravelService.jumpToAddTravelPeople.
 */
@Route(path = "/travel/add_people")
public class AddTravelPeopleActivity extends BaseActivity {

    private Toolbar mToolbar;
    private EditText mName;
    private EditText mIdCard;
    private EditText mRelation;
    private Button mBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_travel_people);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_add_travel_people_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mName = findViewById(R.id.activity_add_travel_people_et_name);
        mIdCard = findViewById(R.id.activity_add_travel_people_et_idCard);
        mRelation = findViewById(R.id.activity_add_travel_people_et_relation);
        mBtn = findViewById(R.id.activity_add_travel_people_btn);
        mBtn.setOnClickListener(v -> addContact());
    }

    private void addContact() {
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .addContact(SPUserUtils.getCurrentUser(this).getId(), mName.getText().toString().trim(),
                        mIdCard.getText().toString().trim(), mRelation.getText().toString().trim(), null, null)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void onSuccess(String id) {
                        // Set before finish so the result reaches the caller; on failure this is
                        // not reached and the page stays open.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new RxException());
    }
}
