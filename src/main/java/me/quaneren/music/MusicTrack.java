package me.quaneren.music;

/**
 * Музыкальный трек: имя файла, путь к нему и длительность в формате M:SS
 * (или "Unknown", если формат не читается Java Sound).
 */
public class MusicTrack {
    private final String name;
    private final String filePath;
    private final String duration;

    public MusicTrack(String name, String filePath, String duration) {
        this.name = name;
        this.filePath = filePath;
        this.duration = duration;
    }

    public String getName() { return name; }
    public String getFilePath() { return filePath; }
    public String getDuration() { return duration; }

    /** Длительность для классического экрана, тот же текст M:SS */
    public String getFormattedDuration() { return duration; }

    /** Один и тот же трек — это один и тот же файл, даже после повторного сканирования папки */
    @Override
    public boolean equals(Object o) {
        return o instanceof MusicTrack other && filePath.equals(other.filePath);
    }

    @Override
    public int hashCode() { return filePath.hashCode(); }

    /** Строка для списка треков: "NAME (M:SS)" */
    @Override
    public String toString() {
        return name + " (" + duration + ")";
    }
}
