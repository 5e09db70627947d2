/*
 * Wraps one sound loaded into a SoundPool, keeping its id so it can be played or unloaded. A mute
 * flag shared by every instance starts on, and while it is set play runs at zero volume.
 */
package lantarel.com.learningjapanese.adapters;

import android.media.SoundPool;

import lantarel.com.learningjapanese.interfaces.Sound;

public class AndroidSound implements Sound {
    private static boolean mute = true;

    int soundId;
    SoundPool soundPool;

    public AndroidSound(SoundPool soundPool, int soundId) {
        this.soundId = soundId;
        this.soundPool = soundPool;
    }

    @Override
    public void dispose() {
        soundPool.unload(soundId);
    }


    @Override
    public void play(float volume) {
        // Muted sounds still play, but silently. The arguments are left and right volume, priority
        // 0, no loop and normal rate.
        if (mute)
            soundPool.play(soundId, 0, 0, 0, 0, 1);
        else
            soundPool.play(soundId, volume, volume, 0, 0, 1);
    }

    public static boolean isMute() {
        return mute;
    }

    public static void setMute(boolean mute) {
        AndroidSound.mute = mute;
    }

    public static void toggleSound() {
        setMute(!isMute());
    }
}
