/*
 * Turns a location permission check into app callbacks. A grant goes straight to ok. A denial
 * shows a dialog that cannot be cancelled; it either asks again through retry or, when no system
 * prompt is possible, sends the user to the app settings page. Subclasses supply the three
 * abstract outcomes, and each button path ends in retry, ok or onDialogDismiss.
 */
package com.zalviria.common.adapter;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalviria.common.R;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.GoAppDetailCallBack;

public abstract class PermissionLocationAdapter implements CheckRequestPermissionListener {
    /**
     * Only matters when the system will not prompt again: true offers the settings detour, while
     * false gives up at once through onDialogDismiss.
     */
    private boolean isHomePage;
    public PermissionLocationAdapter(boolean isHomePage){
        this.isHomePage = isHomePage;
    }
    @Override
    public void onPermissionOk(Permission permission) {
        ok(permission);
    }

    @Override
    public void onPermissionDenied(Permission permission) {
        // shouldRationale is true when the user denied but a new system request can still show a
        // prompt, so the Yes button simply calls retry.
        if (permission.shouldRationale()){
            View v = LayoutInflater.from(SoulPermission.getInstance().getContext()).inflate(R.layout.dialog_location_permission, null);
            // The dialog is attached to the top activity rather than the inflating context. Back
            // presses and outside taps cannot cancel it, so one of the two buttons must decide the
            // outcome.
            AlertDialog dialog = new AlertDialog.Builder(ActivityUtils.getTopActivity(), R.style.common_dialog).setView(v).setCancelable(false).create();
            dialog.show();
            Button btnNo = v.findViewById(R.id.dialog_location_permission_btnNo);
            Button btnYes = v.findViewById(R.id.dialog_location_permission_btnYes);
            btnNo.setOnClickListener(v1 -> {
                dialog.dismiss();
                onDialogDismiss();
            });
            btnYes.setOnClickListener(v12 -> {
                dialog.dismiss();
                //重新申请权限
                retry();
            });
        }else{
            if (isHomePage){
                View v = LayoutInflater.from(SoulPermission.getInstance().getContext()).inflate(R.layout.dialog_location_permission, null);
                AlertDialog dialog = new AlertDialog.Builder(ActivityUtils.getTopActivity(), R.style.common_dialog).setView(v).setCancelable(false).create();
                dialog.show();

                Button btnNo = v.findViewById(R.id.dialog_location_permission_btnNo);
                Button btnYes = v.findViewById(R.id.dialog_location_permission_btnYes);
                btnNo.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    onDialogDismiss();
                });
                btnYes.setOnClickListener(v12 -> {
                    //跳转到应用设置界面，可设置权限
                    SoulPermission.getInstance().goApplicationSettings(new GoAppDetailCallBack() {

                        @Override
                        public void onBackFromAppDetail(Intent data) {
                            // Rechecks fine location specifically, whichever permission was
                            // denied, because the user may or may not have granted it on the
                            // settings page. ok receives this fresh check, not the original denied
                            // permission.
                            if (SoulPermission.getInstance().checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION).isGranted()){
                                ok(SoulPermission.getInstance().checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION));
                            }else{
                                //用户未能正常授权
                                onDialogDismiss();
                            }
                        }
                    });
                    // Dismissed right after the settings request is sent; the result arrives later
                    // through onBackFromAppDetail.
                    dialog.dismiss();
                });
            }else{
                onDialogDismiss();
            }
        }
    }
    /**
     * Called on a first grant, or when the grant is found after returning from settings.
     */
    public abstract void ok(Permission permission);
    public abstract void retry();
    public abstract void onDialogDismiss();
}
