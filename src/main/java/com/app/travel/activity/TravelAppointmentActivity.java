/*
 * Screen for booking a visit to one scenic spot, reached through ARouter with the spot's id, name,
 * price, original price and open date ranges as extras. onCreate injects those extras, then fills
 * the identity panel, turns the date ranges into a list of future days, wires the submit button
 * and loads the user's contacts as selectable companion chips. Submitting requires identity
 * verification and a chosen day; paid bookings may first offer membership, then a payment sheet.
 * appointment() creates the order, and payment goes through Alipay or WeChat, ending in
 * jumpToResult. Results from the certification, membership and add-companion screens come back
 * through onActivityResult, which refreshes the affected parts.
 */
package com.app.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.app.travel.R;
import com.app.travel.adapter.ChooseDateAdapter;
import com.app.travel.adapter.ChoosePeopleAdapter;
import com.app.travel.model.AppointmentResult;
import com.app.travel.model.ScenicDetail;
import com.app.travel.model.TravelPeople;
import com.app.travel.service.TravelService;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.bean.PayResult;
import com.zalviria.common.bean.WechatSign;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.event.WXPaySuccessEvent;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.NumberUtils;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.Transform;
import com.google.android.flexbox.FlexboxLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@Route(path = "/travel/appointment")
public class TravelAppointmentActivity extends BaseActivity {

  /**
   * Injected fields stay package-visible because ARouter's injector assigns them directly. Each
   * annotation name is one of the key constants declared below.
   */
  @Autowired(name = SCENIC_ID)
  int scenicId;
  @Autowired(name = OPEN_ID)
  int openId;
  @Autowired(name = MONEY)
  double money;
  @Autowired(name = SCENIC_NAME)
  String name;
  @Autowired(name = MAYTIME_LIST)
  ArrayList<ScenicDetail.MayTimeBean> mayTimeBeanList;
  @Autowired(name = ORIGIN_MONEY)
  double commonMoney;
  /**
   * Request codes passed to the certification, membership and add-companion screens;
   * onActivityResult branches on them.
   */
  private static final int REQUEST_VIP = 100;
  private static final int REQUEST_CERTIFY = 101;
  private static final int REQUEST_VIP_PEOPLE = 102;
  private static final int REQUEST_ADD_PEOPLE = 103;
  public static final String OPEN_ID = "open_id";
  public static final String SCENIC_ID = "scenic_id";
  public static final String MONEY = "money";
  public static final String SCENIC_NAME = "scenic_name";
  public static final String MAYTIME_LIST = "maytime_list";
  public static final String ORIGIN_MONEY = "origin_money";
  /**
   * Bookable days built by initChooseRecycler, all strictly after today. The date list adapter and
   * the calendar dialog both read this list.
   */
  private List<LocalDate> dates;
  private ChoosePeopleAdapter choosePeopleAdapter;
  private Toolbar mToolbar;
  private TextView mYear;
  private TextView mName;
  private TextView mRule;
  private TextView mNumber;
  private ConstraintLayout mClCertify;
  private TextView mCertifyName;
  private TextView mCertifyPhone;
  private TextView mCertifyCard;
  private ImageView mImgCertify;
  private Group mGroupCertified;
  private RecyclerView mRecyclerChooseDate;
  private RecyclerView mRecyclerPeople;
  private FlexboxLayout mFlex;
  private TextView mPrice;
  private TextView mSavedMoney;
  private Button mBtnSubmit;
  private BottomSheetDialog mPickDateDialog;
  private ChooseDateAdapter chooseDateAdapter;
  /**
   * Day the user picked, set by the list click or the calendar. The submit handler refuses to
   * proceed while it is null.
   */
  private LocalDate choosedDay;
  private Group mUnGroupCertify;
  /**
   * Order returned by appointment(); jumpToResult reads its id.
   */
  private AppointmentResult result;

  @Override
  public View needOffSet() {
    return mToolbar;
  }

  /**
   * inject must run before initChooseRecycler and initListener, because they read the injected
   * mayTimeBeanList, name, money and commonMoney. Registering with EventBus lets onEvent receive
   * WeChat payment success; onDestroy unregisters it.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_travel_appoint_ment);
    ARouter.getInstance().inject(this);
    initCertify();
    initChooseRecycler();
    initListener();
    getTravelPeople();
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void initViews() {
    super.initViews();
    mToolbar = findViewById(R.id.activity_travelAppointment_toolbar);
    mToolbar.setNavigationOnClickListener(v -> finish());
    mYear = findViewById(R.id.activity_travelAppointment_year);
    mName = findViewById(R.id.activity_travelAppointment_name);
    mRule = findViewById(R.id.activity_travelAppointment_rule);
    mNumber = findViewById(R.id.activity_travelAppointment_number);
    mClCertify = findViewById(R.id.activity_travelAppointment_cl_certify);
    mCertifyName = findViewById(R.id.name);
    mCertifyPhone = findViewById(R.id.phone);
    mCertifyCard = findViewById(R.id.card);
    mImgCertify = findViewById(R.id.img_certify);
    mGroupCertified = findViewById(R.id.group_certified);
    mUnGroupCertify = findViewById(R.id.group_notCertify);
    mRecyclerChooseDate = findViewById(R.id.activity_travelAppointment_chooseDate);
    mRecyclerPeople = findViewById(R.id.activity_travelAppointment_recycler_people);
    mFlex = findViewById(R.id.activity_travelAppointment_flex);
    mPrice = findViewById(R.id.activity_travelAppointment_price);
    mSavedMoney = findViewById(R.id.activity_travelAppointment_savedMoney);
    mSavedMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    mBtnSubmit = findViewById(R.id.activity_travelAppointment_btn_submit);
  }

  /**
   * Loads the current user's contact list and rebuilds the companion chips from it. The activity
   * calls this again after a new contact is added or membership is bought. Binding to DESTROY
   * drops the response if the screen has closed.
   */
  private void getTravelPeople() {
    RetrofitManager.getInstance(this).create(TravelService.class).myContactList(
        SPUserUtils.getCurrentUser(this).getId())
        .compose(scheduleObservable())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new RxConsumer<List<TravelPeople>>() {
          @Override
          public void onSuccess(List<TravelPeople> result) {
            initFlex(result);
          }
        }, new RxException());
  }

  /**
   * Safe to call more than once: onActivityResult calls it again after resetting money to 0, and
   * it then re-sets the texts and replaces the click listener. The saved amount is commonMoney
   * minus money; for example, 100 and 30 show a saving of 70.
   */
  private void initListener() {
    mName.setText(name);
    mPrice.setText(NumberUtils.decimalFormat(money));
    mSavedMoney.setText("节省¥" + NumberUtils.decimalFormat(commonMoney - money));
    mRule.setOnClickListener(v -> showRuleDialog());
    if (money == 0) {
      mBtnSubmit.setText("立即预约");
    } else {
      // The (int) cast truncates the price before Transform.convert, so 29.9 is shown from 29.
      mBtnSubmit.setText(Transform.convert(String.valueOf((int) money)) + "元解锁");
    }
    mBtnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks run in this order: identity verification first, then a picked day. A paid booking
        // then goes to the membership offer for non-members, and straight to payment for members.
        if (SPUserUtils.getCurrentUser(TravelAppointmentActivity.this).getIsReal() == 0) {
          showToCertifyDialog();
        } else {
          if (money == 0) {
            if (choosedDay == null) {
              ToastFactory.showCustomToast("请选择预约日期");
              return;
            }
            // A free booking passes null as the payment style; appointment() reads it only when
            // money is non-zero.
            appointment(null);
          } else {
            if (choosedDay == null) {
              ToastFactory.showCustomToast("请选择预约日期");
              return;
            }
            if (SPUserUtils.getCurrentUser(TravelAppointmentActivity.this).getVipLevel() == 0) {
              showBeVipDialog();
            } else {
              showPayDialog();
            }
          }
        }
      }
    });
  }

  /**
   * Shows either the verified identity (name, phone, card number) or the prompt to verify. Only
   * the prompt state makes the panel clickable. The activity calls this again when certification
   * returns RESULT_OK.
   */
  private void initCertify() {
    if (SPUserUtils.getCurrentUser(this).getIsReal() == 0) {
      mGroupCertified.setVisibility(View.GONE);
      mUnGroupCertify.setVisibility(View.VISIBLE);
      mClCertify.setOnClickListener(v -> ARouter.getInstance().navigation(IPersonService.class)
          .jumpToCertification(this, REQUEST_CERTIFY));
    } else {
      mGroupCertified.setVisibility(View.VISIBLE);
      mUnGroupCertify.setVisibility(View.GONE);
      mClCertify.setOnClickListener(null);
      mCertifyName.setText(SPUserUtils.getCurrentUser(this).getMemberIdCard().getName());
      mCertifyPhone.setText(SPUserUtils.getCurrentUser(this).getMobile());
      mCertifyCard.setText(SPUserUtils.getCurrentUser(this).getMemberIdCard().getCardNumber());
    }
  }

  /**
   * Expands every open range into single days, counting both ends. A range whose end is three days
   * after its start gives offsets 0 to 3, which is four days. Only days strictly after today are
   * kept, so today itself is never bookable.
   */
  private void initChooseRecycler() {
    dates = new ArrayList<>();
    for (ScenicDetail.MayTimeBean bean : mayTimeBeanList) {
      // Start and end strings are parsed with a US-locale pattern of abbreviated month, day, year
      // and 12-hour time, and only the date part is kept.
      LocalDate start = LocalDate.parse(bean.getStartTime(),
          DateTimeFormatter.ofPattern("MMM d, yyyy h:mm:ss a", Locale.US));
      LocalDate end = LocalDate.parse(bean.getEndTime(),
          DateTimeFormatter.ofPattern("MMM d, yyyy h:mm:ss a", Locale.US));
      for (int i = 0; i <= end.toEpochDay() - start.toEpochDay(); i++) {
        if (LocalDate.now().isBefore(start.plusDays(i))) {
          dates.add(start.plusDays(i));
        }
      }
    }
    chooseDateAdapter = new ChooseDateAdapter(this, dates, new OnItemClickListener<Integer>() {
      @Override
      public void onClick(View view, int position, Integer model) {
        // Position 3 is treated as an ordinary day only when the list holds exactly four dates.
        // Otherwise tapping it opens the calendar dialog, where the choice is made instead.
        if (position == 3) {
          if (TravelAppointmentActivity.this.dates.size() == 4) {
            chooseDateAdapter.setSelectPosition(3);
            mYear.setText(TravelAppointmentActivity.this.dates.get(position)
                .format(DateTimeFormatter.ofPattern("yyyy年")));
            choosedDay = dates.get(position);
          } else {
            showPickDateDialog();
          }
        } else {
          chooseDateAdapter.setSelectPosition(position);
          mYear.setText(TravelAppointmentActivity.this.dates.get(position)
              .format(DateTimeFormatter.ofPattern("yyyy年")));
          choosedDay = dates.get(position);
        }
      }
    });
    mRecyclerChooseDate.setAdapter(chooseDateAdapter);
  }

  /**
   * Rebuilds the companion area from scratch. It clears the old chips and installs a fresh, empty
   * ChoosePeopleAdapter, so any earlier selection is dropped and the count goes back to 1. The
   * count shown is always the number of selected companions plus one.
   */
  private void initFlex(List<TravelPeople> list) {
    mFlex.removeAllViewsInLayout();
    choosePeopleAdapter = new ChoosePeopleAdapter(this, null);
    mRecyclerPeople.setAdapter(choosePeopleAdapter);
    mNumber.setText(String.valueOf(1));
    for (int i = 0; i < list.size(); i++) {
      mFlex.addView(createFlexItem(i, list.get(i)));
    }
    // With no contacts, the first character of the label is covered by an ImageSpan (span 0 to 1),
    // so a tinted icon is drawn in place of the plus sign. With one or two contacts a plain add
    // chip is appended; with three or more, no add chip is shown.
    if (list.isEmpty()) {
      SpannableString spannableString = new SpannableString("+添加同行人");
      Drawable drawable = getResources().getDrawable(R.drawable.ic_add_white);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        drawable.setTint(ContextCompat.getColor(this, R.color.color_47b102));
      }
      drawable.setBounds(0, 0,
          drawable.getMinimumWidth(), drawable.getMinimumHeight());
      ImageSpan span = new ImageSpan(drawable);
      spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      TextView textView = createFlexItemMore(spannableString);
      mFlex.addView(textView);
    } else if (list.size() < 3) {
      TextView textView = createFlexItemMore("新增同行人");
      mFlex.addView(textView);
    }
  }

  /**
   * Builds one selectable chip: a name label with a check icon anchored to its bottom-end corner
   * inside a RelativeLayout. Tapping it toggles selection and keeps the adapter and the count in
   * step.
   */
  private RelativeLayout createFlexItem(int i, TravelPeople me) {
    RelativeLayout relativeLayout = new RelativeLayout(this);
    FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    param.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_5),
        getResources().getDimensionPixelSize(R.dimen.dp_10));
    relativeLayout.setLayoutParams(param);
    relativeLayout.setBackgroundResource(R.drawable.bg_choose_people);
    TextView mPeopleName = new TextView(this);
    relativeLayout.addView(mPeopleName);
    // An id is needed so the icon's ALIGN_END rule can refer to the label. The value only has to
    // be unique inside this RelativeLayout, so every chip reuses it.
    mPeopleName.setId(1);
    mPeopleName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimension(R.dimen.sp_14));
    mPeopleName.setGravity(Gravity.CENTER);
    mPeopleName
        .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    mPeopleName.setTextColor(getResources().getColorStateList(R.color.color_travel_people));
    mPeopleName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_22),
        getResources().getDimensionPixelSize(R.dimen.dp_8),
        getResources().getDimensionPixelSize(R.dimen.dp_22),
        getResources().getDimensionPixelSize(R.dimen.dp_8));

    ImageView imageView = new ImageView(this);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.dp_9));
    layoutParams.addRule(RelativeLayout.ALIGN_END, mPeopleName.getId());
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    imageView.setLayoutParams(layoutParams);
    relativeLayout.addView(imageView);
    relativeLayout.setSelected(false);
    imageView.setImageResource(0);
    mPeopleName.setText(me.getName());
    relativeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the old state before flipping it. Deselecting clears the icon and removes the
        // person; selecting adds them. Two selected companions give a count of 3.
        boolean isSelected = relativeLayout.isSelected();
        relativeLayout.setSelected(!isSelected);
        mPeopleName.setSelected(!isSelected);
        if (isSelected) {
          imageView.setImageResource(0);
          choosePeopleAdapter.removeData(me);
          mNumber.setText(String.valueOf(choosePeopleAdapter.getItemCount() + 1));
        } else {
          imageView.setImageResource(R.drawable.check_icon);
          choosePeopleAdapter.addData(me);
          mNumber.setText(String.valueOf(choosePeopleAdapter.getItemCount() + 1));
        }
      }
    });
    return relativeLayout;
  }

  /**
   * Add chip: non-members get the membership prompt, and members open the add-companion screen. A
   * RESULT_OK from that screen reloads the contacts.
   */
  private TextView createFlexItemMore(CharSequence peopleName) {
    TextView textView = new TextView(this);
    textView.setText(peopleName);
    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    textView
        .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
    textView.setGravity(Gravity.CENTER);
    params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_5),
        getResources().getDimensionPixelSize(R.dimen.dp_10));
    textView.setLayoutParams(params);
    textView.setBackgroundResource(R.drawable.bg_choose_people_add);
    textView.setTextColor(getResources().getColor(R.color.color_47b102));
    textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_22),
        getResources().getDimensionPixelSize(R.dimen.dp_8),
        getResources().getDimensionPixelSize(R.dimen.dp_22),
        getResources().getDimensionPixelSize(R.dimen.dp_8));
    textView.setOnClickListener(v -> {
      if (SPUserUtils.getCurrentUser(this).getVipLevel() == 0) {
        showVipDialog();
      } else {
        ARouter.getInstance().navigation(ITravelService.class)
            .jumpToAddTravelPeople(this, REQUEST_ADD_PEOPLE);
      }
    });
    return textView;
  }

  /**
   * Builds the bottom-sheet calendar once and reuses it on later calls. The fourth date is both
   * the earliest selectable day and the initial selection.
   */
  private void showPickDateDialog() {
    if (mPickDateDialog == null) {
      mPickDateDialog = new BottomSheetDialog(this);
      View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_date, null);
      mPickDateDialog.setContentView(dialogView);
      View parent = (View) dialogView.getParent();
      BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      View bottomSheet = mPickDateDialog.getDelegate()
          .findViewById(android.support.design.R.id.design_bottom_sheet);
      // The sheet container is made transparent so only the inflated layout's own background
      // shows.
      bottomSheet.setBackgroundColor(Color.TRANSPARENT);
      MaterialCalendarView calendarView = dialogView.findViewById(R.id.dialog_chooseDate_calendar);
      TextView mTitle = dialogView.findViewById(R.id.dialog_chooseDate_title);
      calendarView.state().edit()
          .setMinimumDate(dates.get(3))
          .commit();
      // Days in the list get a dot, and every other day is disabled, so only bookable days can be
      // tapped.
      calendarView.addDecorator(new DayViewDecorator() {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
          return dates.contains(day.getDate());
        }

        @Override
        public void decorate(DayViewFacade view) {
          view.addSpan(
              new DotSpan(5, ContextCompat.getColor(TravelAppointmentActivity.this,
                  R.color.color_47b102)));
        }
      });
      calendarView.addDecorator(new DayViewDecorator() {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
          return !dates.contains(day.getDate());
        }

        @Override
        public void decorate(DayViewFacade view) {
          view.setDaysDisabled(true);
        }
      });
      calendarView.setDateTextAppearance(R.style.CustomDayAppearance);
      calendarView.setWeekDayTextAppearance(R.style.CustomWeekAppearance);
      calendarView.setTopbarVisible(false);
      calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
        @Override
        public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
          mTitle.setText(date.getDate()
              .format(DateTimeFormatter.ofPattern("yyyy年MM月", Locale.CHINA)));
        }
      });
      calendarView.setSelectedDate(dates.get(3));
      calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
            boolean selected) {
          // Tells the list adapter about the calendar choice, updates the year label and picked
          // day, then closes the sheet.
          chooseDateAdapter.setLastSelect(date.getDate());
          mYear.setText(
              date.getDate().format(DateTimeFormatter.ofPattern("yyyy年"))
          );
          choosedDay = date.getDate();
          mPickDateDialog.dismiss();
        }
      });
      calendarView.setWeekDayLabels(new String[] { "一", "二", "三", "四", "五", "六", "日" });
      mTitle.setText(
          dates.get(3).format(DateTimeFormatter.ofPattern("yyyy年MM月", Locale.CHINA)));
    }
    // Expanded again on every call, so a reopened sheet shows fully rather than in its collapsed
    // height.
    BottomSheetBehavior.from(mPickDateDialog.getDelegate()
        .findViewById(android.support.design.R.id.design_bottom_sheet))
        .setState(BottomSheetBehavior.STATE_EXPANDED);
    if (!mPickDateDialog.isShowing()) {
      mPickDateDialog.show();
    }
  }

  /**
   * Offer shown when a non-member tries to add a companion. A RESULT_OK from the membership screen
   * makes the booking free and reloads the contacts.
   */
  private void showVipDialog() {
    new CommonDialog.Builder(this).setContent("为家人朋友预约是会员权益哦，马上开通会员享受特权吧……")
        .setFirstBntTextColot(R.color.color_666)
        .setFirstBtnText("以后再说")
        .setSecondBntTextColot(R.color.color_47b102)
        .setSecondBtnText("现在开通")
        .setOnSecondBtnClick(() -> ARouter.getInstance().navigation(IPersonService.class)
            .jumpToVipWithCallBack(this, REQUEST_VIP_PEOPLE))
        .build().show();
  }

  private void showToCertifyDialog() {
    new CommonDialog.Builder(this).setContent("哎呀，需实名认证方可预约哦~")
        .setFirstBtnText("马上去认证")
        .setFirstBntTextColot(R.color.color_47b102)
        .setOnFirstBtnClick(() -> ARouter.getInstance().navigation(IPersonService.class)
            .jumpToCertification(this, REQUEST_CERTIFY))
        .build().show();
  }

  /**
   * The first button goes to membership (REQUEST_VIP); the second skips the offer and opens
   * payment at the current price.
   */
  private void showBeVipDialog() {
    new CommonDialog.Builder(this).setContent("开通会员，\n全年免费无限畅玩，累计省5000元")
        .setFirstBtnText("马上开通")
        .setFirstBntTextColot(R.color.color_666)
        .setOnFirstBtnClick(new CommonDialog.OnBtnClick() {
          @Override
          public void onClick() {
            ARouter.getInstance().navigation(IPersonService.class)
                .jumpToVipWithCallBack(TravelAppointmentActivity.this, REQUEST_VIP);
          }
        })
        .setSecondBtnText("继续解锁")
        .setSecondBntTextColot(R.color.color_47b102)
        .setOnSecondBtnClick(TravelAppointmentActivity.this::showPayDialog)
        .build().show();
  }

  /**
   * A new payment sheet is built on each call. The label prefix is four characters, so the colour
   * span from index 4 covers the currency sign and amount, while the size span from index 5
   * enlarges only the digits.
   */
  private void showPayDialog() {
    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
    bottomSheetDialog.setContentView(R.layout.dialog_pay);
    View bottomSheet = bottomSheetDialog.getDelegate()
        .findViewById(android.support.design.R.id.design_bottom_sheet);
    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
    bottomSheetDialog.show();
    TextView moneyView = bottomSheetDialog.findViewById(R.id.dialog_pay_money);
    Button mBtnPay = bottomSheetDialog.findViewById(R.id.dialog_pay_btn);
    RadioGroup radioGroup = bottomSheetDialog.findViewById(R.id.dialog_pay_radioGroup);
    SpannableString spannableString = new SpannableString("应付金额¥" + NumberUtils.decimalFormat(money));
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
        ContextCompat.getColor(this, R.color.color_e02020));
    spannableString
        .setSpan(colorSpan, 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
        getResources().getDimensionPixelOffset(R.dimen.sp_25));
    spannableString
        .setSpan(absoluteSizeSpan, 5, spannableString.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    moneyView.setText(spannableString);
    mBtnPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bottomSheetDialog.dismiss();
        // Any choice other than the WeChat radio button, including none, is paid through Alipay.
        if (radioGroup.getCheckedRadioButtonId() == R.id.dialog_pay_cb_wechat) {
          appointment("微信");
        } else {
          //获取订单号并保存--阿里支付
          appointment("支付宝");
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After certification the identity panel is refreshed. After either membership flow money
    // becomes 0, so initListener relabels the button as a free booking. Only the
    // companion-triggered membership flow and adding a companion reload the contacts.
    if (requestCode == REQUEST_CERTIFY && resultCode == Activity.RESULT_OK) {
      initCertify();
    } else if (requestCode == REQUEST_VIP_PEOPLE && resultCode == Activity.RESULT_OK) {
      //重置money
      money = 0;
      initListener();
      getTravelPeople();
    } else if (requestCode == REQUEST_VIP && resultCode == Activity.RESULT_OK) {
      //重置money
      money = 0;
      initListener();
    } else if (requestCode == REQUEST_ADD_PEOPLE && resultCode == Activity.RESULT_OK) {
      getTravelPeople();
    }
  }

  /**
   * Fetches the Alipay order string for the order id and passes it to getPayResult.
   */
  private void getSignAlipay(String id) {
    RetrofitManager.getInstance(this).create(CommonService.class)
        .getAlipaySign(id, 2)
        .compose(scheduleObservable())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(loading(false))
        .subscribe(new RxConsumer<String>() {
          @Override
          public void onSuccess(String result) {
            //跳转阿里
            getPayResult(result);
          }
        }, new RxException());
  }

  /**
   * Builds a WeChat PayReq from the signed fields the server returns and sends it to the WeChat
   * app. Success comes back later through onEvent, not through this callback.
   */
  private void getSignWechat(String id) {
    RetrofitManager.getInstance(this).create(CommonService.class)
        .getWechatSign(id, 2)
        .compose(scheduleObservable())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(loading(false))
        .subscribe(new RxConsumer<WechatSign>() {
          @Override
          public void onSuccess(WechatSign result) {
            //跳转微信
            IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
            api.registerApp(result.getAppid());
            PayReq request = new PayReq();
            request.appId = result.getAppid();
            request.partnerId = result.getMch_id();
            request.prepayId = result.getPrepay_id();
            request.packageValue = result.getPackageX();
            request.nonceStr = result.getNonce_str();
            request.timeStamp = result.getTimestamp();
            request.sign = result.getSign();
            api.sendReq(request);
          }
        }, new RxException());
  }

  /**
   * payV2 is a blocking call that brings up Alipay's payment UI. It runs inside Observable.create
   * and is composed with the same scheduleObservable and DESTROY binding as the network calls.
   * Only a resultStatus of 9000 leads to the result screen; any other status shows a failure
   * toast.
   */
  private void getPayResult(final String info) {
    Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
      @Override
      public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
        PayTask alipay = new PayTask(TravelAppointmentActivity.this);
        Map<String, String> result = alipay.payV2(info, true);
        e.onNext(result);
      }
    })
        .compose(scheduleObservable())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(loading(false))
        .subscribe(new Consumer<Map<String, String>>() {
          @Override
          public void accept(Map<String, String> map) throws Exception {
            PayResult payResult = new PayResult(map);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
              ToastFactory.showCustomToast("支付成功");
              jumpToResult("支付宝");
            } else {
              ToastFactory.showCustomToast("支付失败");
            }
          }
        }, new RxException());
  }

  /**
   * Runs on the main thread for each WXPaySuccessEvent and opens the result screen with the WeChat
   * label.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(WXPaySuccessEvent event) {
    jumpToResult("微信");
  }

  private void showRuleDialog() {
    AlertDialog dialog = new AlertDialog.Builder(this, R.style.common_dialog).setView(
        R.layout.dialog_appointment_rule).show();
    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // The dialog width is set after show() to 80% of the screen width; a 1080-pixel-wide screen
    // gives 864 pixels.
    params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
    window.setAttributes(params);
  }

  /**
   * Sends the booking: user id, spot id, the picked day as yyyy-MM-dd, the selected companion ids
   * (null if contacts never loaded), openId and the people count taken from mNumber. Callers
   * guarantee choosedDay is non-null. On success the order is stored; a free booking goes straight
   * to the result screen, and a paid one requests a signature for the chosen payment style.
   */
  private void appointment(String payStyle) {
    RetrofitManager.getInstance(this).create(TravelService.class).appointment(
        SPUserUtils.getCurrentUser(this).getId(), scenicId,
        choosedDay.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA)),
        choosePeopleAdapter == null ? null : choosePeopleAdapter.getIds(), openId, mNumber.getText().toString())
        .compose(scheduleObservable())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(loading())
        .subscribe(new RxConsumer<AppointmentResult>() {
          @Override
          public void onSuccess(AppointmentResult result) {
            TravelAppointmentActivity.this.result = result;
            if (money == 0) {
              // A zero openId marks a member's free booking; any other value is labelled as an
              // invitation reward.
              jumpToResult(openId == 0 ? "会员免费" : "邀请奖励");
            } else {
              if (payStyle.equals("微信")) {
                getSignWechat(result.getOrderId());
              } else {
                getSignAlipay(result.getOrderId());
              }
            }
          }
        }, new RxException());
  }

  /**
   * Requires result to have been set by a successful appointment() call. The price is passed as
   * String.valueOf of the double, so 30 becomes "30.0", and 0 after a membership reset.
   */
  public void jumpToResult(String method) {
    ARouter.getInstance()
        .navigation(ITravelService.class)
        .jumpToTravelAppointmentResult(method, String.valueOf(this.money),
            this.result.getId());
  }
}
