/*
 * Plays numbered sounds through one shared instance: each id is either music, played on a single
 * MediaPlayer that is rebuilt for every track, or an effect, preloaded into a SoundPool and played
 * as streams. setup must run first to size the per-id arrays and look up resources, then
 * createSoundPool, then loadSound for each effect. Volumes are percentages multiplied by a master
 * percentage. Looping sounds are remembered in loopFlags so replayLooping can restart them after a
 * pause or stop.
 */
package jp.co.welrenix.core.engine;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundManager {

	int soundCount;
	// flag bits per sound: 1 = music (MediaPlayer), 2 = effect (SoundPool), 4 = looping
	int[] flags;
	boolean[] loaded;
	boolean[] loopFlags;
	int[] resIds;
	/**
	 * Sample ids returned by SoundPool.load, indexed by sound id.
	 */
	int[] soundIds;
	/**
	 * Stream id from each effect's latest play call; 0 means there is no stream to stop.
	 */
	int[] streamIds;

	SoundPool soundPool;
	MediaPlayer mediaPlayer;

	boolean musicPaused;
	boolean effectsPaused;
	/**
	 * Master percentages; the gain given to the players is master * per-sound volume / 10000, so
	 * 100 and 80 give 0.8.
	 */
	int seMaster = 100;
	int musicMaster = 100;
	int musicVolume = 100;
	int[] seVolumes;

	static SoundManager instance;

	public static void create() {
		instance = new SoundManager();
	}

	public static SoundManager getInstance() {
		return instance;
	}

	public void loadSound(int soundId) {
		try {
			// Only effects are preloaded; a second call for a loaded id does nothing, and
			// unloadSound clears the flag so the id can load again.
			if ((flags[soundId] & 2) != 0 && !loaded[soundId]) {
				soundIds[soundId] = soundPool.load(Screen.instance.context, resIds[soundId], 1);
				loaded[soundId] = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With resume true the stored volume is kept and the volume argument is ignored; replayLooping
	 * relies on this.
	 */
	void play(int soundId, IntHolder volume, boolean resume) {
		try {
			// With music off the new track still replaces the old one's loop flag.
			if ((flags[soundId] & 1) != 0 && musicPaused) {
				stopSound(-1);
			}
			if ((flags[soundId] & 1) != 0 && !musicPaused) {
				// Releasing the old player first keeps at most one music track alive.
				stopSound(-1);
				if (!resume) {
					if (volume == null) {
						musicVolume = 100;
					} else {
						musicVolume = volume.getValue();
					}
				}
				mediaPlayer = MediaPlayer.create(Screen.instance.context, resIds[soundId]);
				mediaPlayer.setLooping((flags[soundId]&4)!=0);
				mediaPlayer.setVolume(musicMaster*musicVolume/10000.0f, musicMaster*musicVolume/10000.0f);
				// With sound disabled the player is still built and its loop flag recorded, but
				// nothing is heard.
				if (AppConfig.getInstance().soundEnabled) {
					mediaPlayer.start();
				}
			} else if ((flags[soundId] & 2) != 0 && !effectsPaused) {
				// An effect not yet loaded is skipped and, because this returns early, is not
				// marked as looping.
				if (!loaded[soundId])
					return;
				// Stopping the previous stream keeps one stream per effect id.
				if (streamIds[soundId] != 0) {
					soundPool.stop(streamIds[soundId]);
				}
				if (!resume) {
					if (volume == null) {
						seVolumes[soundId] = 100;
					} else {
						seVolumes[soundId] = volume.getValue();
					}
				}
				if (AppConfig.getInstance().soundEnabled) {
					// A loop count of -1 repeats forever and 0 plays once; priority and rate are
					// both 1.
					streamIds[soundId] = soundPool.play(soundIds[soundId], seMaster*seVolumes[soundId]/10000.0f,
							seMaster*seVolumes[soundId]/10000.0f, 1, (flags[soundId]&4)==0?0:-1, 1);
				}
			}
			// Set even when the sound did not start because it was paused or sound was disabled,
			// so replayLooping can start it later.
			if ((flags[soundId] & 4) != 0) {
				loopFlags[soundId] = true;
			}
		} catch (Exception e) {
		}
	}

	public void setMusicPaused(boolean paused) {
		musicPaused = paused;
		// The player is stopped but not released or restarted; unpausing alone plays nothing until
		// play or replayLooping runs.
		if(musicPaused) {
			if(mediaPlayer!=null) {
				mediaPlayer.stop();
			}
		}
	}

	public void setup(int[] flags, int soundCount) {
		this.soundCount = soundCount;
		this.flags = flags;

		resIds = new int[soundCount];
		soundIds = new int[soundCount];
		streamIds = new int[soundCount];
		loopFlags = new boolean[soundCount];
		loaded = new boolean[soundCount];
		seVolumes = new int[soundCount];
		for (int i = 0; i < soundCount; i++) {
			try {
				// Sound id 7 maps to the resource named snd007; if the lookup throws, that id
				// keeps resource 0 and effect volume 0.
				resIds[i] = StringIdLookup.instance.findSoundId(StringUtil.format("snd%03d", i));
				seVolumes[i] = 100;
			} catch (Exception e) {
			}
		}
	}

	public void unloadSound(int soundId) {
		// The null check allows unloading before createSoundPool; loaded and streamIds are reset
		// either way.
		if ((flags[soundId] & 2) != 0) {
			if (soundPool != null)
				soundPool.unload(soundIds[soundId]);
		}
		loaded[soundId] = false;
		streamIds[soundId] = 0;
	}

	public void setEffectsPaused(boolean paused) {
		effectsPaused = paused;
		// Running effect streams are stopped but loop flags stay set, so replayLooping can restart
		// looping effects once unpaused.
		if (paused) {
			for (int i = 0; i < soundCount; i++) {
				if ((flags[i] & 2) != 0) {
					if (!loaded[i])
						continue;
					if (streamIds[i] != 0) {
						soundPool.stop(streamIds[i]);
					}
				}
			}
		}
	}

	public void createSoundPool() {
		// The stream limit is soundCount, so setup must have run first.
		soundPool = new SoundPool(soundCount, AudioManager.STREAM_MUSIC, 0);
	}

	public void playDefault(int soundId) {
		play(soundId, null, false);
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	// -1 stops the music, -2 all effects, -4 everything, >= 0 a single sound
	public void stopSound(int soundId) {
		try {
			// Any music request clears the loop flag of every music id, not only the one given.
			if (soundId == -1 || soundId == -4 || (soundId >= 0 && (flags[soundId] & 1) != 0)) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				for (int i = 0; i < soundCount; i++) {
					if ((flags[i] & 1) != 0) {
						loopFlags[i] = false;
					}
				}
			}
			if (soundId == -2 || soundId == -4) {
				for (int i = 0; i < soundCount; i++) {
					if ((flags[i] & 2) != 0) {
						loopFlags[i] = false;
						// The loop flag is cleared before the loaded check so an unloaded looping
						// effect is not replayed either.
						if (!loaded[i])
							continue;
						if (streamIds[i] != 0) {
							soundPool.stop(streamIds[i]);
						}
					}
				}
			} else if (soundId >= 0 && (flags[soundId] & 2) != 0) {
				loopFlags[soundId] = false;
				if (!loaded[soundId])
					return;
				if (streamIds[soundId] != 0) {
					soundPool.stop(streamIds[soundId]);
				}
			}
		} catch (Exception e) {
		}
	}

	public void stopAll() {
		try {
			// Unlike stopSound, loop flags stay set and the player is only stopped, not released,
			// so replayLooping can bring the sounds back.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
			for (int i = 0; i < soundCount; i++) {
				if ((flags[i] & 2) != 0) {
					if (!loaded[i])
						continue;
					if (streamIds[i] != 0) {
						soundPool.stop(streamIds[i]);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void setMusicVolume(int volume) {
		try {
			musicVolume = volume;
			// When nothing is playing the value is only stored; the next play with resume true
			// uses it, while a fresh play overwrites it.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.setVolume(musicMaster * musicVolume /10000.0f, musicMaster * musicVolume /10000.0f);
			}
		} catch (Exception e) {
		}
	}

	public void replayLooping() {
		for (int i = 0; i < soundCount; i++) {
			if (loopFlags[i]) {
				// Paused categories are skipped inside play, so this restarts only what is
				// currently allowed.
				play(i, null, true);
			}
		}
	}

	public boolean isMusicPaused() {
		return musicPaused;
	}

	public boolean isEffectsPaused() {
		return effectsPaused;
	}

	public void playSe(int soundId) {
		playDefault(soundId);
	}

	public void playSound(int soundId) {
		playDefault(soundId);
	}

	public void playBgm(int volume) {
		setMusicVolume(volume);
	}

	public void playMusic(int volume) {
		setMusicVolume(volume);
	}

	public boolean isBgmMuted() {
		return isMusicPaused();
	}

	public boolean isSeMuted() {
		return isEffectsPaused();
	}

	public void setBgmMuted(boolean paused) {
		setMusicPaused(paused);
	}

	public void setSeMuted(boolean paused) {
		setEffectsPaused(paused);
	}

	public void resumeBgm() {
		replayLooping();
	}

	public void load(int[] flags, int soundCount) {
		setup(flags, soundCount);
	}
}
