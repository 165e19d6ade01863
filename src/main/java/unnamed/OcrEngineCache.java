/*
 * Caches one loaded OCR engine per model variant in a shared static map and, depending on runtime
 * switches, frees the engines of other variants. getOrCreateEngine returns a cached engine or
 * builds one, records a readable error on failure, and after a successful load calls
 * releaseOthers. releaseOthers unloads every other variant only when releasing is enabled and the
 * shared HTTP executor is idle. releaseUnusedEngines applies the same rule against the variant
 * named in OcrConfig. All map access holds lock, and a successful load, or a removal by
 * releaseUnusedEngines, notifies OcrConfig listeners.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.galnelin.ncnn.ModelVariant;
import com.galnelin.ncnn.OcrEngine;
import com.galnelin.ncnn.OcrHttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class OcrEngineCache {

    /**
     * Message from the latest failed load, cleared by the next successful one; volatile so threads
     * reading it without the lock see the newest value.
     */
    public static volatile String lastError;
    /**
     * The release loops compare keys by reference and remove through the iterator, which keeps
     * iteration valid while entries are dropped.
     */
    public static final LinkedHashMap engines = new LinkedHashMap();
    public static final Object lock = new Object();

    /**
     * Returns null, not an exception, when the engine cannot be built; lastError then holds the
     * reason.
     */
    public static OcrEngine getOrCreateEngine(Context context, ModelVariant variant) {
        Object result;
        synchronized (lock) {
            OcrEngine ocrEngine = (OcrEngine) engines.get(variant);
            if (ocrEngine != null) {
                return ocrEngine;
            }
            // The engine is built with the application context, which lives as long as the
            // process, rather than with the context the caller passed.
            Context applicationContext = context.getApplicationContext();
            try {
                result = new OcrEngine(applicationContext, variant, 4);
            } catch (Throwable th) {
                // Any Throwable from construction is wrapped, so success and failure are handled
                // below through one value.
                result = new ErrorWrapper(th);
            }
            Throwable error = ResultUtils.exceptionOrNull(result);
            if (error != null) {
                Log.e("EngineProvider", "引擎加载失败 variant=" + variant, error);
                lastError = "PP-OCRv6[" + variant.name() + "] 加载失败: " + error.getMessage();
            }
            OcrEngine created = (OcrEngine) (result instanceof ErrorWrapper ? null : result);
            if (created != null) {
                engines.put(variant, created);
                // This still runs under lock; releaseOthers synchronizes on lock again, which
                // works because Java monitors are reentrant, so no other thread sees the map
                // between the insert and the sweep.
                releaseOthers(variant);
                lastError = null;
                Log.i("EngineProvider", "create V6 engine variant=" + variant + " (HIGH/FAST 共用权重)");
                OcrConfig.notifyListeners();
            }
            return created;
        }
    }

    public static boolean isLoaded(ModelVariant variant) {
        boolean loaded;
        synchronized (lock) {
            loaded = engines.containsKey(variant);
        }
        return loaded;
    }

    /**
     * Checks three switches in order and returns at the first that is on: the system property
     * debug.ocr.releaseOthers set to 1 or true, then OcrConfig.singleModel, then the existence of
     * a marker file on external storage. Any failure reading the property or the file counts as
     * off.
     */
    public static boolean isReleaseOthersEnabled() {
        boolean exists = false;
        Boolean bool;
        try {
            // SystemProperties is not public API, so it is reached through reflection; a missing
            // class or method lands in the catch and leaves bool null.
            Class<?> propsClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propsClass.getMethod("get", String.class);
            Object value = getMethod.invoke(null, "debug.ocr.releaseOthers");
            if (!(value instanceof String)) {
                value = null;
            }
            bool = (value == null) ? null : Boolean.valueOf(value.equals("1") || value.equals("true"));
        } catch (Throwable unused) {
            bool = null;
        }
        if (Boolean.TRUE.equals(bool)) {
            return true;
        }
        if (OcrConfig.singleModel) {
            return true;
        }
        try {
            exists = new File("/sdcard/.ocr_release_others").exists();
        } catch (Throwable unused) {
        }
        return exists;
    }

    public static void releaseOthers(ModelVariant variant) {
        String message;
        if (!isReleaseOthersEnabled()) {
            message = "release disabled (singleModel OFF, prop releaseOthers!=1, no /sdcard/.ocr_release_others), keep all engines";
        } else {
            // A pool thread is recognised by the pool- prefix that default executor thread names
            // carry.
            String name = Thread.currentThread().getName();
            boolean onPoolThread = StringUtils.startsWith(name, "pool-", false);
            ExecutorService executorService = OcrHttpServer.sharedExecutor;
            ThreadPoolExecutor threadPoolExecutor = executorService instanceof ThreadPoolExecutor ? (ThreadPoolExecutor) executorService : null;
            // If the shared executor is not a ThreadPoolExecutor, activity is taken as 0. Example:
            // from thread pool-1-thread-2 with 1 active task, 1 <= 1 and engines are released;
            // with 2 active, or from the main thread with 1 active, the release is skipped.
            int activeCount = threadPoolExecutor != null ? threadPoolExecutor.getActiveCount() : 0;
            Log.i("OcrMemFix", "releaseOthers th=" + name + " active=" + activeCount + " thr=" + (onPoolThread ? 1 : 0) + " keep=" + variant);
            // A pool thread counts itself as active, so one active task is still idle for it.
            if (activeCount <= (onPoolThread ? 1 : 0)) {
                synchronized (lock) {
                    try {
                        // Every entry except the kept variant is released and removed; a Throwable
                        // from any release ends the sweep silently, leaving the remaining entries
                        // in the map.
                        Iterator it = engines.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            if (entry.getKey() != variant) {
                                OcrEngine ocrEngine = (OcrEngine) entry.getValue();
                                if (ocrEngine != null) {
                                    ocrEngine.release();
                                }
                                it.remove();
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
                return;
            }
            message = "skip release: engine busy";
        }
        Log.i("OcrMemFix", message);
    }

    /**
     * Unlike releaseOthers, this keeps the variant set in OcrConfig rather than one passed in,
     * does the busy check while already holding lock, and notifies listeners itself when something
     * was removed.
     */
    public static void releaseUnusedEngines() {
        synchronized (lock) {
            if (isReleaseOthersEnabled()) {
                String name = Thread.currentThread().getName();
                boolean onPoolThread = StringUtils.startsWith(name, "pool-", false);
                ExecutorService executorService = OcrHttpServer.sharedExecutor;
                ThreadPoolExecutor threadPoolExecutor = executorService instanceof ThreadPoolExecutor ? (ThreadPoolExecutor) executorService : null;
                int activeCount = threadPoolExecutor != null ? threadPoolExecutor.getActiveCount() : 0;
                if (activeCount > (onPoolThread ? 1 : 0)) {
                    Log.i("OcrMemFix", "applySingleModel skip: engine busy (active=" + activeCount + ")");
                    return;
                }
                // If the configured variant is not loaded, no key matches it and every cached
                // engine is released. Example: engines {A, B} with the config naming B unloads A
                // and keeps B.
                ModelVariant current = ModelVariantParser.parse(OcrConfig.modelVariant);
                boolean removed = false;
                try {
                    Iterator it = engines.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (entry.getKey() != current) {
                            OcrEngine ocrEngine = (OcrEngine) entry.getValue();
                            if (ocrEngine != null) {
                                ocrEngine.release();
                            }
                            it.remove();
                            removed = true;
                        }
                    }
                } catch (Throwable unused) {
                }
                if (removed) {
                    Log.i("OcrMemFix", "applySingleModel: 已卸载其它模型，保留 " + current);
                    OcrConfig.notifyListeners();
                } else {
                    Log.i("OcrMemFix", "applySingleModel: 无其它模型需卸载，保留 " + current);
                }
            } else {
                Log.i("OcrMemFix", "applySingleModel: 单模型模式未开启，跳过");
            }
        }
    }
}
