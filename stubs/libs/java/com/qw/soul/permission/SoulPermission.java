/*
 * Stand-in for SoulPermission 1.2.x (com.qw.soul.permission), which no registry serves for
 * android.support: only the members the app calls. It checks and requests through Android's
 * permission API from the top activity (a headless fragment receives the answer), and opens the
 * app's settings page.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.qw.soul.R;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.qw.soul.permission.callbcak.GoAppDetailCallBack;
import com.qw.soul.permission.callbcak.SpecialPermissionListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private static final String TAG = "soul_permission_request";

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    /** The top activity, or the application when none is shown. */
    public Context getContext() {
        Activity top = ActivityUtils.getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    public Permission checkSinglePermission(String permission) {
        Context context = getContext();
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        return new Permission(permission, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED, false);
    }

    public void checkAndRequestPermission(String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (!checkSinglePermission(name).isGranted()) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(states(names, null));
            return;
        }
        request().ask(missing.toArray(new String[0]), new RequestFragment.Answer() {
            @Override
            public void onAnswer(FragmentActivity activity) {
                List<Permission> refused = new ArrayList<>();
                for (Permission p : states(names, activity)) {
                    if (!p.isGranted()) {
                        refused.add(p);
                    }
                }
                if (refused.isEmpty()) {
                    listener.onAllPermissionOk(states(names, null));
                } else {
                    listener.onPermissionDenied(refused.toArray(new Permission[0]));
                }
            }
        });
    }

    /**
     * Whatever special is passed, this stub only checks and opens the setting that lets the app
     * install packages (unknown app sources), unlike SoulPermission, whose Special values also
     * cover others such as notifications or drawing over other apps.
     */
    public void checkAndRequestPermission(final Special special, final SpecialPermissionListener listener) {
        if (canInstallPackages()) {
            listener.onGranted(special);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri());
        request().open(intent, new RequestFragment.Back() {
            @Override
            public void onBack(Intent data) {
                if (canInstallPackages()) {
                    listener.onGranted(special);
                } else {
                    listener.onDenied(special);
                }
            }
        });
    }

    public void goApplicationSettings() {
        goApplicationSettings(null);
    }

    public void goApplicationSettings(final GoAppDetailCallBack callBack) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri());
        request().open(intent, new RequestFragment.Back() {
            @Override
            public void onBack(Intent data) {
                if (callBack != null) {
                    callBack.onBackFromAppDetail(data);
                }
            }
        });
    }

    private Permission[] states(String[] names, FragmentActivity activity) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            Permission p = checkSinglePermission(names[i]);
            boolean rationale = activity != null && !p.isGranted() && activity.shouldShowRequestPermissionRationale(names[i]);
            result[i] = new Permission(names[i], p.grantResult, rationale);
        }
        return result;
    }

    private boolean canInstallPackages() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getContext().getPackageManager().canRequestPackageInstalls();
    }

    private Uri packageUri() {
        return Uri.parse("package:" + getContext().getPackageName());
    }

    /**
     * A headless fragment in the top activity that asks once it is added (the activity may be in
     * the middle of its own fragment transactions) and receives the answer.
     */
    private RequestFragment request() {
        FragmentActivity activity = (FragmentActivity) ActivityUtils.getTopActivity();
        RequestFragment fragment = new RequestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        interface Answer {
            void onAnswer(FragmentActivity activity);
        }

        interface Back {
            void onBack(Intent data);
        }

        private Answer answer;
        private Back back;
        private Runnable pending;

        void ask(final String[] permissions, Answer answer) {
            this.answer = answer;
            pending = () -> requestPermissions(permissions, 1);
        }

        void open(final Intent intent, Back back) {
            this.back = back;
            pending = () -> {
                try {
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), R.string.permission_jump_failed, Toast.LENGTH_SHORT).show();
                    remove();
                }
            };
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending != null) {
                pending.run();
                pending = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            FragmentActivity activity = getActivity();
            remove();
            if (answer != null) {
                answer.onAnswer(activity);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            remove();
            if (back != null) {
                back.onBack(data);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
