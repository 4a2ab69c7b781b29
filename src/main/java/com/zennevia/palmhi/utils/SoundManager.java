/*
 * Plays short sounds that are loaded into a SoundPool and looked up by IDs the caller picks.
 * initSounds must run first, because loadSfx and play use the pool and the map it creates; loadSfx
 * maps each caller ID to the pool's sound id, and play looks that id up.
 */
package com.zennevia.palmhi.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 声音管理器，用于方便加载声音，播放声音
 * 
 */

public class SoundManager {

    // SoundPool对象

    private  SoundPool soundPool;

    private  HashMap<Integer, Integer> soundPoolMap;

    private int streamVolume;

    
    
    /** 初始化 **/

    public  void initSounds(Context context) {

        // At most three streams play at once, all on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);

        soundPoolMap = new HashMap<Integer, Integer>();

        AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

 
    
    /** 添加声音 **/

    public  void loadSfx(int raw, int ID, Context context) {

        // Loading again under an ID already used replaces its mapping.
        soundPoolMap.put(ID, soundPool.load(context, raw, 1));

    }

 

    /** 播放声音 **/

    public  void play(int sound, int uLoop) {

        // An ID that was never loaded gives null here, and unboxing it throws
        // NullPointerException.
        soundPool.play(soundPoolMap.get(sound), 1, 1, 1, uLoop, 1f);

    }
}
