/*
 * Shows an expired order in the fragment_order_out_date layout with the finished-order content:
 * amount saved, scenic details, dates, contacts and an order-id QR code. Its bottom button instead
 * rebooks the same scenic spot through ITravelService. Data arrives as an OrderDetailBean parcel
 * under the "order" argument. onViewCreated runs initViews before initData because initData writes
 * into the fields that initViews assigns.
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
import android.widget.ImageView;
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
import com.zalviria.common.utils.Transform;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

public class OrderOutDateFragment extends BaseFragment {
    private TextView mPrice;
    private SimpleDraweeView mImgScenic;
    private TextView mScenicName;
    private TextView mFromCity;
    private TextView mToCity;
    private TextView mDistance;
    private TextView mCreateDate;
    private TextView mOrderId;
    private ImageView mImgQrCode;
    private TextView mCount;
    private TextView mUseDate;
    private TextView mScenicAddress;
    private RecyclerView mRecyclerInfo;
    /**
     * Bound to the btn_pay id, but initData relabels it and attaches a rebook handler.
     */
    private Button mBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_out_date, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews: every widget written here is null until initViews has looked it
        // up in the inflated view.
        initData();
    }

    private void initViews(View view) {

        mPrice = view.findViewById(R.id.fragment_orderAppointment_commonMoney);
        mImgScenic = view.findViewById(R.id.fragment_orderAppointment_img_scenic);
        mScenicName = view.findViewById(R.id.fragment_orderAppointment_scenicName);
        mFromCity = view.findViewById(R.id.fragment_orderAppointment_fromLocation);
        mToCity = view.findViewById(R.id.fragment_orderAppointment_toLocation);
        mDistance = view.findViewById(R.id.fragment_orderAppointment_distance);
        mCreateDate = view.findViewById(R.id.fragment_orderAppointment_createDate);
        mOrderId = view.findViewById(R.id.fragment_orderAppointment_orderId);
        mImgQrCode = view.findViewById(R.id.fragment_orderAppointment_img_qrCode);
        mCount = view.findViewById(R.id.fragment_orderAppointment_count);
        mUseDate = view.findViewById(R.id.fragment_orderAppointment_date);
        mScenicAddress = view.findViewById(R.id.fragment_orderAppointment_location);
        mRecyclerInfo = view.findViewById(R.id.fragment_orderAppointment_recyclerInfo);
        mBtn = view.findViewById(R.id.fragment_orderAppointment_btn_pay);
    }

    private void initData() {
        // Needs arguments holding a parcelable under "order". If getArguments() is null this
        // throws, and a missing key leaves orderDetail null, so the next getter throws.
        OrderDetailBean orderDetail = getArguments().getParcelable("order");
        City city = SPCityUtil.getCity();
        // The saving is the scenic price minus the amount paid. For example, price 88.5 and money
        // 60 give 28.5, which NumberUtils.decimalFormat formats before it is appended after the ¥
        // sign.
        SpannableString spannableString = new SpannableString("节省金额 ¥"+NumberUtils.decimalFormat(orderDetail.getScenic().getPrice()-orderDetail.getMoney()));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.color_e02020));
        // Index 5 is the ¥ in the prefix, so the colour covers the sign and the saved amount
        // through to the end of the string.
        spannableString.setSpan(foregroundColorSpan,5,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrice.setText(spannableString);
        // getPic() is split on commas, and only the first name is loaded from the image host.
        mImgScenic.setImageURI("http://images.travel-app.example/"+orderDetail.getScenic().getPic().split(",")[0]);
        mScenicName.setText(orderDetail.getScenic().getName());
        mFromCity.setText(city.getCity());
        mToCity.setText(orderDetail.getScenic().getCity());
        mDistance.setText("距我"+ NumberUtils.decimalFormat(orderDetail.getScenic().getJuli())+"km");
        mCreateDate.setText(DateUtil.toDate3(orderDetail.getCreateDate()));
        mOrderId.setText(orderDetail.getOrderId());
        // Encodes the order id as a square QR bitmap whose side is the pixel value
        // Transform.dip2px returns for 150dp.
        mImgQrCode.setImageBitmap(EncodingUtils.createQRCode(orderDetail.getOrderId(), Transform.dip2px(getContext(),150),Transform.dip2px(getContext(),150),null));
        mCount.setText(orderDetail.getPeopleNumber()+"人");
        mUseDate.setText(DateUtil.toDate3(orderDetail.getUseTime()));
        mScenicAddress.setText(orderDetail.getScenic().getAddress());
        OrderPeopleAdapter adapter = new OrderPeopleAdapter(getContext(), null);
        adapter.setData(orderDetail.getContactsList());
        mRecyclerInfo.setAdapter(adapter);
        mBtn.setText("再次预定");
        mBtn.setOnClickListener(v->{
            // The lambda keeps orderDetail from setup, so clicking always reopens the scenic spot
            // of this order. The ITravelService implementation is resolved through ARouter at
            // click time.
            ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(orderDetail.getScenic().getId());
        });
    }
}
