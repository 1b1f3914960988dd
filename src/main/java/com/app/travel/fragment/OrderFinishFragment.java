/*
 * Shows a finished order: reads an OrderDetailBean passed in the arguments under "order" and fills
 * the fragment_order_finish layout with the amount saved, scenic-spot details, dates, contacts and
 * a QR code of the order id. The bottom button becomes a shortcut to posting in the community
 * module. onViewCreated binds the widgets in initViews and then fills them in initData. That order
 * is required, since initData uses the fields that initViews assigns.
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
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.NumberUtils;
import com.zalviria.common.utils.Transform;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

public class OrderFinishFragment extends BaseFragment {
    private TextView mPrice;
    private SimpleDraweeView mImgScenic;
    private TextView mScenicName;
    private TextView mFromCity;
    private TextView mToCity;
    private TextView mDiatance;
    private TextView mCreateDate;
    private TextView mOrderId;
    private TextView mCount;
    private TextView mUseDate;
    private TextView mScenicAddress;
    private ImageView mImgQrCode;
    private RecyclerView mRecyclerInfo;
    /**
     * Bound to the btn_pay id, then relabelled in initData to open the community post screen.
     */
    private Button mBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_finish, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        mPrice = view.findViewById(R.id.fragment_orderAppointment_commonMoney);
        mImgScenic = view.findViewById(R.id.fragment_orderAppointment_img_scenic);
        mScenicName = view.findViewById(R.id.fragment_orderAppointment_scenicName);
        mFromCity = view.findViewById(R.id.fragment_orderAppointment_fromLocation);
        mToCity = view.findViewById(R.id.fragment_orderAppointment_toLocation);
        mDiatance = view.findViewById(R.id.fragment_orderAppointment_distance);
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
        // Needs arguments holding a parcelable under "order". Null arguments or a missing key make
        // the first use of orderDetail throw.
        OrderDetailBean orderDetail = getArguments().getParcelable("order");
        City city = SPCityUtil.getCity();
        // The figure is the scenic price minus the amount paid, formatted by
        // NumberUtils.decimalFormat. For example, price 200 and money 150 give 50, and money above
        // the price gives a negative figure.
        SpannableString spannableString = new SpannableString("节省金额 ¥"+NumberUtils.decimalFormat(orderDetail.getScenic().getPrice()-orderDetail.getMoney()));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.color_e02020));
        // The prefix puts ¥ at index 5, so the span from 5 to the end colours the sign and the
        // saved amount.
        spannableString.setSpan(foregroundColorSpan,5,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrice.setText(spannableString);
        // Only the first comma-separated name from getPic() is appended to the image host, or the
        // whole string when it has no comma.
        mImgScenic.setImageURI("http://images.travel-app.example/"+orderDetail.getScenic().getPic().split(",")[0]);
        mScenicName.setText(orderDetail.getScenic().getName());
        mFromCity.setText(city.getCity());
        mToCity.setText(orderDetail.getScenic().getCity());
        mDiatance.setText("距我"+ NumberUtils.decimalFormat(orderDetail.getScenic().getJuli())+"km");
        mCreateDate.setText(DateUtil.toDate3(orderDetail.getCreateDate()));
        mOrderId.setText(orderDetail.getOrderId());
        // The QR code encodes the order id text. Its width and height both come from the same
        // Transform.dip2px conversion of 150dp, so the bitmap is square.
        mImgQrCode.setImageBitmap(EncodingUtils.createQRCode(orderDetail.getOrderId(), Transform.dip2px(getContext(),150),Transform.dip2px(getContext(),150),null));
        mCount.setText(orderDetail.getPeopleNumber()+"人");
        mUseDate.setText(DateUtil.toDate3(orderDetail.getUseTime()));
        mScenicAddress.setText(orderDetail.getScenic().getAddress());
        OrderPeopleAdapter adapter = new OrderPeopleAdapter(getContext(), null);
        adapter.setData(orderDetail.getContactsList());
        mRecyclerInfo.setAdapter(adapter);
        mBtn.setText("发布动态");
        mBtn.setOnClickListener(v->{
            // No order data goes to the community screen. jumpToAdd takes no arguments, and
            // ARouter looks up ICommunityService at click time.
            ARouter.getInstance().navigation(ICommunityService.class).jumpToAdd();
        });
    }
}
