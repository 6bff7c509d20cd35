/*
 * Stand-in for JiaoZi's standard player (cn.jzvd, AAR): the control hooks the project's players
 * override. The stand-in draws no control bar, so the hooks only keep the bottom progress bar.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class JzvdStd extends Jzvd {

    public ProgressBar bottomProgressBar;

    public JzvdStd(Context context) {
        super(context);
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void onClickUiToggle() {
    }

    public void dissmissControlView() {
    }

    public void startDismissControlViewTimer() {
    }

    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(bottomPro);
        }
    }
}
