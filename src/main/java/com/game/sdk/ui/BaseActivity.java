package com.game.sdk.ui;

import android.app.Activity;

/**
 * The SDK's own screens; the float window never keeps one as its context.
 */
public class BaseActivity extends Activity
{
}
