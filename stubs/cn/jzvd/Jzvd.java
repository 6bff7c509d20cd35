/*
 * Stand-in for the JiaoZi video player (cn.jzvd, served only as an AAR). Not the vendor's code:
 * a FrameLayout that plays its data source through its media interface (android.media.MediaPlayer)
 * on a SurfaceView and drives the state hooks the project's players override: preparing (1),
 * playing (5), pause (6), auto-complete (7), error (8). One player plays at a time.
 */
package cn.jzvd;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout implements View.OnTouchListener {

    public static final int SCREEN_NORMAL = 0;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
    };
    static Jzvd current;

    public int state = -1;
    public int screen = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public ViewGroup textureViewContainer;
    public View textureView;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected long mSeekTimePosition;
    private Class<? extends JZMediaInterface> mediaInterfaceClass = JZMediaSystem.class;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    private void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        int containerId = getResources().getIdentifier("surface_container", "id", context.getPackageName());
        View container = containerId == 0 ? null : findViewById(containerId);
        textureViewContainer = container instanceof ViewGroup ? (ViewGroup) container : this;
        textureViewContainer.setOnTouchListener(this);
    }

    public void setUp(JZDataSource dataSource, int screen, Class<? extends JZMediaInterface> mediaInterfaceClass) {
        this.jzDataSource = dataSource;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    public void startVideo() {
        if (current != null && current != this) {
            releaseAllVideos();
        }
        current = this;
        try {
            mediaInterface = mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // JiaoZi draws into its own TextureView subclass; this stub adds a plain SurfaceView and
        // hands its surface to the media interface once the surface is created.
        SurfaceView view = new SurfaceView(getContext());
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaInterface != null) {
                    mediaInterface.setSurface(holder.getSurface());
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        textureView = view;
        textureViewContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onStatePreparing();
        mediaInterface.prepare();
    }

    public void onPrepared() {
        onStatePlaying();
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    /**
     * Only the state changes here; JiaoZi also starts its progress timer when playback begins.
     */
    public void onStatePlaying() {
        state = STATE_PLAYING;
    }

    public void onStatePause() {
        state = STATE_PAUSE;
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    public void onStateError() {
        state = STATE_ERROR;
    }

    /** Called by the media interface when playback reaches the end. */
    public void onAutoCompletion() {
        onStateAutoComplete();
    }

    /** Errors the player recovers from are ignored; any other one ends playback in the error state. */
    public void onError(int what, int extra) {
        if (what == 38 || extra == -38 || what == -38 || extra == 38 || extra == -19) {
            return;
        }
        onStateError();
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    /** Resets the player: stops playback and removes the video surface. */
    public void onCompletion() {
        // JiaoZi also saves the playing or paused position at this point; this stub only resets
        // the state, the surface and the media interface.
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
        }
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    public long getCurrentPositionWhenPlaying() {
        return mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE) ? mediaInterface.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaInterface != null ? mediaInterface.getDuration() : 0;
    }

    /** The stand-in has no progress timer or gesture dialogs; these exist for the project's overrides. */
    public void cancelProgressTimer() {
    }

    public void dismissBrightnessDialog() {
    }

    public void dismissProgressDialog() {
    }

    public void dismissVolumeDialog() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            Jzvd player = current;
            current = null;
            player.onCompletion();
            if (player.mediaInterface != null) {
                player.mediaInterface.release();
            }
        }
    }

    public static void goOnPlayOnPause() {
        if (current != null && current.state == STATE_PLAYING) {
            current.mediaInterface.pause();
            current.onStatePause();
        }
    }

    public static void goOnPlayOnResume() {
        if (current != null && current.state == STATE_PAUSE) {
            current.mediaInterface.start();
            current.onStatePlaying();
        }
    }
}
