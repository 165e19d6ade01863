/*
 * Holds what one asset load needs (executor, callback, file name, target file and a key chosen by
 * the device's API level) and offers two helpers: opening an asset as a stream, and posting a
 * result to the callback through the executor. A compressed asset is reported to the callback's
 * onFinished and yields null, so callers must check the returned stream for null.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public AssetEntry[] loaders;
    public boolean loaded = false;

    public final Executor executor;
    public final LoadCallback callback;
    public final String fileName;
    public final File file;
    public final byte[] keyBytes;
    public byte[] buffer;

    public AssetFileLoader(
        AssetManager assetManager,
        Executor executor,
        LoadCallback callback,
        String fileName,
        File file
    ) {
        this.executor = executor;
        this.callback = callback;
        this.fileName = fileName;
        this.file = file;

        int apiLevel = Build.VERSION.SDK_INT;
        // Levels 24 and 25 share ProfileVersion.V001_N; below 24 or above 34 the key is null, so
        // anything reading keyBytes must accept null.
        this.keyBytes = apiLevel >= 24 && apiLevel <= 24 ? ProfileVersion.V001_N :
            apiLevel == 25 ? ProfileVersion.V001_N :
            apiLevel == 26 ? ProfileVersion.V005_O :
            apiLevel == 27 ? ProfileVersion.V009_O_MR1 :
            apiLevel >= 28 && apiLevel <= 30 ? ProfileVersion.V010_P :
            apiLevel >= 31 && apiLevel <= 34 ? ProfileVersion.V015_S :
            null;
    }

    public final FileInputStream openAssetStream(AssetManager assetManager, String fileName) throws IOException {
        try {
            // openFd works only for assets stored uncompressed; for compressed ones it throws
            // FileNotFoundException with a message mentioning compression, which the catch tests
            // for.
            AssetFileDescriptor fileDescriptor = assetManager.openFd(fileName);
            return fileDescriptor.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                callback.onFinished();
            }
            // Every FileNotFoundException ends here with null, whether or not onFinished ran.
            return null;
        }
    }

    public final void sendCallback(int message, Serializable callback) {
        // The result is not delivered on the calling thread; the task runs when and where the
        // executor schedules it.
        CallbackTask task = new CallbackTask(this, message, callback);
        executor.execute(task);
    }
}
