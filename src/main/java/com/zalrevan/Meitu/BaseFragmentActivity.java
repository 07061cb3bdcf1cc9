package com.zalrevan.Meitu;

import android.support.v4.app.FragmentActivity;

/**
 * Superclass of the screens built from support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
