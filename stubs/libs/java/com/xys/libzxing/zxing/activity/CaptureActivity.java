/*
 * Stand-in for the libzxing module's scan screen (com.xys.libzxing), which no registry serves. No
 * camera can be had here, so the code is typed; confirming returns the typed code as the "result"
 * extra with RESULT_OK, as a scan does. Back returns RESULT_CANCELED.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        EditText input = new EditText(this);
        input.setHint("请输入二维码内容");
        input.setSingleLine();
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                setResult(RESULT_OK, new Intent().putExtra("result", code));
                finish();
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
