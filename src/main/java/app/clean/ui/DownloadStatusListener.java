/*
 * Turns the reward video ad's app-download callbacks into long toasts on the owning loader's
 * activity. Failure, pause, finish and install events each show a toast every time they fire. The
 * "active" event shares a flag stored in FunctionActivity with onIdle, so the two must stay
 * paired.
 */
package app.clean.ui;

import android.widget.Toast;

import app.ads.ToastUtil;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.galbenex.FunctionActivity;

// TTAppDownloadListener that shows toasts for download state changes
public class DownloadStatusListener implements TTAppDownloadListener {
    public final RewardVideoLoader owner;

    public DownloadStatusListener(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadActive(long total, long current, String name, String appName) {
        // The download-toast flag limits the "active" toast to once per download run. onIdle
        // clears it, so the next run shows it again.
        if (!FunctionActivity.readDownloadToastShown(owner.activity)) {
            FunctionActivity.setDownloadToastShown(owner.activity, true);
            // The owner's activity serves as the toast context, so toasts follow the activity held
            // by the RewardVideoLoader that attached this listener.
            ToastUtil.show(owner.activity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDownloadFailed(long total, long current, String name, String appName) {
        ToastUtil.show(owner.activity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadFinished(long total, String name, String appName) {
        ToastUtil.show(owner.activity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadPaused(long total, long current, String name, String appName) {
        ToastUtil.show(owner.activity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
    }

    @Override
    public void onIdle() {
        // Resetting the flag here is what re-arms the one-time "active" toast for the next
        // download.
        FunctionActivity.setDownloadToastShown(owner.activity, false);
    }

    @Override
    public void onInstalled(String name, String appName) {
        ToastUtil.show(owner.activity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
    }
}
