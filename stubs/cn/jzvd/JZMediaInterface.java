/* Stand-in for JiaoZi's media interface (cn.jzvd, AAR): what the player asks of its media engine. */
package cn.jzvd;

import android.view.Surface;

public abstract class JZMediaInterface {

    public final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSurface(Surface surface);
}
