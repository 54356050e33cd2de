package me.quaneren.music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Менеджер для управления плейлистами.
 * Поддерживает создание, удаление и выбор текущего плейлиста.
 */
public class PlaylistManager {
    // Хранилище плейлистов (имя -> объект Playlist)
    private static final Map<String, Playlist> playlists = new HashMap<>();
    // Имя текущего активного плейлиста
    private static String currentPlaylistName = null;

    /**
     * Создаёт новый плейлист если такого ещё нет.
     * @param name уникальное имя плейлиста
     */
    public static void createPlaylist(String name) {
        // An existing name is left untouched, and its playlist and tracks are kept.
        if (!playlists.containsKey(name)) {
            playlists.put(name, new Playlist(name));
        }
    }

    /**
     * Удаляет плейлист с указанным именем.
     * Если удаляется текущий плейлист, активным становится null.
     * @param name имя удаляемого плейлиста
     */
    public static void deletePlaylist(String name) {
        // Removing an unknown name does nothing. The current selection is cleared only when its
        // name matches.
        playlists.remove(name);
        if (currentPlaylistName != null && currentPlaylistName.equals(name)) {
            currentPlaylistName = null;
        }
    }

    /**
     * Возвращает плейлист по имени.
     * @param name имя плейлиста
     * @return объект Playlist или null если плейлист не существует
     */
    public static Playlist getPlaylist(String name) {
        return playlists.get(name);
    }

    /** Возвращает имена всех доступных плейлистов */
    public static List<String> getPlaylistNames() {
        // The names come in HashMap iteration order, not creation order. A copy is returned.
        return new ArrayList<>(playlists.keySet());
    }

    /** Устанавливает указанный плейлист как текущий активный */
    public static void setCurrentPlaylist(String name) {
        // An unknown name is ignored and the current playlist stays as it was. This method cannot
        // clear the selection.
        if (playlists.containsKey(name)) {
            currentPlaylistName = name;
        }
    }

    /** Возвращает текущий активный плейлист */
    public static Playlist getCurrentPlaylist() {
        if (currentPlaylistName == null) return null;
        return playlists.get(currentPlaylistName);
    }

    /** Возвращает имя текущего активного плейлиста */
    public static String getCurrentPlaylistName() {
        return currentPlaylistName;
    }

    /** Добавляет трек в плейлист с указанным именем, если он существует */
    public static void addTrackToPlaylist(String playlistName, MusicTrack track) {
        // A track added to an unknown playlist name is dropped silently.
        Playlist playlist = playlists.get(playlistName);
        if (playlist != null) {
            playlist.addTrack(track);
        }
    }

    /** Добавляет трек в текущий активный плейлист */
    public static void addTrackToCurrentPlaylist(MusicTrack track) {
        Playlist currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null) {
            currentPlaylist.addTrack(track);
        }
    }
}
