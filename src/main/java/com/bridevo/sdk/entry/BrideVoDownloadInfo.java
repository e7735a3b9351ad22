package com.bridevo.sdk.entry;

import java.io.Serializable;

/**
 * 下载的接口消息
 */
public class BrideVoDownloadInfo implements Serializable  {

    /** バージョンコード */
    private int     versionCode;

    /** バージョン名 */
    private String  versionName;

    /** URL */
    private String  url;

    /** アップデートフラグ */
    private boolean necessary;

    /** ファイルサイズ */
    private int     apkSize;

    /**
     * コンストラクタ
     * @param versionCode バージョンコード
     * @param versionName バージョン名
     * @param url URL
     * @param necessary アップデートフラグ
     * @param apkSize ファイルサイズ
     */
    public BrideVoDownloadInfo(int versionCode, String versionName, String url,
            boolean necessary, int apkSize) {
        // Fields keep the constructor arguments as given; nothing is checked, so null strings and
        // any int values pass through.
        super();
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.necessary = necessary;
        this.apkSize = apkSize;
    }

    /**
     * ファイルサイズ
     * @return ファイルサイズ
     */
    public int getApkSize() {
        return apkSize;
    }

    /**
     * URL
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * バージョンコード
     * @return バージョンコード
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * バージョン名
     * @return バージョン名
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * アップデートフラグ
     * @return アップデートフラグ
     */
    public boolean isNeedUpdate() {
        // Returns the constructor's necessary argument; this class does not decide whether an
        // update is required.
        return necessary;
    }
}
