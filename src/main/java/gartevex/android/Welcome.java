/*
 * Shows four inflated pages in a ViewPager and opens Main from a button on the last page. onCreate
 * sets the layout, runs Config.global and then init. init registers this activity in
 * Config.g_activityList and, when AppSharedPreferences reports a later launch, starts Main at
 * once. The button clears the first-use flag before starting Main.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;

import java.util.ArrayList;
import java.util.List;

public class Welcome extends Activity {
    Factory m_factory = new Factory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Config.global(this);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK finishes this activity; any other code or result
        // leaves it open.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // 关闭自身程序
                finish();
            }
        }
    }

    //-------------------------------------------------------------------------------
    // 初始化
    //-------------------------------------------------------------------------------
    void init() {
        Config.g_activityList.put("Welcome", this);

        // 如果不是第一次启动
        if (!AppSharedPreferences.isFirstUse()) {
                // Main starts, but init keeps going, so the pager is still built and this activity
                // stays beneath Main.
                Intent it = new Intent(this, Main.class);
                startActivity(it);
        }

        // 执行相关动作
        ViewPager vp = (ViewPager) findViewById(R.id.welcome_box);

        List<View> list = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        View v1 = mInflater.inflate(R.layout.activity_welcome1, null);
        list.add(v1);
        View v2 = mInflater.inflate(R.layout.activity_welcome2, null);
        list.add(v2);
        View v3 = mInflater.inflate(R.layout.activity_welcome3, null);
        list.add(v3);
        View v4 = mInflater.inflate(R.layout.activity_welcome4, null);
        list.add(v4);
        // Pages appear in the order added, activity_welcome1 first and activity_welcome4 last.
        vp.setAdapter(m_factory.OpView.createPagerAdapter(list));

        // 立即体验
        Button bt = (Button) v4.findViewById(R.id.welcome2_begin);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 设置从非首次启动
                AppSharedPreferences.setNoFirstUse();

                // The flag is written before Main starts, so the next launch takes the early
                // branch in init.
                Intent it = new Intent(Welcome.this, Main.class);
                startActivity(it);
            }
        });
    }
}
