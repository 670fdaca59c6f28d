/*
 * Plays sound files from the app's assets through one shared SoundPool and caches the sample id
 * for each asset name. init must run first with a Context, because until then playSound does
 * nothing. The first request for a name loads the file and plays it once loading completes, and
 * later requests play the cached id at once. Each new play stops the stream started last. After
 * 255 loads the pool is released and rebuilt with an empty cache.
 */
package com.example.diyi.util.app;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	
	public static SoundPlayer instance;
	  
	public Context context = null;
	public SoundPool soundPool = null;
	public Map<String, Integer> soundIds = null;
	public Integer streamId;
	public boolean disabled = false;
	public int loadCount = 0;

	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			synchronized (SoundPlayer.class) {
				if (instance == null) {
					instance = new SoundPlayer();
				}
			}
		}
		return instance;
	}

	public void stopSound(){
		if(soundPool != null && streamId != null){
			soundPool.stop(streamId);
		}
	}
	
	public void init(Context context){
		this.context = context;
		if (soundPool == null || soundIds == null) {
			soundIds = new HashMap<String, Integer>();
			// Allows up to 10 simultaneous streams on the system audio stream.
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 1);
		}
	}
	
	public void playSound(final String name){
		// While disabled is set, every request is ignored, including those for sounds already
		// cached.
		if(disabled || soundPool == null || soundIds == null){
			return;
		}
		
		Integer id = soundIds.get(String.valueOf(name));
		if(id == null){
			try {
				recycleIfNeeded();
				
				AssetManager assetManager = context.getAssets();

				AssetFileDescriptor descriptor = assetManager.openFd(name);
				// The id returned by load is stored before decoding finishes; the listener below
				// looks it up again by name.
				soundIds.put(name, soundPool.load(descriptor, 1));
				loadCount++;
				
				// 加载完成后播放
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						int id = soundIds.get(name);
						playStream(id, true);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			playStream(id, true);
		}
	}
	
	private void playStream(int id, boolean breakOld){
		// Stopping the previous stream first means at most one sound from this player is playing
		// at a time.
		if(breakOld && streamId != null){
			soundPool.stop(streamId);
		}
		
		streamId = soundPool.play(id, 0.8f, 0.8f, 1, 0, 1.0f);
	}
	
	// 加载次数达到上限时重建SoundPool
	public void recycleIfNeeded(){
		// loadCount counts loads since the last rebuild; below 255 nothing is released.
		if(loadCount < 255){
			return;
		}
		
		soundIds.clear();
		soundPool.release();
		soundPool = null;
		loadCount = 0;
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 1);
	}
	
}
