/*
 * Stand-in for the ExoMedia fork's ui.widget.VideoView (com.devbrackets.android:exomedia 4.x,
 * modified; not served). It decodes nothing: while a stream is loaded it draws the picture as one
 * plain shape where the aspect ratio puts it. It keeps the URI, the player type, the aspect ratio,
 * the play/pause state and the position (which advances with the clock while playing), and reports
 * to its listeners on the main thread: buffering and then prepared after a URI is set (or an error
 * when no player could open it), and completion when the position reaches an overridden duration.
 * The analytics listener is kept but never called: there is no ExoPlayer behind it.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.core.video.AspectRatio;
import com.devbrackets.android.exomedia.core.video.PlayerType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class VideoView extends View {
    private static final List<String> SCHEMES =
            Arrays.asList("http", "https", "file", "content", "asset", "rtsp", "rtmp", "udp");

    /** The size of the picture the stand-in's streams are taken to carry, in pixels. */
    private static final int PICTURE_WIDTH = 1280;
    private static final int PICTURE_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint picture = new Paint();
    private final Runnable completion = this::complete;

    private AnalyticsListener analyticsListener;
    private OnBufferUpdateListener bufferListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    private PlayerType playerType;
    private AspectRatio aspectRatio = AspectRatio.ASPECT_RATIO_16_9;
    private Uri uri;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean playing;
    private long positionMs;
    private long playingSince;
    private long durationMs = -1;

    {
        picture.setColor(0xFF303030);
    }

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        analyticsListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * The players the app registered (see ExoMedia).
     */
    public List<PlayerType> getAvailablePlayerType() {
        return ExoMedia.getPlayerTypes();
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!prepared) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float ratio = (float) PICTURE_WIDTH / PICTURE_HEIGHT;
        switch (aspectRatio) {
            case ASPECT_RATIO_4_3:
                ratio = 4f / 3;
                // falls through: fitted into the view as 16:9 is
            case ASPECT_RATIO_16_9:
                width = Math.min(width, height * ratio);
                height = width / ratio;
                break;
            case HORIZONTAL:
                height = width / ratio;
                break;
            case VERTICAL:
                width = height * ratio;
                break;
            case ORIGINAL:
                width = PICTURE_WIDTH;
                height = PICTURE_HEIGHT;
                break;
            default:
                // FIT fills the view
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        canvas.drawRect(left, top, left + width, top + height, picture);
    }

    /**
     * Loads the URI from its start; null only stops. Whether it then plays depends on start().
     */
    public void setVideoURI(Uri uri) {
        stopPlayback();
        this.uri = uri;
        if (uri == null) {
            return;
        }
        final long loadStart = SystemClock.elapsedRealtime();
        if (bufferListener != null) {
            bufferListener.onBufferingStarted();
        }
        handler.post(() -> {
            if (this.uri != uri) {
                return;
            }
            if (!SCHEMES.contains(String.valueOf(uri.getScheme()).toLowerCase())) {
                if (errorListener != null) {
                    errorListener.onError(new IOException("No player can open " + uri));
                }
                return;
            }
            prepared = true;
            invalidate();
            if (bufferListener != null) {
                bufferListener.onBufferingEnded(SystemClock.elapsedRealtime() - loadStart);
                bufferListener.onBufferingUpdate(100);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (playWhenReady) {
                startPlaying();
            }
        });
    }

    public Uri getVideoUri() {
        return uri;
    }

    /**
     * Plays now if prepared, otherwise as soon as it is.
     */
    public void start() {
        playWhenReady = true;
        if (prepared) {
            startPlaying();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long milliSeconds) {
        positionMs = Math.max(0, durationMs >= 0 ? Math.min(milliSeconds, durationMs) : milliSeconds);
        if (playing) {
            playingSince = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
    }

    public long getCurrentPosition() {
        long position = playing ? positionMs + SystemClock.elapsedRealtime() - playingSince : positionMs;
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    /**
     * For a stream whose length the player cannot tell; -1 clears it.
     */
    public void overrideDuration(long duration) {
        durationMs = duration;
        if (playing) {
            scheduleCompletion();
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playWhenReady = false;
        playing = false;
        positionMs = 0;
        invalidate();
    }

    private void startPlaying() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (durationMs >= 0) {
            handler.postDelayed(completion, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void complete() {
        positionMs = durationMs;
        playing = false;
        playWhenReady = false;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }
}
