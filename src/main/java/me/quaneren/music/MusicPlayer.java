package me.quaneren.music;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.UnsupportedAudioFileException;

import me.quaneren.QuaneRen;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Классовая обработка воспроизведения музыки в Minecraft.
 * Использует Java Sound API (javax.sound).
 * 
 * Ключевые функции:
 * - Воспроизведение аудиофайлов (.wav, .mp3, .ogg и др.)
 * - Управление громкостью (конвертация линейной шкалы в децибелы)
 * - Поиск треков по названию
 * - Воспроизведение плейлистов (интеграция с PlaylistManager)
 * - Автоматическое определение длительности трека
 */
public class MusicPlayer {
    // Путь к папке с музыкальными файлами
    public static final Path MUSIC_FOLDER = FabricLoader.getInstance().getGameDir().resolve("quaneren");
    
    // Списки для хранения состояния плеера
    private static List<MusicTrack> musicTracks = new ArrayList<>();  // Все доступные треки
    private static MusicTrack currentTrack = null;                    // Текущий трек
    private static float volume = 0.5f;                               // Громкость (0.0 - 1.0)
    private static boolean isPlaying = false;                         // Флаг воспроизведения
    
    // Основная аудиоцепочка воспроизведения
    private static Clip audioClip = null;                             // Java Sound Clip для воспроизведения
    /**
     * A single thread runs every end-of-track task, so these tasks run one at a time, apart from
     * the thread that starts and stops playback.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1); // Планировщик окончания трека
    private static ScheduledFuture<?> endOfTrackTask = null;          // Запланированная задача окончания трека
    
    // Поддерживаемые аудиоформаты (регулярное выражение)
    private static final Pattern SUPPORTED_FORMATS = Pattern.compile(".*\\.(wav|mp3|ogg|flac|aif|aiff|wma|m4a)", Pattern.CASE_INSENSITIVE);

    /**
     * Инициализация музыкального плеера.
     * Создает папку для музыкальных файлов и загружает список треков.
     */
    public static void initialize() {
        // A failed creation is only logged. refreshTrackList() then finds no folder and leaves the
        // track list empty.
        if (!Files.exists(MUSIC_FOLDER)) {
            try {
                Files.createDirectories(MUSIC_FOLDER);
            } catch (IOException e) {
                QuaneRen.LOGGER.error("Failed to create music folder: {}", e.getMessage());
            }
        }
        refreshTrackList();
        // Плейлист сыгранных треков, по которому ходят Prev/Next
        PlaylistManager.createPlaylist("played");
        PlaylistManager.setCurrentPlaylist("played");
    }

    /**
     * Обновляет список доступных музыкальных треков.
     * Сканирует папку музыки на наличие поддерживаемых аудиофайлов.
     * Для каждого файла загружает базовую информацию и длительность.
     */
    public static void refreshTrackList() {
        // The list is cleared before scanning. If the walk fails part-way, it keeps only the
        // tracks added so far.
        musicTracks.clear();
        if (Files.exists(MUSIC_FOLDER)) {
            try {
                // Depth 1 lists only entries directly inside the folder. Files in subfolders are
                // never picked up.
                Files.walk(MUSIC_FOLDER, 1)
                        .filter(Files::isRegularFile)
                        .map(Path::toFile)
                        .forEach(file -> {
                            // The whole file name must match, with the extension compared
                            // case-insensitively. "a.MP3" is accepted, but "a.mp3.bak" is not.
                            if (SUPPORTED_FORMATS.matcher(file.getName()).matches()) {
                                // An unsupported format is still listed, with duration "Unknown".
                                // Only other failures, such as an IOException, skip the file.
                                try {
                                    // Пытаемся получить реальную длительность аудиофайла
                                    String duration = getTrackDuration(file);
                                    musicTracks.add(new MusicTrack(file.getName(), file.getAbsolutePath(), duration));
                                } catch (Exception e) {
                                    // Логируем ошибку чтения, но продолжаем работу
                                    QuaneRen.LOGGER.warn("Failed to load track {}", file.getName());
                                }
                            }
                        });
            } catch (IOException e) {
                QuaneRen.LOGGER.error("Failed to refresh track list: {}", e.getMessage());
            }
        }
    }

    /**
     * Получает продолжительность аудиофайла через Java Sound API.
     * Конвертирует длину в кадрах в читаемый формат M:SS.
     * 
     * @param file аудиофайл для анализа
     * @return отформатированная длительность или "Unknown" для неподдерживаемого формата
     */
    private static String getTrackDuration(File file) throws UnsupportedAudioFileException, IOException {
        try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(file)) {
            AudioFormat format = audioInputStream.getFormat();
            long frames = audioInputStream.getFrameLength();
            // Duration is frames divided by frame rate. For example, 6,615,000 frames at 44100
            // frames/s give 150 s, shown as "2:30".
            double durationInSeconds = (double) frames / format.getFrameRate();
            int minutes = (int) (durationInSeconds / 60);
            // Seconds are truncated, not rounded, so 59.9 s shows as "0:59".
            int seconds = (int) (durationInSeconds % 60);
            return String.format("%d:%02d", minutes, seconds);
        } catch (UnsupportedAudioFileException e) {
            // Возвращаем Unknown вместо исключения для неподдерживаемых файлов
            return "Unknown";
        }
    }

    /**
     * Воспроизводит указанный музыкальный трек с самого начала.
     * 
     * @param track трек для воспроизведения
     */
    public static void playTrack(MusicTrack track) {
        playTrackFromPosition(track, 0);
    }

    /**
     * Основной метод воспроизведения трека с указанной позиции.
     * Управляет: остановкой текущего воспроизведения, загрузкой нового аудиопотока,
     * настройкой громкости и позиции воспроизведения.
     * 
     * @param track трек для воспроизведения
     * @param positionInSeconds позиция начала воспроизведения в секундах
     */
    public static void playTrackFromPosition(MusicTrack track, double positionInSeconds) {
        // The previous clip is closed and its end timer cancelled first. Otherwise the old timer
        // could later clear the state of the new track.
        stop();  // Останавливаем текущее воспроизведение
        
        try {
            File file = new File(track.getFilePath());
            AudioInputStream audioStream = AudioSystem.getAudioInputStream(file);
            audioClip = AudioSystem.getClip();
            // The gain is 20·log10(volume). At 0.5 that is about -6.02 dB and at 1.0 it is 0 dB.
            // At 0.0 the log is negative infinity, which the clamp turns into the control's
            // minimum.
            audioClip.open(audioStream);
            // The clip holds the data now, so the file is closed
            audioStream.close();

            // Настраиваем громкость через MASTER_GAIN (в децибелах)
            FloatControl gainControl = (FloatControl) audioClip.getControl(FloatControl.Type.MASTER_GAIN);
            // Конвертируем линейную шкалу громкости в логарифмическую (дБ)
            float dB = (float) (Math.log(volume) / Math.log(10.0) * 20.0);
            // Ограничиваем значение в допустимом диапазоне
            gainControl.setValue(Math.max(gainControl.getMinimum(), Math.min(gainControl.getMaximum(), dB)));

            // Устанавливаем позицию воспроизведения (микросекунды)
            long positionInMicroseconds = (long) (positionInSeconds * 1_000_000);
            // Zero, negative or out-of-range positions are ignored and the clip plays from the
            // start. For example, 1.5 s becomes 1,500,000 µs.
            if (positionInMicroseconds > 0 && positionInMicroseconds < audioClip.getMicrosecondLength()) {
                audioClip.setMicrosecondPosition(positionInMicroseconds);
            }

            // Запускаем воспроизведение
            audioClip.start();
            // The current track and playing flag are set only after start() returns. Any earlier
            // exception leaves both cleared.
            currentTrack = track;
            isPlaying = true;

            // Планируем автоматическое изменение состояния при окончании трека
            endOfTrackTask = scheduler.schedule(() -> {
                // The delay is the remaining µs divided by 1000, so 60 s into a 180 s clip gives
                // 120,000 ms. The task only resets the two fields and leaves audioClip open.
                isPlaying = false;
                currentTrack = null;
            }, (audioClip.getMicrosecondLength() - audioClip.getMicrosecondPosition()) / 1000, TimeUnit.MILLISECONDS);

            // Обновляем текущий плейлист если он установлен
            if (PlaylistManager.getCurrentPlaylist() != null) {
                // Every track played while a playlist is current is passed to addTrack. This
                // includes tracks reached through playNextInPlaylist and playPreviousInPlaylist.
                PlaylistManager.addTrackToCurrentPlaylist(track);
            }
        } catch (Exception e) {
            // Failures such as an unsupported format or an unavailable line are only logged.
            // Nothing is thrown to the caller.
            QuaneRen.LOGGER.error("Failed to play track: {}", e.getMessage());
            // В случае ошибки очищаем состояние
            currentTrack = null;
            isPlaying = false;
        }
    }

    /** Воспроизводит следующий трек в плейлисте */
    public static void playNextInPlaylist() {
        // Nothing happens when no playlist is current or when getNextTrack() returns null.
        Playlist currentPlaylist = PlaylistManager.getCurrentPlaylist();
        if (currentPlaylist != null) {
            MusicTrack nextTrack = currentPlaylist.getNextTrack();
            if (nextTrack != null) {
                playTrack(nextTrack);
            }
        }
    }

    /** Воспроизводит предыдущий трек в плейлисте */
    public static void playPreviousInPlaylist() {
        // Nothing happens when no playlist is current or when getPreviousTrack() returns null.
        Playlist currentPlaylist = PlaylistManager.getCurrentPlaylist();
        if (currentPlaylist != null) {
            MusicTrack prevTrack = currentPlaylist.getPreviousTrack();
            if (prevTrack != null) {
                playTrack(prevTrack);
            }
        }
    }

    /**
     * Ищет треки по названию (регистронезависимый поиск).
     * 
     * @param query строка для поиска
     * @return список найденных треков (все треки если query пустой)
     */
    public static List<MusicTrack> searchTracks(String query) {
        // A null or blank query returns a copy of every track.
        if (query == null || query.trim().isEmpty()) {
            return new ArrayList<>(musicTracks);
        }
        
        // A non-blank query is not trimmed, so " rock" only matches names that contain the leading
        // space.
        String lowerQuery = query.toLowerCase();
        List<MusicTrack> results = new ArrayList<>();
        
        for (MusicTrack track : musicTracks) {
            if (track.getName().toLowerCase().contains(lowerQuery)) {
                results.add(track);
            }
        }
        
        return results;
    }

    /** Отменяет запланированную задачу окончания трека */
    private static void cancelEndOfTrackTask() {
        if (endOfTrackTask != null) {
            // Passing false lets a task that is already running finish. It only resets two fields.
            endOfTrackTask.cancel(false);
            endOfTrackTask = null;
        }
    }

    /** Полностью останавливает воспроизведение и очищает ресурсы */
    public static void stop() {
        // The audioClip field still references the closed clip afterwards. resume() is then
        // skipped because currentTrack is null.
        cancelEndOfTrackTask();
        if (audioClip != null) {
            audioClip.stop();
            audioClip.close();
        }
        isPlaying = false;
        currentTrack = null;
    }

    /** Ставит воспроизведение на паузу */
    public static void pause() {
        if (audioClip != null && audioClip.isRunning()) {
            // The timer is cancelled because the clip position stops advancing. resume() schedules
            // a new one from the remaining time.
            cancelEndOfTrackTask();
            audioClip.stop();
            isPlaying = false;
        }
    }

    /** Возобновляет сохраненное воспроизведение */
    public static void resume() {
        // resume() does nothing after stop() or after the end-of-track task has cleared
        // currentTrack.
        if (audioClip != null && !audioClip.isRunning() && currentTrack != null) {
            audioClip.start();
            isPlaying = true;
            // Переустанавливаем таймер окончания трека
            endOfTrackTask = scheduler.schedule(() -> {
                isPlaying = false;
                currentTrack = null;
            }, (audioClip.getMicrosecondLength() - audioClip.getMicrosecondPosition()) / 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Устанавливает громкость воспроизведения.
     * Автоматически конвертирует линейную шкалу (0.0-1.0) в децибелы.
     * 
     * @param newVolume новое значение громкости (0.0 - 1.0)
     */
    public static void setVolume(float newVolume) {
        // Ограничиваем значение в диапазоне 0.0-1.0
        volume = Math.max(0.0f, Math.min(1.0f, newVolume));
        
        // The clamped volume is stored even with no open clip. The next playTrackFromPosition()
        // call applies it.
        if (audioClip != null && audioClip.isOpen()) {
            try {
                FloatControl gainControl = (FloatControl) audioClip.getControl(FloatControl.Type.MASTER_GAIN);
                float dB = (float) (Math.log(volume) / Math.log(10.0) * 20.0);
                gainControl.setValue(Math.max(gainControl.getMinimum(), Math.min(gainControl.getMaximum(), dB)));
            } catch (Exception e) {
                QuaneRen.LOGGER.warn("Failed to set volume");
            }
        }
    }

    // Геттеры для доступа к данным плеера
    public static float getVolume() { return volume; }
    /**
     * A copy is returned, so callers cannot change the internal list.
     */
    public static List<MusicTrack> getMusicTracks() { return new ArrayList<>(musicTracks); }
    public static MusicTrack getCurrentTrack() { return currentTrack; }
    public static boolean isPlaying() { return isPlaying; }

    /**
     * Возвращает прогресс воспроизведения текущего трека в диапазоне 0.0-1.0.
     * 
     * @return нормализованный прогресс воспроизведения
     */
    public static float getPlaybackProgress() {
        // A paused clip reports the position where it paused.
        if (audioClip != null && audioClip.isOpen()) {
            long currentFrame = audioClip.getFramePosition();
            long totalFrames = audioClip.getFrameLength();
            // A zero or negative frame length returns 0.0 instead of dividing.
            if (totalFrames <= 0) return 0.0f;
            // For example, frame 22,050 of 88,200 gives 0.25.
            return (float) currentFrame / totalFrames;
        }
        return 0.0f;
    }

    /**
     * Возвращает текущее время воспроизведения в секундах.
     * 
     * @return время воспроизведения в секундах
     */
    public static int getCurrentPlaybackTime() {
        if (audioClip != null && audioClip.isOpen()) {
            // The value is whole seconds, truncated, so 90,999,999 µs gives 90. A paused clip
            // reports where it paused.
            return (int) (audioClip.getMicrosecondPosition() / 1_000_000);
        }
        return 0;
    }

    /**
     * Открывает папку с музыкальными файлами в файловом менеджере.
     * Поддерживает Windows, macOS и Linux.
     */
    public static void openMusicFolder() {
        try {
            // "win" matches Windows names and "mac" matches macOS names. Every other OS falls back
            // to xdg-open. The process is not waited on, and only an IOException from start() is
            // logged.
            String os = System.getProperty("os.name").toLowerCase();
            ProcessBuilder processBuilder;
            if (os.contains("win")) {
                processBuilder = new ProcessBuilder("explorer.exe", MUSIC_FOLDER.toString());
            } else if (os.contains("mac")) {
                processBuilder = new ProcessBuilder("open", MUSIC_FOLDER.toString());
            } else {
                processBuilder = new ProcessBuilder("xdg-open", MUSIC_FOLDER.toString());
            }
            processBuilder.start();
        } catch (IOException e) {
            QuaneRen.LOGGER.error("Failed to open music folder: {}", e.getMessage());
        }
    }
}
