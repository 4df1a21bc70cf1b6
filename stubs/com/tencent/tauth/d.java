package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent open platform (QQ) SDK's client (obfuscated name kept). The app starts
 * no QQ sign-in through it, so the activity results handed to it are none of its own.
 */
public final class d {
	private d() {
	}

	public static d a(String appId, Context context) {
		return new d();
	}

	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
