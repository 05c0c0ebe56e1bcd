package org.syrovan.macallancards.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.threads.BaseThreadDelay;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * Process-wide singleton that plays the three card sounds. It listens for its own load callbacks
 * so that no sound plays before a sample is ready.
 */
public class CardSoundPool implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = CardSoundPool.class.getSimpleName();

    // Singleton getInstance
    private static CardSoundPool instance = null;

    private Activity activity;

    // SoundPool class
    private SoundPool soundPool;
    private Context context;

    // AudioManager
    private AudioManager audioManager;

    // Volume
    private float volume;

    // The Id of the most recent Stream will be returned.
    private int streamId = 0;

    /**
     * Slot indexes into soundsIds, durations and streamIds. Each must stay below MAX_STREAMS,
     * because those arrays are sized by it.
     */
    private static final int SOUND_CLICK = 0;    // when a card is clicked on
    private static final int SOUND_FAILURE = 1;     // a failure sound
    private static final int SOUND_MOVE = 2;    // when a card is moved on a pile
    private static final int SOUNDS = 3;

    private static final int streamType = AudioManager.STREAM_MUSIC;

    // The number of simultaneous streams that can be played
    private static final int MAX_STREAMS = 20;

    private int[] soundsIds;
    private long[] durations;
    private int[] streamIds;
    private boolean loadComplete;
    private int loadedSounds;

    private static String cardSoundPoolLock = "CardSoundPool";

    /**
     * Constructor of CardSoundPool
     *
     * @param activity
     * @param context
     * @param deck0Base
     */
    private CardSoundPool(Activity activity, Context context, IDeck0Base deck0Base) {

        Logger.debugSound(TAG, "CardSoundPool");
        this.activity = activity;
        this.context = context;
        // These arrays are indexed by sound slot (0..2), not by stream, so only the first three
        // entries are used.
        soundsIds = new int[MAX_STREAMS];
        durations = new long[MAX_STREAMS];
        streamIds = new int[MAX_STREAMS];

        // AudioManager audio settings for adjusting the volume
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Current volume Index of particular stream type.
        float currentVolumeIndex = audioManager.getStreamVolume(streamType);

        // Get the maximum volume index for a particular stream type.
        float maxVolumeIndex = audioManager.getStreamMaxVolume(streamType);

        // Volume (0 --> 1)
        this.volume = currentVolumeIndex / maxVolumeIndex;

        // The volume keys now adjust STREAM_MUSIC, the stream whose index was read above. The
        // volume is current/max, e.g. 9 of 15 gives 0.6. It is taken only once, here, so later
        // volume changes do not affect playback.
        activity.setVolumeControlStream(streamType);

        // For Android SDK >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // API 21+ tags the sounds as game sonification. The older constructor below routes
            // them to STREAM_MUSIC directly.
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

            this.soundPool = builder.build();
        }
        // for Android SDK < 21
        else {
            // SoundPool(int maxStreams, int streamType, int srcQuality)
            this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }

        // When Sound Pool load complete.
        soundPool.setOnLoadCompleteListener(this);

        // Load the sounds
        loadSound(deck0Base, SOUND_CLICK, R.raw.sound01click);
        loadSound(deck0Base, SOUND_FAILURE, R.raw.sound06failure);
        loadSound(deck0Base, SOUND_MOVE, R.raw.sound07move);
    }

    /**
     * Provides the singleton able to play sounds for the current activity/context.
     *
     * @param activity
     * @param context
     * @param deck0Base
     * @return
     */
    public static CardSoundPool getInstance(Activity activity, Context context, IDeck0Base deck0Base) {

        // Creation is locked so that two callers cannot build two pools. Once an instance exists,
        // it takes the new activity and context in place of the earlier ones, which may be
        // destroyed, and the volume keys of the new activity adjust its stream too.
        synchronized (cardSoundPoolLock) {
            if (null == instance) {
                instance = new CardSoundPool(activity, context, deck0Base);
            } else {
                instance.activity = activity;
                instance.context = context;
                activity.setVolumeControlStream(streamType);
            }
            return instance;
        }
    }

    /**
     * Provides the current singleton to play sounds.
     * If the singleton was never created, it returns null.
     *
     * @return
     */
    public static CardSoundPool getInstance() {

        // Returns null until the three-argument getInstance has run. The static play methods below
        // dereference this result, so that call must come first.
        return instance;
    }

    /**
     * playSoundFailure
     *
     * @param deck0Base
     * @param force
     */
    public static void playSoundFailure(IDeck0Base deck0Base, boolean force) {
        // Play sound failure
        Logger.debugSound(TAG, "playSoundFailure");
        CardSoundPool.getInstance().playSoundPrivate(deck0Base, SOUND_FAILURE, force);
    }

    /**
     * playSoundMove
     *
     * @param deck0Base
     * @param force
     */
    public static void playSoundMove(IDeck0Base deck0Base, boolean force) {
        // Play sound move
        Logger.debugSound(TAG, "playSoundMove");
        CardSoundPool.getInstance().playSoundPrivate(deck0Base, SOUND_MOVE, force);
    }

    /**
     * playSoundClick
     *
     * @param deck0Base
     * @param force
     */
    public static void playSoundClick(IDeck0Base deck0Base, boolean force) {
        // Play sound click
        Logger.debugSound(TAG, "playSoundClick");
        CardSoundPool.getInstance().playSoundPrivate(deck0Base, SOUND_CLICK, force);
    }

    /**
     * playSoundDraw
     *
     * @param deck0Base
     * @param force
     */
    public static void playSoundDraw(IDeck0Base deck0Base, boolean force) {
        // Play the move sound for a draw
        Logger.debugSound(TAG, "playSoundDraw");
        // A draw has no sound of its own and reuses the move sample.
        CardSoundPool.getInstance().playSoundPrivate(deck0Base, SOUND_MOVE, force);
    }

    /**
     * loadSound.
     * Stores the duration of the sound resource and loads it into the pool.
     */
    public void loadSound(IDeck0Base deck0Base, int indexSound, int idSound) {
        // SoundPool.load(Context context, int resId, int priority)
        try {
            // MediaPlayer is used only to read the clip length in milliseconds. That length later
            // times the clearing of the slot's stream id. The player is released right after.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, idSound);
            durations[indexSound] = mediaPlayer.getDuration();
            // Priority 1. The returned sample id is stored under the slot so play() can find it.
            soundsIds[indexSound] = soundPool.load(context, idSound, 1);
            mediaPlayer.release();
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "loadSound", e);
            ToastUtils.showLong(context, null, e);
        }
    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Logger.debugSound(TAG, "onLoadComplete : Sample Id = " + sampleId + " - Status = " + status);
        // Set once every sample has loaded without error (status 0).
        if (status == 0) {
            loadedSounds++;
        }
        loadComplete = loadedSounds >= SOUNDS;
    }

    private void stopSound(IDeck0Base deck0Base) {
        Logger.debugSound(TAG, "stopSound");
        try {
            // A streamId of 0 means no play() has been recorded yet, so there is nothing to stop.
            if (0 != streamId) {
                // Only the most recent stream is stopped. Earlier overlapping streams keep
                // playing.
                soundPool.stop(streamId);
            }
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "stopSound", e);
            ToastUtils.showLong(context, deck0Base, e);
        }
    }

    /**
     * playSoundPrivate.
     *
     * @param deck0Base
     * @param soundIndex
     * @param force stop the current sound before playing
     */
    private void playSoundPrivate(IDeck0Base deck0Base, final int soundIndex, boolean force) {
        Logger.debugSound(TAG, "playSoundPrivate");
        try {
            // if enableSound is disabled
            if (!GlobalSettings.enableSound) {
                return;
            }

            // Requests made before every sample has loaded are dropped, not queued.
            if (loadComplete) {

                if (force) {
                    // attempt to stop the current sound if any
                    stopSound(deck0Base);
                }

                // just play the sound asynchronously, not waiting for the sound to stop
                // SoundPool.play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate)
                streamIds[soundIndex] = soundPool.play(soundsIds[soundIndex], this.volume, this.volume, 1, 0, 1f);
                // streamId tracks the latest play across all slots. This is the id stopSound uses.
                streamId = streamIds[soundIndex];
                // A background thread sleeps for the clip's duration, e.g. 400 ms, and then clears
                // only this slot's entry. streamId is left unchanged, and the UI thread is never
                // blocked.
                try {
                    // delay the clearance of the identifier stream, since we need
                    // to keep it so that stopSound can do its job (it's id for the current sound)
                    // It does not use wait() in the main thread, so we do not block UI
                    new BaseThreadDelay(activity, deck0Base, "" + TAG, durations[soundIndex]) {
                        @Override
                        public void process(Activity activity) {

                            Logger.debugSound(TAG, "playSoundPrivate completed : " + soundIndex);

                            streamIds[soundIndex] = 0;
                        }
                    }.startThread();

                } catch (IllegalStateException e) {
                    Logger.error(TAG, "playSoundPrivate", e);
                    ToastUtils.showLong(context, deck0Base, e);
                } catch (CardsCatchableException e) {
                    Logger.error(TAG, "playSoundPrivate", e);
                    ToastUtils.showLong(context, deck0Base, e);
                }
            }

        } catch (CardsCatchableException e) {
            Logger.error(TAG, "playSoundPrivate", e);
            ToastUtils.showLong(context, deck0Base, e);
        }
    }

} // End
