/*
 * Implements the app's Audio interface on one SoundPool. The constructor points the volume keys at
 * the music stream and builds the pool. newSound opens an asset, loads it into the pool and wraps
 * the returned id in an AndroidSound. release frees the pool and, with it, every sound loaded
 * through it.
 */
package lantarel.com.learningjapanese.adapters;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import lantarel.com.learningjapanese.interfaces.Audio;
import lantarel.com.learningjapanese.interfaces.Sound;

import java.io.IOException;

/**
 * Loads short sounds from the assets into one SoundPool.
 */
public class AndroidAudio implements Audio {
    private final Activity activity;
    private final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 20 sounds can play at once, all on the music stream.
        this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public Sound newSound(String assetName) {
        try {
            AssetFileDescriptor descriptor = activity.getAssets().openFd(assetName);
            // load decodes in the background and returns the id at once; AndroidSound gets only
            // the pool and that id.
            int soundId = soundPool.load(descriptor, 0);
            return new AndroidSound(soundPool, soundId);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so callers need no try
            // block.
            throw new RuntimeException("Couldn't load sound '" + assetName + "'", e);
        }
    }

    @Override
    public void release() {
        soundPool.release();
    }
}
