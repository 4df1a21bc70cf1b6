package com.zenlanor.fz.bundle.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.fz.bundle.api.AdDao;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.util.BaseActivity;
import com.zenlanor.fz.bundle.util.BitmapScaler;
import com.zenlanor.fz.bundle.util.ImageCache;
import com.zenlanor.fz.bundle.util.ImageLoadListener;
import com.zenlanor.fz.bundle.util.ImageUtil;
import com.zenlanor.fz.bundle.util.ResourceResolver;

import java.util.ArrayList;

public class AdvertActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, ImageLoadListener {

    int adIndex = 0;
    int countdown = 0;
    boolean started;
    ArrayList ads;
    ImageView indexImage;
    Bundle bundleValue;
    String bundleKey;
    Class mainActivityClass;
    ImageCache imageLoader;
    private ImageView adImage;
    private BitmapDrawable lastDrawable;
    private LinearLayout checkLayout;
    private CheckBox installCheck;
    private ResourceResolver resources;
    private AdvertHandler handler;

    Bitmap loadCountdownIcon(int second) {
        Bitmap bm = null;
        switch (second) {
            case 1:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_01"));
                break;
            case 2:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_02"));
                break;
            case 3:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_03"));
                break;
            case 4:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_04"));
                break;
            case 5:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_05"));
                break;
            case 6:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_06"));
                break;
            case 7:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_07"));
                break;
            case 8:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_08"));
                break;
            case 9:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_09"));
                break;
            default:
                bm = ImageUtil.drawableToBitmap(resources.getDrawable("bundle_sec_01"));
        }
        return bm;
    }

    void scheduleNextAd(long delay) {
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessageDelayed(message, delay);
    }

    final void scheduleMainLaunch() {
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 0);
    }

    final void scheduleCountdown() {
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public final void onFailure() {
        scheduleNextAd(0);
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
        int showSec = ((AdvertModel) ads.get(adIndex)).getShowSec();
        BitmapDrawable adImgDrawable = null;
        try {
            adImgDrawable = new BitmapDrawable(BitmapScaler.scaleBitmap(this,
                    bitmap, 720, 1280));
        } catch (Exception e) {
            scheduleNextAd(0);
            return;
        }
        if (adIndex == 0 || lastDrawable == null) {
            indexImage.setImageBitmap(loadCountdownIcon(countdown));
            scheduleCountdown();
            adImage.setBackgroundDrawable(adImgDrawable);
        } else {
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{lastDrawable, adImgDrawable});
            adImage.setBackgroundDrawable(drawable);
            drawable.startTransition(500);
        }
        installCheck.setVisibility(View.VISIBLE);
        installCheck.setChecked(((AdvertModel) ads.get(adIndex)).isDownload());
        lastDrawable = adImgDrawable;
        scheduleNextAd(showSec * 1000);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AdvertModel advertModel = (AdvertModel) ads.get(adIndex);
        advertModel.setDownload(isChecked);
        AdDao.updateAd(this, advertModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources = new ResourceResolver(this);
        setContentView(resources.inflateLayout(this,
                "bundle_ad_activity"));
        handler = new AdvertHandler(this);
        imageLoader = new ImageCache(this, "ad_img");
        imageLoader.setPlaceholder(ImageUtil.drawableToBitmap(resources.getDrawable("bundle_download_default")));
        adImage = (ImageView) findViewById(resources.getIdByName("bundle_ad_imgs"));
        indexImage = (ImageView) findViewById(resources.getIdByName("bundle_ad_index"));
        installCheck = (CheckBox) findViewById(resources.getIdByName("bundle_ad_download_check"));
        checkLayout = (LinearLayout) findViewById(resources.getIdByName("bundle_ad_download_check_layout"));
        indexImage.setBackgroundDrawable(resources.getDrawable("bundle_sec_bg"));
        checkLayout.setBackgroundDrawable(resources.getDrawable("bundle_ad_download_check_bg"));
        installCheck.setButtonDrawable(resources.getDrawable("bundle_download_check_btn"));
        installCheck.setText("安装到手机");
        installCheck.setOnCheckedChangeListener(this);
        countdown = getIntent().getIntExtra("showSec", 0);
        mainActivityClass = (Class) getIntent().getSerializableExtra("mainActivityClass");
        bundleKey = getIntent().getStringExtra("bundleKey");
        bundleValue = getIntent().getBundleExtra("bundleValue");
        ads = AdDao.getShownAds(this);
        started = true;
        scheduleNextAd(0);
    }
}
