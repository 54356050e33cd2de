/*
 * Checks MusicPlayer directly: folder scanning, search, pause and resume, unreadable files,
 * stepping through the playlist, and the classic MusicManager. Each test rescans the folder
 * between resets, so it sees only the three top-level files even after other tests have added and
 * removed copies.
 */
package me.quaneren.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.quaneren.Game;
import me.quaneren.sickarch.QuaneRen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MusicPlayerTest {
    @BeforeEach
    void scan() {
        Game.reset();
        // A rescan drops copies that other test classes created and deleted.
        MusicPlayer.refreshTrackList();
    }

    @AfterEach
    void stop() {
        Game.reset();
    }

    static MusicTrack track(String name) {
        return MusicPlayer.getMusicTracks().stream().filter(t -> t.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void folderIsScannedWithDurationsAndNoSubfolders() {
        Map<String, String> tracks = MusicPlayer.getMusicTracks().stream()
                .collect(Collectors.toMap(MusicTrack::getName, MusicTrack::getDuration));
        // 65 s is one minute five seconds, giving "1:05". The ID3-only mp3 cannot be read and
        // shows "Unknown". sub/hidden.wav is absent because subfolders are not scanned.
        assertEquals(Map.of("alpha.wav", "1:05", "beta.wav", "0:03", "song.mp3", "Unknown"), tracks);
        assertEquals("alpha.wav (1:05)", track("alpha.wav").toString());
    }

    @Test
    void searchIgnoresCaseAndBlankQueryListsAll() {
        assertEquals(List.of("alpha.wav"), MusicPlayer.searchTracks("ALP").stream().map(MusicTrack::getName).toList());
        // A blank query lists all three tracks.
        assertEquals(3, MusicPlayer.searchTracks("  ").size());
        assertTrue(MusicPlayer.searchTracks("zzz").isEmpty());
    }

    @Test
    void pauseKeepsPositionAndResumeGoesOnFromIt() {
        MusicTrack alpha = track("alpha.wav");
        MusicPlayer.playTrack(alpha);
        assertTrue(MusicPlayer.isPlaying());
        assertSame(alpha, MusicPlayer.getCurrentTrack());
        // After 1.3 s of the 65 s track, progress is about 1.3 / 65 = 0.02, so the checks against
        // 1 s and 0.01 hold.
        Game.sleep(1300);
        MusicPlayer.pause();
        assertFalse(MusicPlayer.isPlaying());
        assertSame(alpha, MusicPlayer.getCurrentTrack());
        int paused = MusicPlayer.getCurrentPlaybackTime();
        float progress = MusicPlayer.getPlaybackProgress();
        assertTrue(paused >= 1, "paused at " + paused);
        assertTrue(progress > 0.01f, "progress " + progress);
        Game.sleep(1200);
        // While paused, 1.2 s of waiting must not move the position.
        assertEquals(paused, MusicPlayer.getCurrentPlaybackTime());
        MusicPlayer.resume();
        assertTrue(MusicPlayer.isPlaying());
        Game.sleep(300);
        assertTrue(MusicPlayer.getPlaybackProgress() >= progress);
        MusicPlayer.stop();
        assertFalse(MusicPlayer.isPlaying());
        assertNull(MusicPlayer.getCurrentTrack());
        // Stopping clears the track and resets progress to 0.
        assertEquals(0f, MusicPlayer.getPlaybackProgress());
    }

    @Test
    void unreadableFormatDoesNotPlay() {
        MusicPlayer.playTrack(track("song.mp3"));
        // A file Java Sound cannot read is not left as the current track.
        assertFalse(MusicPlayer.isPlaying());
        assertNull(MusicPlayer.getCurrentTrack());
    }

    @Test
    void previousAndNextStepThroughPlayedTracks() throws Exception {
        MusicTrack one = copy("one.wav");
        MusicTrack two = copy("two.wav");
        MusicPlayer.playTrack(one);
        MusicPlayer.playTrack(two);
        MusicPlayer.playPreviousInPlaylist();
        assertSame(one, MusicPlayer.getCurrentTrack());
        MusicPlayer.playNextInPlaylist();
        assertSame(two, MusicPlayer.getCurrentTrack());
        // A track played again is found in the list, not appended after two.
        MusicPlayer.playTrack(copy("one.wav"));
        // With one current again, the next step is two, the entry after it.
        MusicPlayer.playNextInPlaylist();
        assertSame(two, MusicPlayer.getCurrentTrack());
        MusicPlayer.playNextInPlaylist();
        assertSame(two, MusicPlayer.getCurrentTrack(), "nothing after the last played track");
    }

    /** A track outside the music folder, new to the playlist. */
    static MusicTrack copy(String name) throws Exception {
        // Files in the game dir lie outside the music folder, so scanning never lists them. Each
        // call returns a new MusicTrack that equals earlier ones by path, and the file is copied
        // only once.
        Path file = Game.DIR.resolve(name);
        if (!Files.exists(file)) Files.copy(MusicPlayer.MUSIC_FOLDER.resolve("beta.wav"), file);
        return new MusicTrack(name, file.toString(), "0:03");
    }

    @Test
    void classicManagerPlaysThroughTheSamePlayer() {
        MusicTrack beta = track("beta.wav");
        // The classic manager must act on the same MusicPlayer state, which the asserts read
        // directly.
        QuaneRen.musicManager.playMusic(beta);
        assertSame(beta, MusicPlayer.getCurrentTrack());
        assertTrue(QuaneRen.musicManager.isPlaying());
        QuaneRen.musicManager.setVolumeLevel(0.3f);
        assertEquals(0.3f, MusicPlayer.getVolume());
        QuaneRen.musicManager.stopMusic();
        assertFalse(MusicPlayer.isPlaying());
        // Restores 0.5 for other tests.
        MusicPlayer.setVolume(0.5f);
    }
}
