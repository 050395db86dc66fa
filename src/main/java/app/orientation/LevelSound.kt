/*
 * Plays a short sound through a one-stream SoundPool that start creates and release frees. Before
 * start or after release, loadSound returns 0 and play does nothing, because the pool is null
 * then.
 */
package app.orientation

import android.media.AudioAttributes
import android.media.SoundPool
import app.App

/**
 * Plays the short level signal through a SoundPool.
 */
class LevelSound {
    private var soundPool: SoundPool? = null

    fun start() {
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .build()
        soundPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build()
    }

    fun loadSound(rawId: Int, priority: Int): Int = soundPool?.load(App.instance, rawId, priority) ?: 0

    fun play(soundId: Int) {
        soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }
}
