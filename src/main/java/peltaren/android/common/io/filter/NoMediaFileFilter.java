/*
 * Accepts only regular files whose name is exactly ".nomedia", compared case-sensitively; a
 * directory with that name is rejected.
 */
package peltaren.android.common.io.filter;

import java.io.File;
import java.io.FileFilter;

// .nomedia 파일 필터 클래스
public class NoMediaFileFilter implements FileFilter {
    private final String noMediaName = ".nomedia";

    public NoMediaFileFilter() {
        // do nothing
    }

    @Override
    public boolean accept(File target) {
        return (target.isFile() && target.getName().equals(".nomedia"));
    }
}
