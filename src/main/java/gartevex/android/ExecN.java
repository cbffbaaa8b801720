/*
 * Shows the failure layout and does nothing else.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * 执行失败
 */
public class ExecN extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execn);
	}
}
