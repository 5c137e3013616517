package com.lenovo.weatherserver;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
