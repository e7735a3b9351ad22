package jp.co.jallerix.android.alarm.v2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
