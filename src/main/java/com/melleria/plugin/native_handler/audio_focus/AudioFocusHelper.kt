/*
 * Requests and abandons audio focus and runs a media session that turns focus changes into
 * playback state and reports media buttons. init must come first, since it stores the context and
 * the main-thread handler that registration relies on. registerFocus builds the session and focus
 * request once per registration, guarded by registerState, and release tears them down and clears
 * that flag. Focus changes become transport commands whose session callback sets the state and
 * drives the optional AudioFocusPlayer, playing instead of pausing or stopping while
 * focusPlayState is set; media button key-downs go to the listener by name.
 */
package com.melleria.plugin.native_handler.audio_focus

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

/**
 *  音频焦点管理类
 *  使用[MediaSessionCompat]管理声音播放
 *  使用[AudioFocusPlayer]处理焦点失去时是否继续播放声音
 *  区分短暂失去焦点和永久失去焦点[AudioManager.AUDIOFOCUS_LOSS_TRANSIENT]和[AudioManager.AUDIOFOCUS_LOSS]
 */
class AudioFocusHelper {

    /**
     * Set by init; registerFocus dereferences it with !!, so registering before init throws.
     */
    private var context: Context? = null

    /**
     * 播放音频
     */
    private var audioFocusPlayer: AudioFocusPlayer? = null

    /**
     * 需要在焦点切换的时候，继续播放，而不是暂停
     */
    private var focusPlayState = false

    private var audioFocusRequestCompat: AudioFocusRequestCompat? = null

    private var audioManager: AudioManager? = null

    /**
     * True once the session and focus request are built for the current registration; only release
     * sets it back to false.
     */
    private var registerState = false

    /**
     * Focus changes are turned into session commands, so the session callback decides the outcome,
     * including the focusPlayState override.
     */
    private val audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener {
            when (it) {
                // Permanent loss stops through the session, then gives up the request;
                // abandonAudioFocus with its default argument also stops playback again.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    mediaSession?.controller?.transportControls?.stop()
                    abandonAudioFocus()
                }

                // Transient loss keeps the request registered so focus can come back as
                // AUDIOFOCUS_GAIN; the player is paused directly as well as through the session.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    mediaSession?.controller?.transportControls?.pause()
                    audioFocusPlayer?.apply {
                        if (isPlaying) {
                            pause()
                        }
                    }
                }

                // Resumes through onPlay, which reports STATE_PLAYING and starts the player only
                // if it is not already playing.
                AudioManager.AUDIOFOCUS_GAIN -> {
                    mediaSession?.controller?.transportControls?.play()
                }

                else -> {

                }
            }
        }

    private lateinit var handler: Handler

    private var onMediaButtonListener: OnMediaButtonListener? = null

    private var mediaSession: MediaSessionCompat? = null
    private var transportControls: MediaControllerCompat.TransportControls? = null

    fun init(context: Context, onMediaButtonListener: OnMediaButtonListener) {
        this.context = context
        this.onMediaButtonListener = onMediaButtonListener
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * 重新注册
     * @param delayCalculate Boolean 是否重新计算播放状态
     * @param delayMillis Long delay时长，如果是0，则立即执行
     */
    fun reRegister(delayMillis: Long, delayCalculate: Boolean = false) {
        // Releasing first sets registerState to false, so registerFocus builds a fresh session and
        // request. With delayMillis 500 the rebuild is posted to the main looper about 500 ms
        // later; 0 rebuilds on the calling thread.
        release()
        if (delayMillis == 0L) {
            registerFocus(delayCalculate)
        } else {
            handler.postDelayed({ registerFocus(delayCalculate) }, delayMillis)
        }
    }

    /**
     * 注册MediaSessionCompat
     * @param calculate 是否需要重新计算
     */
    private fun registerFocus(calculate: Boolean = false) {
        if (!registerState) {
            registerState = true
            initSession(context!!)
            initAudioManager(context!!)
        }
        // The player is created only when calculate is true and then kept until release, so later
        // calls with false still drive it through the session callbacks.
        if (calculate) {
            if (null == audioFocusPlayer) {
                audioFocusPlayer = AudioFocusPlayer().apply {
                    init(context!!)
                }
            }
        }

    }

    private fun initAudioManager(context: Context) {
        val playAudioBuilder =
            AudioAttributesCompat.Builder().setContentType(AudioAttributesCompat.CONTENT_TYPE_SONIFICATION)

        val audioAttributesV26 = playAudioBuilder.setUsage(AudioAttributesCompat.USAGE_MEDIA)
        val audioAttributes = audioAttributesV26.build()

        // Asks for lasting focus, not transient; setWillPauseWhenDucked(false) declares that
        // playback goes on when ducked, and the listener ignores duck losses in its else branch.
        audioFocusRequestCompat = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(
                audioFocusChangeListener,
                Handler(Looper.getMainLooper())
            )
            .setWillPauseWhenDucked(false)
            .build()
        // May be null; requestAudioFocus then returns false and abandonAudioFocus skips the
        // abandon call.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    private fun initSession(
        context: Context
    ) {
        mediaSession = MediaSessionCompat(context, "HeadsetEvent")
        transportControls = mediaSession!!.controller.transportControls
        mediaSession!!.setCallback(object : MediaSessionCompat.Callback() {

            /**
             * 播放事件
             */
            private fun playEvent() {
                // Also used by onPause and onStop while focusPlayState is set, so those commands
                // report STATE_PLAYING and keep the player running.
                mediaSession?.setPlaybackState(buildSimplePlaybackStateCompat(PlaybackStateCompat.STATE_PLAYING))
                audioFocusPlayer?.apply {
                    if (isPlaying.not()) {
                        start()
                    }
                }
            }

            override fun onPlay() {
                playEvent()
                super.onPlay()
            }

            override fun onPause() {
                if (focusPlayState) {
                    playEvent()
                } else {
                    mediaSession?.setPlaybackState(buildSimplePlaybackStateCompat(PlaybackStateCompat.STATE_PAUSED))
                    audioFocusPlayer?.apply {
                        if (isPlaying) {
                            pause()
                        }
                    }
                }
                super.onPause()
            }

            override fun onStop() {
                if (focusPlayState) {
                    playEvent()
                } else {
                    mediaSession?.setPlaybackState(buildSimplePlaybackStateCompat(PlaybackStateCompat.STATE_STOPPED))
                    audioFocusPlayer?.stop()
                }
                super.onStop()
            }

            override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                val event: KeyEvent? =
                    mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
                // Only key-down is handled, so one press reports once; codes outside
                // AudioFocusEvent, such as the play/pause toggle, are ignored. The intent still
                // goes to super, which may turn it into onPlay or onPause.
                if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    val audioFocusEvent = AudioFocusEvent.getAudioFocusEvent(event.keyCode)
                    audioFocusEvent?.let {
                        onMediaButtonListener?.onMediaButtonEvent(it.btnName)
                    }
                }
                return super.onMediaButtonEvent(mediaButtonEvent)
            }

            private fun getAvailableActions(): Long {
                return PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            }

            private fun buildSimplePlaybackStateCompat(state: Int): PlaybackStateCompat {
                val stateBuilder = PlaybackStateCompat.Builder().setActions(
                    getAvailableActions()
                )
                // Position is fixed at 0 with speed 1.0 and stamped with the current
                // elapsedRealtime, so the state carries no real playback position.
                stateBuilder.setState(state, 0, 1.0f, SystemClock.elapsedRealtime())
                return stateBuilder.build()
            }

        })
    }

    /**
     *  是否申请焦点成功
     *  如果是AUDIOFOCUS_LOSS_TRANSIENT，监听即可，不要主动释放
     *  @param calculate 是否重新计算，申请成功时是否播放
     */
    fun requestAudioFocus(calculate: Boolean = false): Boolean {
        // Returns true only when the system grants focus. registerFocus runs first so the session
        // and request exist; with calculate true, play goes through the session so onPlay starts
        // the player that registerFocus created.
        var result = false
        registerFocus(calculate)
        if (null != audioManager) {
            if (AudioManagerCompat.requestAudioFocus(audioManager!!, audioFocusRequestCompat!!)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            ) {
                result = true
                // 激活mediaSession
                mediaSession?.isActive = true
                if (calculate) {
                    mediaSession?.controller?.transportControls?.play()
                }
            }
        }
        return result
    }

    /**
     * Always returns true; with stopAudio false, focus is given up while playback is left as it
     * is.
     */
    fun abandonAudioFocus(stopAudio: Boolean = true): Boolean {
        // With focusPlayState set, the session's onStop plays instead of stopping, so the player
        // is stopped directly here and no stop is sent to the session.
        if (focusPlayState && stopAudio)
            audioFocusPlayer?.stop()
        else if (stopAudio) {
            mediaSession?.controller?.transportControls?.stop()
        }
        // Skipped when no request exists, as after release; the session is still marked inactive.
        if (null != audioFocusRequestCompat) {
            if (audioManager != null) {
                AudioManagerCompat.abandonAudioFocusRequest(
                    audioManager!!,
                    audioFocusRequestCompat!!
                )
            }
        }
        mediaSession?.isActive = false
        return true
    }

    /**
     * abandonAudioFocus runs before the session and request are nulled, so its stop and abandon
     * calls still reach them. audioManager is kept; a later requestAudioFocus or reRegister
     * rebuilds the rest because registerState is false.
     */
    fun release(): Boolean {
        registerState = false
        abandonAudioFocus()
        transportControls = null
        mediaSession?.setCallback(null)
        mediaSession?.release()
        mediaSession = null
        audioFocusPlayer?.release()
        audioFocusPlayer = null
        audioFocusRequestCompat = null
        return true
    }

    /**
     * 设置是否支持多焦点抢占使用
     */
    fun setFocusPlayState(focusPlayState: Boolean) {
        // Read on every pause or stop command, so a change applies without re-registering.
        this.focusPlayState = focusPlayState
    }
}
