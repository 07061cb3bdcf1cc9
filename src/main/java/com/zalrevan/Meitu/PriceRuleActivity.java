/*
 * Shows the static fee-rule layout and pushes itself onto MeituApplication on each resume.
 */
package com.zalrevan.Meitu;

import android.os.Bundle;

import com.zalrevan.Meitu.app.MeituApplication;

/**
 * 收费规则
 */
public class PriceRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feerule);

    }

    @Override
    protected void onResume() {
        MeituApplication.getInstance().pushActivity(this);
        super.onResume();
    }

}
