/*
 * Builds a new post from a title, a text and the picked picture paths, then sends it through
 * CommunityService.publish. The paths live in photos, which PhotoAdapter draws. A tap on the grid
 * either starts an album pick, whose result onActivityResult appends, or opens
 * PhotoBrowserActivity, whose PhotoListEvent replaces the whole list. EventBus registration lasts
 * from onCreate to onDestroy. onCreate uses mRecyclerView right after setContentView, so it relies
 * on initViews having assigned it by then.
 */
package com.app.community.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.R;
import com.app.community.adapter.PhotoAdapter;
import com.app.community.router.CommunityAddEvent;
import com.app.community.router.CommunityRouterUtil;
import com.app.community.router.PhotoListEvent;
import com.app.community.service.CommunityService;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.wildma.pictureselector.ImageUtils;
import com.wildma.pictureselector.PictureSelectUtils;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布动态: a title, a text and up to nine pictures from the album. A picture opens in
 * PhotoBrowserActivity, whose deletions come back as PhotoListEvent. Publishing asks for login first.
 */
@Route(path = CommunityRouterUtil.Add)
public class CommunityAddActivity extends BaseActivity {
    /**
     * The picture limit handed to PhotoAdapter together with the list.
     */
    private static final int LIMIT = 9;

    private Toolbar mToolbar;
    private TextView mTvPublish;
    private EditText mEtTitle;
    private EditText mEtContent;
    private RecyclerView mRecyclerView;
    private PhotoAdapter adapter;
    /**
     * Local file paths in pick order. A tile's adapter position equals its index here, and
     * position photos.size() is the add tile. With 3 pictures, tiles 0 to 2 open the browser at
     * that index and tile 3 starts a pick.
     */
    private ArrayList<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_add);
        adapter = new PhotoAdapter(this, LIMIT);
        adapter.setData(photos);
        mRecyclerView.setAdapter(adapter);
        // Paired with the unregister in onDestroy, so PhotoListEvent reaches this screen only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        mToolbar = findViewById(R.id.activity_communityAdd_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mTvPublish = findViewById(R.id.activity_communityAdd_publish);
        mTvPublish.setOnClickListener(v -> publish());
        mEtTitle = findViewById(R.id.activity_communityAdd_title);
        mEtContent = findViewById(R.id.activity_communityAdd_content);
        mRecyclerView = findViewById(R.id.activity_communityAdd_recyclerView);
        // PhotoAdapter binds no clicks: the tile past the last picture adds one, a picture opens.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view
                    // with no adapter position, and the position >= 0 check drops such taps.
                    int position = mRecyclerView.getChildAdapterPosition(v);
                    if (position == photos.size()) {
                        pickPhoto();
                    } else if (position >= 0) {
                        // The browser receives the whole list and the tapped index. Deletions come
                        // back as a PhotoListEvent, not as an activity result.
                        startActivity(new Intent(CommunityAddActivity.this, PhotoBrowserActivity.class)
                                .putStringArrayListExtra("list", photos)
                                .putExtra("position", position));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private void pickPhoto() {
        // The album opens only after storage permission is granted. A denial shows a toast and
        // adds nothing.
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {
                PictureSelectUtils.getByAlbum(CommunityAddActivity.this);
            }

            @Override
            public void onPermissionDenied(Permission permission) {
                ToastFactory.showCustomToast("请允许访问您的相册，否则无法选择图片");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: album pick started by PictureSelectUtils.getByAlbum
        if (requestCode == PictureSelectUtils.GET_BY_ALBUM && data != null) {
            // The returned Uri is turned into a file path. When no path comes back, the pick is
            // dropped and the list stays as it was.
            String path = ImageUtils.getImagePathFromUri(this, data.getData());
            if (path != null) {
                photos.add(path);
                // The list is handed over again so the adapter shows the added picture.
                adapter.setData(photos);
            }
        }
    }

    /** The browser deleted pictures: its list is the one to keep. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoListEvent event) {
        // Copying means later picks here never change the event's own list. Because photos now
        // points to a new object, the adapter must be given that new reference.
        photos = new ArrayList<>(event.list);
        adapter.setData(photos);
    }

    /**
     * The lists size a picture from its name, "name_W_H"; the tree has no upload, so each picked
     * picture goes by its file name (no "_" or extension) and its size.
     */
    private String picNames() {
        // Builds one "name_W_H" entry per picture, joined by commas, or an empty string when
        // photos is empty. inJustDecodeBounds reads only the width and height, never the pixels.
        StringBuilder pic = new StringBuilder();
        for (String path : photos) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The last dot and what follows it are cut, then underscores are removed so they can't
            // clash with the "_" separators. For example, IMG_01.v2.jpg at 800×600 becomes
            // IMG01.v2_800_600.
            String name = new File(path).getName().replaceFirst("\\.[^.]*$", "").replace("_", "");
            pic.append(pic.length() == 0 ? "" : ",").append(name).append('_').append(options.outWidth).append('_').append(options.outHeight);
        }
        return pic.toString();
    }

    private void publish() {
        // Without a login, the screen opens login and stops. The typed text stays, and publishing
        // needs another tap.
        if (!SPUserUtils.isLogin(this)) {
            ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            ToastFactory.showCustomToast("请先登录");
            return;
        }
        // Arguments go as user id, picture names, content, then title. Empty title or content are
        // sent as empty strings without any check here.
        RetrofitManager.getInstance(this).create(CommunityService.class)
                .publish(SPUserUtils.getCurrentUser(this).getId(), picNames(),
                        mEtContent.getText().toString().trim(), mEtTitle.getText().toString().trim())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading("发布中"))
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastFactory.showCustomToast("发布成功");
                        // Posted before finish so EventBus subscribers learn that a post was
                        // added.
                        EventBus.getDefault().post(new CommunityAddEvent());
                        finish();
                    }
                }, new RxException());
    }
}
