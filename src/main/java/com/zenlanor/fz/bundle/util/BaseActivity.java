package com.zenlanor.fz.bundle.util;

import android.app.Activity;

/**
 * Base of the module's own activities.
 */
public class BaseActivity extends Activity
{
}
