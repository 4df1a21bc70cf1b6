package com.zenlanor.fz.bundle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.fz.bundle.api.AdDao;
import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.service.AppDownloadService;
import com.zenlanor.fz.bundle.util.BundleConfig;
import com.zenlanor.fz.bundle.util.CommonUtil;

final class AdvertHandler extends Handler {

    final AdvertActivity activity;

    AdvertHandler(AdvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 2:
                    if (!activity.started) {
                        activity.adIndex++;
                    }
                    activity.started = false;
                    if (activity.ads != null && activity.adIndex < activity.ads.size()) {
                        AdvertModel ad = (AdvertModel) activity.ads.get(activity.adIndex);
                        if (ad.isCanShow() && activity.imageLoader.getBitmap(ad.getImgUrl()) != null) {
                            activity.imageLoader.load(ad.getImgUrl(), activity);
                        } else {
                            activity.scheduleNextAd(0);
                        }
                    } else {
                        activity.adIndex = activity.ads.size() - 1;
                        activity.scheduleMainLaunch();
                    }
                    break;
                case 1:
                    if (BundleConfig.enabled) {
                        Context context = activity.getApplicationContext();
                        Class mainClass = activity.mainActivityClass;
                        if (!CommonUtil.isStorageAvailable()) {
                            CommonUtil.showToast(context, "暂不支持下载，请检查手机可用存储空间后再试！");
                        } else {
                            if (context == null) {
                                throw new NullPointerException("context is null.");
                            }
                            if (mainClass == null) {
                                throw new NullPointerException("Class is null.");
                            }
                            AdvertModel downloadAd = AdDao.getDownloadAd(context);
                            if (downloadAd != null && downloadAd.isDownload()) {
                                Intent serviceIntent = new Intent(context, AppDownloadService.class);
                                serviceIntent.putExtra("request_url", downloadAd.getApkUrl());
                                serviceIntent.putExtra("request_logo_url", downloadAd.getLogoUrl());
                                serviceIntent.putExtra("request_name", downloadAd.getAdTitle());
                                serviceIntent.putExtra("request_packagename", downloadAd.getPackageName());
                                serviceIntent.putExtra("request_package_md5", downloadAd.getMd5Code());
                                serviceIntent.putExtra("request_mainactivity_class", mainClass);
                                context.startService(serviceIntent);
                            }
                        }
                    }
                    Intent intent = new Intent(activity, activity.mainActivityClass);
                    if (activity.bundleValue != null) {
                        intent.putExtras(activity.bundleValue);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                case 3:
                    activity.indexImage.setImageBitmap(activity.loadCountdownIcon(--activity.countdown));
                    if (activity.countdown > 0) {
                        activity.scheduleCountdown();
                    } else {
                        activity.scheduleMainLaunch();
                    }
                default:
                    break;
            }
        }
    }
}
