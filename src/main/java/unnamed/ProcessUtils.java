package unnamed;

import java.util.concurrent.TimeUnit;

/** Waits for and ends child processes (su, screencap). */
public abstract class ProcessUtils {

    /** Process.waitFor(timeout, unit), which Android has only from API 26. True if it exited. */
    public static boolean waitForProcess(Process process, long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (true) {
            try {
                process.exitValue();
                return true;
            } catch (IllegalThreadStateException e) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    return false;
                }
                Thread.sleep(Math.min(TimeUnit.NANOSECONDS.toMillis(left) + 1, 100));
            }
        }
    }

    public static void closeProcess(Process process) {
        process.destroy();
    }
}
