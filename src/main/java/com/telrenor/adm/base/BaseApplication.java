package com.telrenor.adm.base;

import android.app.Application;

public class BaseApplication extends Application {
}
