/*
 * Shows a closed order: reads an OrderDetailBean passed in the fragment arguments under "order",
 * fills the text, image and contact-list views of the fragment_order_close layout, and makes the
 * bottom button rebook the same scenic spot. onCreateView inflates the layout. onViewCreated then
 * binds the widgets in initView before initData writes the order into them, so the view fields
 * hold nothing until that point. The departure city is read from SPCityUtil, not from the order.
 */
package com.app.travel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.adapter.OrderPeopleAdapter;
import com.app.travel.model.OrderDetailBean;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderCloseFragment extends BaseFragment {
    private TextView mPrice;
    private SimpleDraweeView mImgScenic;
    private TextView mScenicName;
    private TextView mFromCity;
    private TextView mToCity;
    private TextView mDistance;
    private TextView mCount;
    private TextView mUseDate;
    private TextView mScenicAddress;
    private TextView mOrderId;
    private TextView mCreateDate;
    /**
     * Bound to the layout's btn_pay id, then relabelled in initData and given a rebook click
     * handler.
     */
    private Button mBtn;
    private RecyclerView mRecyclerInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_close, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData writes straight into the fields it assigns,
        // and they are null until then.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mPrice = view.findViewById(R.id.fragment_orderAppointment_commonMoney);
        mImgScenic = view.findViewById(R.id.fragment_orderAppointment_img_scenic);
        mScenicName = view.findViewById(R.id.fragment_orderAppointment_scenicName);
        mFromCity = view.findViewById(R.id.fragment_orderAppointment_fromLocation);
        mToCity = view.findViewById(R.id.fragment_orderAppointment_toLocation);
        mDistance = view.findViewById(R.id.fragment_orderAppointment_distance);
        mCount = view.findViewById(R.id.fragment_orderAppointment_count);
        mUseDate = view.findViewById(R.id.fragment_orderAppointment_date);
        mScenicAddress = view.findViewById(R.id.fragment_orderAppointment_location);
        mOrderId = view.findViewById(R.id.fragment_orderAppointment_order);
        mCreateDate = view.findViewById(R.id.fragment_orderAppointment_createDate);
        mRecyclerInfo = view.findViewById(R.id.fragment_orderAppointment_recyclerInfo);
        mBtn = view.findViewById(R.id.fragment_orderAppointment_btn_pay);
    }

    private void initData() {
        // Needs arguments that hold a parcelable under the "order" key. If getArguments() returns
        // null this line throws a NullPointerException, and a missing key leaves orderDetail null,
        // so the first getter below throws.
        OrderDetailBean orderDetail = getArguments().getParcelable("order");
        City city = SPCityUtil.getCity();
        SpannableString spannableString = new SpannableString("应付金额 ¥"+orderDetail.getMoney());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.color_e02020));
        // The prefix is four characters, a space and the ¥ sign, so index 5 is the ¥ and the span
        // colours the sign plus the amount. For example, money 120 gives a 9-character string
        // whose indices 5 to 8, "¥120", turn red.
        spannableString.setSpan(foregroundColorSpan,5,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrice.setText(spannableString);
        // getPic() holds comma-separated image names. Only the first one is appended to the image
        // host, or the whole string when it has no comma.
        mImgScenic.setImageURI("http://images.travel-app.example/"+orderDetail.getScenic().getPic().split(",")[0]);
        mScenicName.setText(orderDetail.getScenic().getName());
        mFromCity.setText(city.getCity());
        mToCity.setText(orderDetail.getScenic().getCity());
        mDistance.setText("距我"+ NumberUtils.decimalFormat(orderDetail.getScenic().getJuli())+"km");
        mCount.setText(orderDetail.getPeopleNumber()+"人");
        mUseDate.setText(DateUtil.toDate3(orderDetail.getUseTime()));
        mScenicAddress.setText(orderDetail.getScenic().getAddress());
        mOrderId.setText(orderDetail.getOrderId());
        mCreateDate.setText(DateUtil.toDate3(orderDetail.getCreateDate()));
        OrderPeopleAdapter adapter = new OrderPeopleAdapter(getContext(), null);
        adapter.setData(orderDetail.getContactsList());
        mRecyclerInfo.setAdapter(adapter);
        mBtn.setText("再次预定");
        mBtn.setOnClickListener(v->{
            // The lambda captures orderDetail, so the id passed is the scenic id read during
            // setup. ARouter resolves the ITravelService implementation only when the button is
            // clicked.
            ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(orderDetail.getScenic().getId());
        });
    }

}
