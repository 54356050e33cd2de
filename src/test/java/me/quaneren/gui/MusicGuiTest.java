/*
 * Drives the music screen the way a user would, through key presses, clicks at fixed pixel
 * positions, scrolling and typing. Results are read back from MusicPlayer, the chat,
 * MultiplayerMusicManager and drawn pixels. Each test starts and ends with Game.reset, then opens
 * the screen with P, so playback and the open screen do not carry over between tests. MusicPlayer,
 * the music folder and MultiplayerMusicManager are static state shared with the other test
 * classes. Tests that add files or change the volume or the hearing distance therefore undo this
 * before returning.
 */
package me.quaneren.gui;

import static me.quaneren.Game.CLIENT;
import static me.quaneren.Game.click;
import static me.quaneren.Game.lastChat;
import static me.quaneren.Game.press;
import static me.quaneren.Game.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.quaneren.Game;
import me.quaneren.music.MusicPlayer;
import me.quaneren.music.MusicTrack;
import me.quaneren.networking.MultiplayerMusicManager;

import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The music GUI at the default 854 x 480 window: panel at (187, 40), rows from y 130, 24 apart. */
class MusicGuiTest {
    /**
     * GLFW's key code for P, the key that opens MusicGui.
     */
    static final int P = 80;
    MusicGui gui;
    /**
     * The player's track list as scanned when the screen opened; row numbers from Game.indexOf and
     * tracks.get follow this order.
     */
    List<MusicTrack> tracks;

    @BeforeEach
    void open() {
        // Nothing is playing and no screen is open, so press(P) opens a fresh MusicGui from the
        // world, and press hands it back as the open screen.
        Game.reset();
        gui = press(P);
        tracks = MusicPlayer.getMusicTracks();
    }

    @AfterEach
    void close() {
        Game.reset();
    }

    static void clickRow(int row) {
        // Clicks the vertical middle of a row: row 0 is y 130 + 0 + 12 = 142, row 6 is 130 + 144 +
        // 12 = 286.
        click(300, 130 + row * 24 + 12);
    }

    /** Scrolls as far down as the wheel goes and clicks the seventh, last drawn row. */
    static void clickLowestRow() {
        // Twenty notches are more than any list here can scroll. With 12 tracks and 7 drawn rows,
        // row 6 then shows track 11.
        for (int i = 0; i < 20; i++) CLIENT.onScroll(300, 200, -1);
        clickRow(6);
    }

    @Test
    void opensWithPOnlyWhileAPlayerIsInTheWorld() {
        assertInstanceOf(MusicGui.class, gui);
        Game.reset();
        class_746 player = CLIENT.field_1724;
        // With field_1724 null, P must open nothing; the finally restores the value so later tests
        // find the client unchanged.
        CLIENT.field_1724 = null;
        try {
            assertNull(press(P));
        } finally {
            CLIENT.field_1724 = player;
        }
    }

    @Test
    void rowClickPlaysChatsAndTellsTheServerThenStopStops() {
        // Row 0 is tracks.get(0); the click starts it and announces it in chat. The play also
        // reaches the server, which until waits for by ticking the client.
        clickRow(0);
        MusicTrack first = tracks.get(0);
        assertSame(first, MusicPlayer.getCurrentTrack());
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Now Playing: " + first.getName() + " (" + first.getDuration() + ")", lastChat());
        until("server records the play", () -> MultiplayerMusicManager.getPlayingTracks().containsKey(Game.selfUuid()));
        // Stop clears the current track as well, and the server drops its record of this player.
        click("Stop");
        assertFalse(MusicPlayer.isPlaying());
        assertNull(MusicPlayer.getCurrentTrack());
        assertEquals("Stopped music playback", lastChat());
        until("server records the stop", () -> !MultiplayerMusicManager.getPlayingTracks().containsKey(Game.selfUuid()));
    }

    @Test
    void playPauseButtonAndPlayingRowPauseAndResume() {
        // alpha.wav is 65 s long, so it is still playing after the waits below; the 3 s beta.wav
        // could end by itself.
        int alpha = Game.indexOf("alpha.wav");
        clickRow(alpha);
        Game.sleep(400);
        click("Pause");
        assertFalse(MusicPlayer.isPlaying());
        assertEquals("Paused music playback", lastChat());
        // The same button now reads Play and resumes, as the chat text "Resumed" shows.
        click("Play");
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Resumed: alpha.wav", lastChat());
        Game.sleep(400);
        // Clicking the row of the playing track pauses it instead of restarting it, and it stays
        // the current track.
        clickRow(alpha);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals("Paused: alpha.wav", lastChat());
        assertEquals("alpha.wav", MusicPlayer.getCurrentTrack().getName());
    }

    @Test
    void playingRowStillPausesAfterReopening() {
        clickRow(Game.indexOf("alpha.wav"));
        Game.sleep(400);
        // Escape closes the screen. press(P) builds a new MusicGui, which must still see alpha as
        // playing so that its row click pauses it.
        CLIENT.onKey(256, true);
        gui = press(P);
        clickRow(Game.indexOf("alpha.wav"));
        assertFalse(MusicPlayer.isPlaying());
        assertEquals("Paused: alpha.wav", lastChat());
    }

    @Test
    void volumeSliderSetsTheVolume() {
        // x = 227 + 4 + 392 × 0.25 = 329, a quarter of the way along the slider as this test lays
        // it out.
        click(227 + 4 + 392 * 0.25, 90);
        assertEquals(0.25f, MusicPlayer.getVolume(), 0.01f);
        assertEquals("Volume: 25%", Game.widget("Volume").getMessage().getString());
        // Puts back 0.5, the level the multiplayer test expects to see restored after a stop.
        MusicPlayer.setVolume(0.5f);
    }

    @Test
    void progressBarClickSeeks() {
        clickRow(Game.indexOf("alpha.wav"));
        // x = 267 + 130. A 65 s track landing at 32 to 34 s means the test takes this as the bar's
        // middle: 0.5 × 65 = 32.5 s.
        click(267 + 130, 330);
        int time = MusicPlayer.getCurrentPlaybackTime();
        assertTrue(time >= 32 && time <= 34, "seeked to " + time);
    }

    @Test
    void searchFiltersFromAllTracksAndEscapeLeavesIt() {
        click("Search");
        // Right after Search, with nothing typed, row 0 is still the first of all tracks.
        clickRow(0);
        assertSame(tracks.get(0), MusicPlayer.getCurrentTrack(), "first search starts from every track");
        // Stopping first means the next row click starts a track instead of pausing the current
        // one. A click on an empty row then leaves the current track null.
        MusicPlayer.stop();
        // "BET" finds beta.wav although the case differs.
        Game.type("BET");
        clickRow(0);
        assertEquals("beta.wav", MusicPlayer.getCurrentTrack().getName());
        MusicPlayer.stop();
        // "BETx" matches nothing, so row 0 is empty.
        Game.type("x");
        clickRow(0);
        assertNull(MusicPlayer.getCurrentTrack());
        // Backspace (259) takes the query back to "BET", and Enter (257) follows.
        CLIENT.onKey(259, true);
        CLIENT.onKey(257, true);
        clickRow(0);
        assertEquals("beta.wav", MusicPlayer.getCurrentTrack().getName());
        MusicPlayer.stop();
        // Escape (256) while searching leaves the search, not the screen. The button label returns
        // to Search and the full list is shown again.
        CLIENT.onKey(256, true);
        assertSame(gui, CLIENT.field_1755);
        assertEquals("Search", Game.widget("Search").getMessage().getString());
        clickRow(0);
        assertSame(tracks.get(0), MusicPlayer.getCurrentTrack());
        // A second Escape closes the screen.
        CLIENT.onKey(256, true);
        assertNull(CLIENT.field_1755);
    }

    @Test
    void everyTrackOfALongListCanBeReachedAlsoAfterASearch() throws Exception {
        Path music = MusicPlayer.MUSIC_FOLDER;
        // The three top-level files plus nine copies give 12 tracks; sub/hidden.wav is not
        // counted.
        for (int i = 0; i < 9; i++) Files.copy(music.resolve("beta.wav"), music.resolve("extra" + i + ".wav"));
        try {
            // After opening a new screen directly, the player's list is expected to hold all 12
            // files.
            CLIENT.method_1507(new MusicGui());
            tracks = MusicPlayer.getMusicTracks();
            assertEquals(12, tracks.size());
            // The first draw hovers row 1 (y 166). After one notch down, that track sits in row 0,
            // and the mouse is at y 142. The button at (565, 140) beside it is expected in the
            // hover colour.
            Game.draw(300, 130 + 24 + 12);
            CLIENT.onScroll(300, 200, -1);
            assertEquals(0x6F6F6F, Game.draw(300, 130 + 12).getRGB(565, 140) & 0xFFFFFF, "the hovered track's button beside its new row");
            clickLowestRow();
            assertSame(tracks.get(11), MusicPlayer.getCurrentTrack());
            // Mouse at (0, 0), so nothing is hovered. y 125 lies above the first row at 130, so
            // the scroll thumb must not reach there.
            BufferedImage image = Game.draw(0, 0);
            assertNotEquals(0xAAAAAA, image.getRGB(583, 125) & 0xFFFFFF, "the thumb stays in the bar");
            assertEquals(0xAAAAAA, image.getRGB(583, 300) & 0xFFFFFF, "the thumb at the bottom");
            // Scrolls back to the top, then clicks near the bottom of the scroll bar. Only if that
            // moved the list to its end does row 6 show track 11. As that track is the one
            // playing, the click pauses it and it stays current.
            CLIENT.onScroll(300, 200, 5);
            click(583, 310);
            clickRow(6);
            assertSame(tracks.get(11), MusicPlayer.getCurrentTrack());
            // The 11 .wav tracks in search order, so index 10 is the last result.
            List<MusicTrack> wavs = MusicPlayer.searchTracks(".wav");
            click("Search");
            Game.type(".wav");
            clickLowestRow();
            assertSame(wavs.get(10), MusicPlayer.getCurrentTrack(), "the last search result");
            // Clear Search, like the Escape below, must bring back the full 12-track list at its
            // own scroll end.
            click("Clear Search");
            clickLowestRow();
            assertSame(tracks.get(11), MusicPlayer.getCurrentTrack(), "the full list's last track after Clear Search");
            click("Search");
            Game.type(".wav");
            CLIENT.onKey(256, true);
            clickLowestRow();
            assertSame(tracks.get(11), MusicPlayer.getCurrentTrack(), "the full list's last track after Esc");
        } finally {
            // Deleting the copies and rescanning leaves the three original files for later tests.
            for (int i = 0; i < 9; i++) Files.delete(music.resolve("extra" + i + ".wav"));
            MusicPlayer.refreshTrackList();
        }
    }

    @Test
    void prevAndNextButtonsStepThroughPlayedTracks() throws Exception {
        Path music = MusicPlayer.MUSIC_FOLDER;
        // Two copies of beta.wav that are new to the playlist.
        Files.copy(music.resolve("beta.wav"), music.resolve("first.wav"));
        Files.copy(music.resolve("beta.wav"), music.resolve("second.wav"));
        try {
            CLIENT.method_1507(new MusicGui());
            tracks = MusicPlayer.getMusicTracks();
            // Playing the two rows in turn gives the player a history of first, then second.
            clickRow(Game.indexOf("first.wav"));
            clickRow(Game.indexOf("second.wav"));
            click("\u25c0 Prev");
            assertEquals("first.wav", MusicPlayer.getCurrentTrack().getName());
            assertEquals("Playing previous track: first.wav", lastChat());
            click("Next");
            assertEquals("second.wav", MusicPlayer.getCurrentTrack().getName());
        } finally {
            // Stopping before deleting, since second.wav may still be the current track.
            MusicPlayer.stop();
            Files.delete(music.resolve("first.wav"));
            Files.delete(music.resolve("second.wav"));
            MusicPlayer.refreshTrackList();
        }
    }

    @Test
    void openMusicFolderHandsItToTheDesktop() {
        // Game.opened reads the lines the desktop opener logged to the file named by OPENED_LOG.
        click("Open Music Folder");
        assertEquals("Opening music folder...", lastChat());
        until("the opener ran", () -> Game.opened().contains(MusicPlayer.MUSIC_FOLDER.toString()));
    }

    @Test
    void helpOpensTheConverterLinkAndCloseReturns() {
        click("Help");
        // Help replaces the screen, and its Close returns the very same MusicGui instance.
        assertInstanceOf(HelpGui.class, CLIENT.field_1755);
        click("Open YouTube WAV Converter");
        until("the opener ran", () -> Game.opened().stream().anyMatch(line -> line.startsWith("https://")));
        click("Close");
        assertSame(gui, CLIENT.field_1755);
    }

    @Test
    void multiplayerSettingsSlidersMuteAndReturn() {
        click("Multiplayer Settings");
        assertInstanceOf(MultiplayerMusicSettingsGui.class, CLIENT.field_1755);
        // x = 257 + 4 + 332 × 0.6 ≈ 460, expected to give a multiplayer volume of 0.6.
        click(257 + 4 + 332 * 0.6, 100);
        assertEquals(0.6f, MultiplayerMusicManager.getMultiplayerVolume(), 0.01f);
        // 332 × 9 / 19 ≈ 157, so x ≈ 418; 9/19 of the slider's travel is expected to give a
        // hearing distance of 10.
        click(257 + 4 + 332 * 9 / 19.0, 140);
        assertEquals(10, MultiplayerMusicManager.getHearingDistance());
        click("Mute");
        assertTrue(MultiplayerMusicManager.isMuted());
        assertEquals("Multiplayer music muted", lastChat());
        CLIENT.onKey(256, true);
        assertSame(gui, CLIENT.field_1755);
        click("Multiplayer Settings");
        // The reopened settings screen shows the 60% set earlier.
        assertEquals("Multiplayer Volume: 60%", Game.widget("Multiplayer Volume").getMessage().getString());
        click("Unmute");
        assertFalse(MultiplayerMusicManager.isMuted());
        click("Close");
        assertSame(gui, CLIENT.field_1755);
        // Restores 0.75 and 20, the values that the multiplayer test's expected distance volume is
        // worked out from.
        MultiplayerMusicManager.setMultiplayerVolume(0.75f);
        MultiplayerMusicManager.setHearingDistance(20);
    }

    @Test
    void closeButtonClosesTheScreen() {
        click("X");
        assertNull(CLIENT.field_1755);
    }
}
