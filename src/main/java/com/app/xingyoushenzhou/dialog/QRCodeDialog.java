/*
 * Shows the current user's portrait, nickname, a free-ticket line and a QR code built from the
 * invite URL held in a QrCode object, and offers five actions: save an image, copy the link, and
 * share to WeChat, WeChat Moments or Sina Weibo. onCreate sets the layout, then initViews sizes
 * the window and wires the clicks, then initData fills the views. Saving first checks the storage
 * permission, then renders an off-screen share layout to a JPEG once Glide has loaded the avatar.
 * Sharing builds a UMWeb page whose text comes from the user record and the qrCode field.
 */
package com.app.xingyoushenzhou.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.xingyoushenzhou.R;
import com.app.xingyoushenzhou.model.QrCode;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.listener.CustomShareListener;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ScreenShotUtils;
import com.zalviria.common.utils.ToastFactory;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.io.FileNotFoundException;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 二维码分享弹框
 */
public class QRCodeDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Supplies the free count, the three invite URLs and the scenic name read by initData,
     * onClick, share and saveImg; only the QrCode constructor sets it.
     */
    private QrCode qrCode;
    private PortraitSimpleDraweeView mPortrait;//头像
    private TextView mTvNickname;//用户名
    private TextView mTvIntro;//描述
    private ImageView mImgCode;//二维码
    private TextView mTvSave;//保存二维码
    private TextView mTvCopy;//复制链接
    private TextView mTvWechat;//微信分享
    private TextView mTvWechatCircle;//朋友圈
    private TextView mTvSina;//新浪微博

    /**
     * Uses the same common_dialog theme as the QrCode constructor but leaves qrCode unset.
     */
    public QRCodeDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }

    public QRCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * initData dereferences qrCode while the dialog is being created, so this is the constructor
     * that gives the dialog its data before show().
     */
    public QRCodeDialog(@NonNull Context context, QrCode qrCode) {
        super(context, R.style.common_dialog);
        this.qrCode = qrCode;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the content view.
        setContentView(R.layout.dialog_qrcode);
        initViews();
        initData();
    }

    private void initViews() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // Makes the dialog 80% of the screen width, e.g. 1080 px becomes 864 px; the cast
        // truncates any fraction.
        lp.width = (int) (widthPixels * 0.8);
        window.setAttributes(lp);

        mPortrait = findViewById(R.id.dialog_qrcode_portrait);
        mTvNickname = findViewById(R.id.dialog_qrcode_nickname);
        mTvIntro = findViewById(R.id.dialog_qrcode_intro);
        mImgCode = findViewById(R.id.dialog_qrcode_img);
        mTvSave = findViewById(R.id.dialog_qrcode_save);
        mTvCopy = findViewById(R.id.dialog_qrcode_copy);
        mTvWechat = findViewById(R.id.dialog_qrcode_wechat);
        mTvWechatCircle = findViewById(R.id.dialog_qrcode_wechatcircle);
        mTvSina = findViewById(R.id.dialog_qrcode_sina);

        mTvSave.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
        mTvWechat.setOnClickListener(this);
        mTvWechatCircle.setOnClickListener(this);
        mTvSina.setOnClickListener(this);

    }

    private void initData() {
        // The stored pic value is passed here as-is, while saveImg prefixes it with an image host
        // before loading it through Glide.
        mPortrait.setImageURI(SPUserUtils.getCurrentUser(getContext()).getPic());
        mTvIntro.setText(String.format("送你%s张免费门票 扫码即刻获取", qrCode.getFreeCount()));
        mTvNickname.setText(SPUserUtils.getCurrentUser(getContext()).getNickName());
        // Encodes the invite-code URL as a square bitmap whose width and height both come from
        // dp_170, the same size saveImg generates for the saved image.
        Bitmap bitmap = EncodingUtils.createQRCode(qrCode.getUrlCodeInvite(),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dp_170),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dp_170), null);
        mImgCode.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; each of the five ids matches a view given this listener in
        // initViews, and any other id is ignored.
        switch (view.getId()) {
            case R.id.dialog_qrcode_save://保存图片
                // Storage writes need a runtime grant only from Android 6.0 on, so older devices
                // and already-granted cases save at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SoulPermission.getInstance()
                        .checkSinglePermission(WRITE_EXTERNAL_STORAGE).isGranted()) {
                    // The request is asynchronous: saveImg runs from the grant callback, and a
                    // refusal shows the explanation dialog instead.
                    SoulPermission.getInstance().checkAndRequestPermission(WRITE_EXTERNAL_STORAGE, new CheckRequestPermissionListener() {
                        @Override
                        public void onPermissionOk(Permission permission) {
                            saveImg();
                        }

                        @Override
                        public void onPermissionDenied(Permission permission) {
                            showPermissionDenid();
                        }
                    });
                } else {
                    saveImg();
                }
                break;
            case R.id.dialog_qrcode_copy://复制链接
                ClipboardManager systemService = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The invite URL is placed on the clipboard as a raw URI clip, not as plain text.
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(qrCode.getUrlCodeInvite()));
                systemService.setPrimaryClip(clipData);
                ToastFactory.showCustomToast("链接已复制到剪贴板");
                break;
            case R.id.dialog_qrcode_wechat://微信分享
                // WeChat and Moments share the same WeChat invite URL, while Weibo uses its own
                // URL.
                share(SHARE_MEDIA.WEIXIN, qrCode.getUrlWxInvite());
                break;
            case R.id.dialog_qrcode_wechatcircle://微信朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE, qrCode.getUrlWxInvite());
                break;
            case R.id.dialog_qrcode_sina://微博
                share(SHARE_MEDIA.SINA, qrCode.getUrlXlInvite());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a web-page share with a title, a description and the launcher icon as thumbnail, then
     * sends it through ShareAction on the top activity.
     */
    private void share(SHARE_MEDIA platform, String url) {
        //创建web的资源定位符对象：
        UMWeb web = new UMWeb(url);
        // A user without a member ID card gets an empty name, so the title reads "你的好友送你3张…" for a
        // free count of 3.
        String name = SPUserUtils.getCurrentUser(getContext()).getMemberIdCard() == null ? "" :
                SPUserUtils.getCurrentUser(getContext()).getMemberIdCard().getName();
        //设置网页的标题：
        web.setTitle("你的好友" + name + "送你" + qrCode.getFreeCount() + "张免费门票，快来领取吧!");
        // Only Weibo puts the name in front of the scenic name, e.g. name A and scene B give "AB";
        // other platforms send just "B".
        web.setDescription(platform.equals(SHARE_MEDIA.SINA) ? name + qrCode.getScenicName() : qrCode.getScenicName());
        //设置网页的缩略图：
        web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher));

        // ShareAction is given the top activity rather than the dialog's context, and results go
        // to a CustomShareListener.
        new ShareAction(ActivityUtils.getTopActivity())
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new CustomShareListener())
                .share();
    }

    /**
     * 权限被拒绝时的提示弹窗
     */
    private void showPermissionDenid() {
        // The first button opens the app settings, and the callback rechecks the permission, so a
        // save happens only if the user granted it there; no click handler is set for the second
        // button.
        new CommonDialog.Builder(getContext())
                .setContent("保存图片需要访问外部文件权限，请到设置中打开")
                .setFirstBtnText("去打开")
                .setFirstBntTextColot(R.color.color_47b102)
                .setOnFirstBtnClick(() -> SoulPermission.getInstance().goApplicationSettings(flag -> {
                    if (SoulPermission.getInstance().checkSinglePermission(WRITE_EXTERNAL_STORAGE).isGranted()) {
                        saveImg();
                    }
                }))
                .setSecondBtnText("取消保存")
                .setSecondBntTextColot(R.color.color_666)
                .build()
                .show();
    }

    /**
     * 保存二维码图片
     */
    private void saveImg() {
        // The top activity is cast to BaseActivity for its loading indicator; showLoading here is
        // matched by dismissLoading in both Glide callbacks below.
        BaseActivity mActivity = (BaseActivity) ActivityUtils.getTopActivity();
        mActivity.showLoading();
        // The share layout is inflated without a parent and never shown; ScreenShotUtils renders
        // it straight to a bitmap once its images are filled.
        View mShareView = LayoutInflater.from(getContext()).inflate(R.layout.view_share, null);
        ImageView profile = mShareView.findViewById(R.id.share_profile);
        TextView nickname = mShareView.findViewById(R.id.share_nickname);
        TextView title = mShareView.findViewById(R.id.share_title);
        ImageView qrcode = mShareView.findViewById(R.id.share_qrcode);

        title.setText(String.format("送你%s张免费门票", qrCode.getFreeCount()));
        nickname.setText(SPUserUtils.getCurrentUser(getContext()).getNickName());
        Bitmap bitmap = EncodingUtils.createQRCode(qrCode.getUrlCodeInvite(),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dp_170),
                getContext().getResources().getDimensionPixelOffset(R.dimen.dp_170), null);
        qrcode.setImageBitmap(bitmap);
        // Loading the avatar is asynchronous, so the image is rendered and saved only inside the
        // callbacks, after the profile view has its final picture.
        Glide.with(mActivity)
                .asBitmap()
                .load("http://images.sample-host.example/" + SPUserUtils.getCurrentUser(getContext()).getPic())
                .apply(RequestOptions.circleCropTransform())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The avatar must be in the view before generateBitmap, or the saved image
                        // would lack it.
                        profile.setImageBitmap(resource);
                        // Names the file by the current time in milliseconds inside the app's
                        // external files folder, so successive saves get distinct names.
                        String filePath = getContext().getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils.createOrExistsFile(filePath);
                        Bitmap bitmap = ScreenShotUtils.generateBitmap(getContext(), mShareView);
                        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                        mActivity.dismissLoading();
                        ToastFactory.showCustomToast("保存图片成功");
                        try {
                            // Also inserts the file into the system media store so it shows in the
                            // gallery; the success toast has already been shown, and a
                            // FileNotFoundException here is only printed.
                            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), filePath, "title", "description");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On a failed avatar load the default icon stands in, and the same render,
                        // save and gallery steps follow, so the user still gets an image.
                        profile.setImageResource(R.drawable.boy_icon);
                        String filePath = getContext().getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils.createOrExistsFile(filePath);
                        Bitmap bitmap = ScreenShotUtils.generateBitmap(getContext(), mShareView);
                        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                        mActivity.dismissLoading();
                        ToastFactory.showCustomToast("保存图片成功");
                        try {
                            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), filePath, "title", "description");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
