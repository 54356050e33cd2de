package me.quaneren.sickarch.manager;

import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import me.quaneren.music.MusicPlayer;
import me.quaneren.music.MusicTrack;
import me.quaneren.sickarch.QuaneRen;

/**
 * The classic screen's player. Every call hands on to MusicPlayer, so both screens share one
 * playback state.
 */
public class MusicManager {
	public void refreshTracks() {
		MusicPlayer.refreshTrackList();
	}

	public List<MusicTrack> getAvailableTracks() {
		return MusicPlayer.getMusicTracks();
	}

	public void playMusic(MusicTrack track) {
		MusicPlayer.playTrack(track);
	}

	public void stopMusic() {
		MusicPlayer.stop();
	}

	public boolean isPlaying() {
		return MusicPlayer.isPlaying();
	}

	public MusicTrack getCurrentlyPlaying() {
		return MusicPlayer.getCurrentTrack();
	}

	public float getVolumeLevel() {
		return MusicPlayer.getVolume();
	}

	public void setVolumeLevel(float volume) {
		MusicPlayer.setVolume(volume);
	}

	public String getMusicDirectoryPath() {
		return MusicPlayer.MUSIC_FOLDER.toString();
	}

	/**
	 * Plays a half-second 440 Hz tone through its own Clip and logs whether a line could be opened
	 * and started, or why not.
	 */
	public void testAudioPlayback() {
		AudioFormat format = new AudioFormat(44100f, 16, 1, true, false);
		byte[] data = new byte[44100];
		for (int i = 0; i < data.length / 2; i++) {
			short sample = (short) (Math.sin(2 * Math.PI * 440 * i / 44100.0) * 8000);
			data[2 * i] = (byte) sample;
			data[2 * i + 1] = (byte) (sample >> 8);
		}
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(format, data, 0, data.length);
			QuaneRen.LOGGER.info("Audio test: line opened ({})", format);
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.start();
			QuaneRen.LOGGER.info("Audio test: tone started");
		} catch (Exception e) {
			QuaneRen.LOGGER.error("Audio test failed: {}", e.toString());
		}
	}
}
