/*
 * Provides mutual exclusion over a named lock file, first among threads of this process and, when
 * enabled, among processes through a file lock. lock takes a ReentrantLock shared by every
 * instance with the same absolute path, then opens and locks name.lck. unlock releases them in
 * reverse order. Calls must pair, with unlock on the locking thread.
 */
package storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrossProcessLock {
    // Thread同士の排他制御に使うロック
    private final Lock threadLock;
    // CrossProcessリソース（ファイル）に対するロックを、Thread同士でも排他制御するためのハッシュマップ
    private static final Map<String, Lock> locksByPath = new HashMap<>();

    // 対象ファイルへ排他制御をかけたい場合には true
    private final boolean fileLockEnabled;
    // 排他制御対象ファイル（名称のみを指定し、拡張子 ".lck" は自動的に付与されます）
    private final File lockFile;
    // 排他制御を得るためのFileChannel
    private FileChannel channel;

    public CrossProcessLock(@NonNull String name, @NonNull File lockDir, boolean fileLockEnabled) {
        // lockのファイル名は `name + ".lck"`として作成される
        this.lockFile = new File(lockDir, name + ".lck");
        this.threadLock = getThreadLock(this.lockFile.getAbsolutePath());
        this.fileLockEnabled = fileLockEnabled;
    }

    /**
     * Synchronizing on the map makes lookup and insert one step, so two instances for one path
     * always share a lock; entries are never removed.
     */
    private static Lock getThreadLock(String lockPath) {
        synchronized (locksByPath) {
            Lock threadLock = locksByPath.get(lockPath);
            if (threadLock == null) {
                threadLock = new ReentrantLock();
                locksByPath.put(lockPath, threadLock);
            }
            return threadLock;
        }
    }

    public void lock(){
        // まずはThread間のLock排他を試みる
        this.threadLock.lock();

        if (this.fileLockEnabled) {
            try {
                // ThreadLockができていれば、FileLockを試みる
                // 対象ファイルは `lockDir` / `name + ".lck"`として生成される
                final FileOutputStream fos = new FileOutputStream(this.lockFile);
                // FileChannelを生成し、ロックをかける
                this.channel = fos.getChannel();
                this.channel.lock();
            } catch (IOException e) {
                // On failure the channel is closed and the thread lock released, so nothing stays
                // held; the IOException is wrapped as IllegalStateException.
                if (this.channel != null) {
                    try {
                        this.channel.close();
                    } catch (IOException ignored) {
                    }
                    this.channel = null;
                }
                this.threadLock.unlock();
                throw new IllegalStateException("Unable to grab copy lock.", e);
            }
        }
    }

    public void unlock() {
        // FileLockが掛かっている場合には、FileChannelをcloseする
        if (this.channel != null) {
            try {
                // Closing the channel also releases the file lock taken through it.
                this.channel.close();
            } catch (IOException ignored) {
            }
        }

        // ThreadLockを開放する
        this.threadLock.unlock();
    }
}
