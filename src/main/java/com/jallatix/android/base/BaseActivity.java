package com.jallatix.android.base;

import android.app.Activity;

/**
 * 程序界面的基类
 */
public class BaseActivity extends Activity {
}
