/*
 * Keeps two SoundPools. One has four streams and holds the ten interface sounds, loaded up front.
 * The other has a single stream and is created for each speech asset, then released when the next
 * speech starts or stopSound is called. Interface sounds are played by constant, speech by asset
 * path.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

import my.card.lib.R;

/**
 * Plays the short interface sounds (res/raw) and the cards' speech files (mp3 assets).
 */
public class SoundManager {
    /**
     * Each constant is an index into SOUND_RES and soundIds, so SOUND_RES must list its sounds in
     * the order of these values.
     */
    public static final int SOUNDPOOLSND_PRESS_BTN = 0;
    public static final int SOUNDPOOLSND_APP_START = 1;
    public static final int SOUNDPOOLSND_DIALOG_ENTER = 2;
    public static final int SOUNDPOOLSND_GETCOINS = 3;
    public static final int SOUNDPOOLSND_YA = 4;
    public static final int SOUNDPOOLSND_WIN_1 = 5;
    public static final int SOUNDPOOLSND_WIN_2 = 6;
    public static final int SOUNDPOOLSND_FAIL = 7;
    public static final int SOUNDPOOLSND_BOBM = 8;
    public static final int SOUNDPOOLSND_ONBOBM = 9;

    /** Raw sound of each SOUNDPOOLSND_ constant, by its value. */
    static final int[] SOUND_RES = {R.raw.snd_press_btn, R.raw.snd_app_start, R.raw.snd_dialog_enter,
            R.raw.snd_getcoins, R.raw.snd_ya, R.raw.snd_win_1, R.raw.snd_win_2, R.raw.snd_fail,
            R.raw.snd_bomb, R.raw.snd_onbomb};

    Context mContext;
    public SoundPool mSoundPool;
    SoundPool mSpeechPool;
    int[] soundIds = new int[SOUND_RES.length];
    /** The asset path of the last speech asked for. */
    public String LastSpeechPath = "";

    public SoundManager(Context context) {
        // Keeping the application context means the manager does not hold an Activity.
        mContext = context.getApplicationContext();
        ReInit();
    }

    public SoundPool CreateSoundPool(int maxStreams) {
        return new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
    }

    /** (Re)loads the interface sounds. */
    public void ReInit() {
        // The old pool is released before reloading, and every id in soundIds is replaced by one
        // from the new pool.
        if (mSoundPool != null)
            mSoundPool.release();
        mSoundPool = CreateSoundPool(4);
        for (int i = 0; i < SOUND_RES.length; i++)
            soundIds[i] = mSoundPool.load(mContext, SOUND_RES[i], 1);
    }

    public void playSound(int sound) {
        // sound must be one of the SOUNDPOOLSND_ constants. It plays at full volume on both
        // channels, with no loop and at normal rate.
        mSoundPool.play(soundIds[sound], 1, 1, 1, 0, 1);
    }

    /** Plays a speech asset such as "c14/en/apple.mp3" as soon as it is loaded. */
    public void playSound2(Context context, String assetPath) {
        LastSpeechPath = assetPath;
        // Releasing the previous speech pool first means only one speech plays at a time.
        stopSound();
        mSpeechPool = CreateSoundPool(1);
        mSpeechPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // SoundPool loads asynchronously, so playback starts here once loading ends;
                // status 0 means the load succeeded.
                if (status == 0)
                    pool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            mSpeechPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            // A missing asset is only logged: nothing plays, but LastSpeechPath still holds the
            // path.
            Log.d("SoundManager", "no speech file " + assetPath);
        }
    }

    /** Stops the speech that is playing. */
    public void stopSound() {
        if (mSpeechPool != null) {
            // Releasing stops playback; setting the field to null lets later calls see there is
            // nothing to stop.
            mSpeechPool.release();
            mSpeechPool = null;
        }
    }
}
