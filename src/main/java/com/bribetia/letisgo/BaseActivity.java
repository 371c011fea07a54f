package com.bribetia.letisgo;

import android.app.Activity;

/**
 * Common superclass of the store screens.
 */
public class BaseActivity extends Activity {
}
