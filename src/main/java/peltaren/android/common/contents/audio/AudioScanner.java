/*
 * Walks external storage recursively with AudioFileFilter and returns one AudioDirectoryInfo for
 * each directory that holds at least one accepted file. Directories are added after their
 * subdirectories. For root/Music/Live with files in each, the list order is Live, Music, root.
 */
package peltaren.android.common.contents.audio;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.io.filter.AudioFileFilter;

/**
 * Audio file을 Scan하는 Scanner class.
 * 
 *
 */
public class AudioScanner {
	private AudioFileFilter audioFileFilter = new AudioFileFilter();

	/**
	 * 오디오 파일을 scan한다.
	 * 
	 * @return List<AudioDirectoryInfo>
	 */
	public List<AudioDirectoryInfo> scanAudioFiles() {
		List<AudioDirectoryInfo> audioDirInfos = new ArrayList<AudioDirectoryInfo>();
		
		File extRoot = new File(Environment.getExternalStorageDirectory().getPath());
		File[] files = extRoot.listFiles(audioFileFilter);
		// No accepted entries at the root means nothing to recurse into, so the empty list returns
		// at once.
		if (files == null || files.length <= 0) {
			return audioDirInfos;
		}

		AudioDirectoryInfo audioDirInfo = new AudioDirectoryInfo(extRoot);
		for (File file : files) {
			if (file.isDirectory()) {
				scanAudioForDirectory(audioDirInfos, file);
			} else {
				audioDirInfo.addAudioFile(new AudioFileInfo(file));
			}
		}

		if (audioDirInfo.getAudioFileCount() > 0) {
			audioDirInfos.add(audioDirInfo);
		}

		return audioDirInfos;
	}

	/**
	 * Recurses depth-first; a directory named exactly "Android" is skipped at any depth, along
	 * with everything below it.
	 */
	private void scanAudioForDirectory(List<AudioDirectoryInfo> audioDirInfos, File directory) {
		// skip Android Directory
		if ("Android".equals(directory.getName())) {
			return;
		}

		File[] files = directory.listFiles(audioFileFilter);
		if (files == null || files.length <= 0) {
			return;
		}

		AudioDirectoryInfo audioDirInfo = new AudioDirectoryInfo(directory);
		for (File file : files) {
			if (file.isDirectory()) {
				scanAudioForDirectory(audioDirInfos, file);
			} else {
				audioDirInfo.addAudioFile(new AudioFileInfo(file));
			}
		}

		if (audioDirInfo.getAudioFileCount() > 0) {
			audioDirInfos.add(audioDirInfo);
		}
	}
}
