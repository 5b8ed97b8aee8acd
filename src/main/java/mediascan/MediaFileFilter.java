package mediascan;

import java.io.File;
import java.io.FileFilter;

import app.util.FileUtils;

// 미디어 파일 필터 클래스
public class MediaFileFilter implements FileFilter {

    // 오디오 파일 확장자
    public enum AudioFormat {
        /**
         * Matching goes by constant name first, then by the extension field: "flac" is upper-cased
         * to "FLAC" and matches FLAC, while "3gp" matches _3GP through its extension.
         */
        MP3("mp3"),
        FLAC("flac"),
        M4A("m4a"),
        AAC("aac"),
        TS("ts"),
        MID("mid"),
        XMF("xmf"),
        RTX("rtx"),
        OTA("ota"),
        OGG("ogg"),
        MKV("mkv"),
        WAV("wav"),
        _3GP("3gp");

        private String extension;

        AudioFormat(final String extension) {
            this.extension = extension;
        }
    }

    private final boolean includeDirectories;
    private NoMediaFilter noMediaFilter = new NoMediaFilter();

    public MediaFileFilter() {
        this(true);
    }

    public MediaFileFilter(final boolean includeDirectories) {
        this.includeDirectories = includeDirectories;
    }

    // .nomedia 파일이 없는 디렉토리인지 확인
    private boolean isNoMediaDirectory(File dir) {
        // True only when directories are included and the directory holds no .nomedia file.
        return this.includeDirectories && dir.listFiles(this.noMediaFilter).length == 0;
    }

    // 파일 확장자가 일치하는지 확인하여 결과값 반환
    private boolean hasAudioExtension(File target) {
        String extension = FileUtils.getExtension(target.getName());
        if (extension == null) return false;

        try {
            return (AudioFormat.valueOf(extension.toUpperCase()) != null);
        }
        catch (IllegalArgumentException ignore) {}

        for (AudioFormat format : AudioFormat.values()) {
            if (format.extension.equalsIgnoreCase(extension)) return true;
        }

        return false;
    }

    @Override
    public boolean accept(File target) {
        boolean result = false;
        // Hidden or unreadable entries are always rejected.
        if (!target.isHidden() && target.canRead()) {
            // Directories that fail this check go on to the extension test below, like files.
            if (target.isDirectory() && isNoMediaDirectory(target)) {
                result = this.includeDirectories;
            }
            else if (hasAudioExtension(target)) {
                result = true;
            }
        }

        return result;
    }
}
