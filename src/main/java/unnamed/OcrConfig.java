package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * OCR 运行时配置；端口与单模型开关从 SharedPreferences 读取。
 */
public abstract class OcrConfig {

    public static volatile boolean initialized = false;
    public static volatile String modelVariant = "tiny";
    public static volatile String qualityLevel = "high";
    public static volatile boolean singleModel = true;
    public static volatile int port = 9530;
    public static volatile String selectedModel = null;
    public static Context appContext = null;

    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    /** True while OcrHttpService is switched on (OcrServiceState.isServiceEnabled is this flag). */
    public static volatile boolean running = false;
    /** Why the HTTP listener last failed to start; null once it starts. */
    public static volatile String startupError = null;

    /**
     * Only the first call reads preferences; later calls are ignored whatever context they pass. A
     * saved port of 0 or less keeps 9530.
     */
    public static void init(Context ctx){
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        if (appContext != null) return;
        appContext = ctx;
        SharedPreferences prefs = ctx.getSharedPreferences("ocr_config", Context.MODE_PRIVATE);
        int savedPort = prefs.getInt("port", 0);
        if (savedPort > 0) port = savedPort;
        // Without a stored key, singleModel keeps its default of true.
        if (prefs.contains("single_model")) {
            singleModel = prefs.getBoolean("single_model", true);
        }
    }

    /** Reads the preferences again, whether or not init ran before. */
    public static void refresh(Context ctx){
        appContext = null;
        init(ctx);
    }

    /**
     * Tells the listeners the service was switched off; the caller clears running first (as
     * OcrHttpService's own STOP path does before notifyStateChanged).
     */
    public static void shutdown(){
        notifyListeners();
    }

    public static void resetUserStopped(Context ctx){
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // apply writes to disk asynchronously.
        ctx.getSharedPreferences("ocr_config", Context.MODE_PRIVATE).edit().putBoolean("user_stopped", false).apply();
    }

    public static void notifyListeners(){
        // CopyOnWriteArrayList iterates a snapshot. Listeners added or removed during this loop do
        // not affect it and cause no ConcurrentModificationException.
        Iterator it = listeners.iterator();
        while(it.hasNext()){
            Object o = it.next();
            Function0 l = (Function0)o;
            try{
                l.invoke();
            }catch(Throwable e){
                // a failing listener must not stop the others
            }
        }
    }

    public static void setModelVariant(String variant){
        // Listeners run only when the value changes, synchronously on the calling thread.
        if (!modelVariant.equals(variant)) {
            modelVariant = variant;
            notifyListeners();
        }
    }

    public static void setQualityLevel(String level){
        if (!qualityLevel.equals(level)) {
            qualityLevel = level;
            notifyListeners();
        }
    }
}
