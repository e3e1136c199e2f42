/*
 * Plays the system default ringtone of a given type through the music stream at the ringer's
 * current volume, and silences or restores the phone ringer. Only one MediaPlayer exists at a
 * time. Starting a new sound stops and releases the old one and restores the music volume saved
 * before it. init must run first, because every method uses the AudioManager it fetches.
 */
package com.lannevan.fakecallsms.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class SoundManager
{
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	
	/**
	 * Captured at init and again by each mutePhoneRinger call. restoreOriginalRingerMode applies
	 * the latest value.
	 */
	private int mOriginalRingerMode;
	/**
	 * Saved anew on each play and written back by stopCurrentSound.
	 */
	private int mOriginalMusicVolume;
	
	private boolean mWasInit;

	private SoundManager()
	{

	}

	public static SoundManager getInstance()
	{
		return Holder.sInstance;
	}

	public void init(Context context)
	{
		if (!mWasInit)
		{
			mWasInit = true;
		
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mOriginalRingerMode = mAudioManager.getRingerMode();
		}
	}

	/**
	 * Example: with ring volume 5 and music volume 2, music is raised to 5 while playing and set
	 * back to 2 on stop. If setDataSource or prepare throws, the volume is already raised and
	 * mMediaPlayer holds the unstarted player, so stopCurrentSound still cleans up.
	 */
	public void playRingtoneSound(Context context, int ringtoneType, boolean doLoopSound) throws IllegalStateException, IOException
	{
		Uri soundUri;	
		int ringtoneVolume;
		
		// Null when the system has no default for this type, in which case nothing plays and the
		// volume is left alone.
		soundUri = RingtoneManager.getDefaultUri(ringtoneType);
		
		if (soundUri != null)
		{					
			// Stopping the sound that is currently playing, if any
			if (mMediaPlayer != null)
				stopCurrentSound();
			
			// Playing on the music stream at the ringer's volume; stopCurrentSound() restores it
			mOriginalMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			ringtoneVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);			
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringtoneVolume, 0);
			
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(context, soundUri);
			// The stream type is set before prepare, because MediaPlayer only accepts it before
			// the player is prepared.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			mMediaPlayer.setLooping(doLoopSound);
	
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
	}
	
	public void stopCurrentSound()
	{
		if (mMediaPlayer != null)
		{
			// A player that finished or failed to prepare is released too
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalMusicVolume, 0);
		}
	}
	
	/**
	 * Calling this twice without restoring in between records silent mode as the original.
	 */
	public void mutePhoneRinger()
	{
		mOriginalRingerMode = mAudioManager.getRingerMode();
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	public void restoreOriginalRingerMode()
	{
		mAudioManager.setRingerMode(mOriginalRingerMode);
	}
	
	// Lazy intilazer holder idiom - make singelton thread safe
	private static class Holder
	{
		private static SoundManager sInstance = new SoundManager();
	}
}
