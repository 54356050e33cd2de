package me.quaneren.music;

import java.util.ArrayList;
import java.util.List;

/**
 * Упорядоченный список треков с текущей позицией.
 * Трек, который уже есть в списке (тот же файл), не добавляется повторно: позиция переходит к нему.
 */
public class Playlist {
    private final String name;
    private final List<MusicTrack> tracks = new ArrayList<>();
    // Индекс текущего трека, -1 пока список пуст
    private int currentIndex = -1;

    public Playlist(String name) {
        this.name = name;
    }

    /** Добавляет трек в конец и делает его текущим, либо переходит к уже добавленному */
    public void addTrack(MusicTrack track) {
        // Треки равны по файлу (MusicTrack.equals)
        currentIndex = tracks.indexOf(track);
        if (currentIndex < 0) {
            tracks.add(track);
            currentIndex = tracks.size() - 1;
        }
    }

    /** Следующий трек или null в конце списка */
    public MusicTrack getNextTrack() {
        if (currentIndex + 1 >= tracks.size()) return null;
        return tracks.get(++currentIndex);
    }

    /** Предыдущий трек или null в начале списка */
    public MusicTrack getPreviousTrack() {
        if (currentIndex <= 0) return null;
        return tracks.get(--currentIndex);
    }
}
