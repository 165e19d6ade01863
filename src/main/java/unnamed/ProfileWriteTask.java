package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Writes the app's baseline profile on a background thread (the delayed step of profile
 * installation after the first frame). Kind 2 is the only kind built.
 */
public final class ProfileWriteTask implements Runnable {
    public final Context context;

    public ProfileWriteTask(Context context, int kind) {
        this.context = context;
    }

    @Override
    public final void run() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        executor.execute(() -> ProfileInstaller.writeProfile(context));
    }
}
