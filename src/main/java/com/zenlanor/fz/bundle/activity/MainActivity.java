package com.zenlanor.fz.bundle.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.zenlanor.fz.bundle.util.ActivityStarter;
import com.zenlanor.fz.bundle.util.ImageLoadListener;
import com.zenlanor.fz.shouyouhelper.R;

public class MainActivity extends Activity implements ImageLoadListener, Runnable {

    private final Handler handler = new Handler();

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recommend_frame);
        handler.postDelayed(this, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        ActivityStarter.startActivity(this, HomeActivity.class, null, null);
    }
}
