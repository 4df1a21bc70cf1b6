package com.zenlanor.fz.bundle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.fz.shouyouhelper.R;

public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
