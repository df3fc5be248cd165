package com.lorneto.hijab;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
