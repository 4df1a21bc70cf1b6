package com.zenlanor.fz.bundle.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.zenlanor.fz.bundle.util.BaseActivity;
import com.zenlanor.fz.bundle.util.CommonUtil;

import java.io.File;
import java.util.List;

public class InstallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String apkPath = intent.getStringExtra("apk_path");
        String packageName = intent.getStringExtra("package_name");
        if (packageName != null && !"".equals(packageName)) {
            List packages = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = (PackageInfo) packages.get(i);
                if (packageName.equals(packageInfo.packageName)) {
                    CommonUtil.showToast(this, "请删除此快捷方式后，点击该应用图标启动应用");
                    finish();
                    return;
                }
            }
        }
        if (apkPath != null && !"".equals(apkPath)) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) CommonUtil.installApk(this, apkFile);
        }
        finish();
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(android.R.style.Theme_NoDisplay);
    }
}
