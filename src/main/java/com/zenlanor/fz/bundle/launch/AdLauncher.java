package com.zenlanor.fz.bundle.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenlanor.fz.bundle.activity.AdvertActivity;
import com.zenlanor.fz.bundle.api.AdDao;
import com.zenlanor.fz.bundle.api.handler.AdListResponseHandler;
import com.zenlanor.fz.bundle.api.model.AdList;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.network.HttpRequest;
import com.zenlanor.fz.bundle.network.HttpResponse;
import com.zenlanor.fz.bundle.network.NetworkUtil;
import com.zenlanor.fz.bundle.network.ResponseCallback;
import com.zenlanor.fz.bundle.network.ResultCallback;
import com.zenlanor.fz.bundle.util.BundleConfig;
import com.zenlanor.fz.bundle.util.CommonUtil;
import com.zenlanor.fz.bundle.util.ImageCache;
import com.zenlanor.fz.bundle.util.ImageLoadListener;
import com.zenlanor.fz.bundle.util.ImageRequests;
import com.zenlanor.fz.bundle.util.ImageUtil;
import com.zenlanor.fz.bundle.util.ResourceResolver;
import com.zenlanor.fz.shouyouhelper.util.AppConfig;

import java.util.ArrayList;

public final class AdLauncher implements ResponseCallback, ResultCallback,
ImageLoadListener {

    private int adCount = 0;
    private Bundle extras;
    private int cachedShowSec = 0;
    private int uncachedCount = 0;
    private ArrayList ads;
    private Activity activity;
    private Class mainActivityClass;
    private ImageCache imageLoader;
    private HttpRequest infoRequest;

    public AdLauncher(Activity activity, Class mainActivityClass, Bundle extras, String bundleTag) {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        } else if (mainActivityClass == null) {
            throw new NullPointerException("mainActivityClass is null.");
        }
        this.activity = activity;
        this.mainActivityClass = mainActivityClass;
        this.extras = extras;
        BundleConfig.appAdType = Integer.valueOf(CommonUtil.getMetaDataInt(activity, "APP_AD_TYPE"));
        if (bundleTag != null && !"".equals(bundleTag)) {
            BundleConfig.bundleTag = bundleTag;
        }
        imageLoader = new ImageCache(activity, "ad_img");
        imageLoader.setPlaceholder(ImageUtil.drawableToBitmap(new ResourceResolver(this.activity).getDrawable("bundle_download_default")));
        AdDao.clearExpiredAds(activity);
        ArrayList ads = AdDao.getAllAds(this.activity);
        for (int i = 0; i < ads.size(); i++) {
            AdvertModel ad = (AdvertModel) ads.get(i);
            ad.setCanShow(false);
            AdDao.updateAd(this.activity, ad);
        }
    }

    public final HttpRequest requestAdInfo() {
        infoRequest = ImageRequests.newGetRequest(activity, AppConfig.getMobileGameServerUrl(activity) + "/api/v1/bundle/BundleInfo");
        infoRequest.addParam("appType", BundleConfig.appAdType);
        infoRequest.setResultHandler(this);
        infoRequest.setFailureListener(this);
        AdListResponseHandler handler = new AdListResponseHandler(this.activity);
        infoRequest.setResponseHandler(handler);
        infoRequest.setTimeout(5);
        infoRequest.execute();
        return infoRequest;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
    }

    @Override
    public final void onResponse(HttpResponse response) {
        Intent intent = new Intent(activity, mainActivityClass);
        if (this.extras != null) {
            intent.putExtras(this.extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onResult(Object result, HttpResponse response) {
        AdList adList = (AdList) result;
        if (infoRequest.getResponseHandler().isSuccess()) {
            this.ads = adList;
            adCount = this.ads.size();
            Intent intent;
            if (this.ads != null && this.ads.size() > 0) {
                BundleConfig.enabled = true;
                for (int i = 0; i < this.ads.size(); i++) {
                    AdvertModel ad = (AdvertModel) this.ads.get(i);
                    if (ad.isCanShow()) {
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = activity.getPackageManager().getPackageInfo(ad.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (packageInfo != null) { //已安装.
                            ad.setCanShow(false);
                            ad.setDownload(false);
                        } else {
                            AdvertModel savedAd = AdDao.getAdById(activity, ad.getAdId());
                            if (NetworkUtil.getNetworkCode(activity) == 1) {
                                if (savedAd != null) {
                                    if (savedAd.isFirstShow()) {
                                        ad.setDownload(true);
                                        ad.setFirstShow(false);
                                    } else {
                                        ad.setDownload(savedAd.isDownload());
                                        ad.setFirstShow(savedAd.isFirstShow());
                                    }
                                } else {
                                    ad.setDownload(true);
                                    ad.setFirstShow(false);
                                }
                            } else {
                                ad.setFirstShow(true);
                                ad.setDownload(false);
                            }
                        }
                    } else {
                        ad.setDownload(false);
                        ad.setFirstShow(true);
                    }
                    //cachedShowTime
                    if (!ad.isCanShow() || imageLoader.getBitmap(ad.getLogoUrl()) == null || imageLoader.getBitmap(ad.getImgUrl()) == null) {
                        imageLoader.load(ad.getLogoUrl(), this);
                        imageLoader.load(ad.getImgUrl(), this);
                        uncachedCount += 1;
                    } else {
                        cachedShowSec += ad.getShowSec();
                    }
                    //update dbStore
                    if (!AdDao.saveAd(activity, ad)) {
                        AdDao.updateAd(activity, ad);
                    }
                }
                if (uncachedCount == this.ads.size()) {
                    BundleConfig.enabled = false;
                    Intent mainIntent = new Intent(activity, mainActivityClass);
                    if (this.extras != null) {
                        mainIntent.putExtras(this.extras);
                    }
                    activity.startActivity(mainIntent);
                } else {
                    BundleConfig.enabled = true;
                    intent = new Intent(activity, AdvertActivity.class);
                    intent.putExtra("showSec", cachedShowSec);
                    if (this.extras != null) {
                        intent.putExtra("bundleValue", this.extras);
                    }
                    intent.putExtra("mainActivityClass", mainActivityClass);
                    activity.startActivity(intent);
                }
            } else {
                BundleConfig.enabled = false;
                intent = new Intent(activity, mainActivityClass);
                if (this.extras != null) {
                    intent.putExtras(this.extras);
                }
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }
}
