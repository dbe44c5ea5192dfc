// Stand-in for the app-update helper (util.AppUpdater): asks whether to update to the new version, then hands the download to UpdateUtil.
package util;

import android.app.AlertDialog;
import android.content.Context;

public class AppUpdater {
    private final Context context;
    private int versionCode;
    private String versionName;
    private String downloadUrl;

    private AppUpdater(Context context) {
        this.context = context;
    }

    public static AppUpdater with(Context context) {
        return new AppUpdater(context);
    }

    public AppUpdater setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public AppUpdater setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public AppUpdater setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public void update() {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage("是否下载并安装新版本？")
                .setPositiveButton("立即更新", (dialog, which) -> UpdateUtil.download(context, downloadUrl, "update_" + versionCode + ".apk"))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
