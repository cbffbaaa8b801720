package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the ZXing Android app's CaptureActivity (the camera scanner), which no registry
 * serves. Instead of scanning, the user types the code printed on the pile; OK returns RESULT_OK
 * with it as SCAN_RESULT. Back leaves with the platform's default RESULT_CANCELED and no data.
 */
public class CaptureActivity extends Activity {

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        code = new EditText(this);
        code.setHint("请输入充电桩上的编号");
        code.setSingleLine(true);
        layout.addView(code, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (text.equals("")) {
                    code.setError("请输入充电桩上的编号");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }
}
