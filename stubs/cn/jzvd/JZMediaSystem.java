/*
 * Stand-in for JiaoZi's MediaPlayer engine (cn.jzvd, AAR). Not the vendor's code: plays the
 * player's data source through android.media.MediaPlayer and reports prepared, completion and
 * error back to the player on the main thread.
 */
package cn.jzvd;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class JZMediaSystem extends JZMediaInterface {

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;

    public JZMediaSystem(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Work runs on the calling thread here, while JiaoZi's engine sets up its MediaPlayer on a
        // handler thread of its own.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            // This stub starts playback itself once prepared; JiaoZi's engine only reports
            // prepared and the player starts it.
            mp.start();
            main.post(jzvd::onPrepared);
        });
        mediaPlayer.setOnCompletionListener(mp -> main.post(jzvd::onAutoCompletion));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            main.post(() -> jzvd.onError(what, extra));
            return true;
        });
        try {
            mediaPlayer.setDataSource(String.valueOf(jzvd.jzDataSource.getCurrentUrl()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            main.post(() -> jzvd.onError(1, 0));
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }
}
