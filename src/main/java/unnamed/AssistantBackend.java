package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.service.voice.VoiceInteractionService;

import com.galnelin.ncnn.OcrAssistantService;

/**
 * ASSISTANT capture: frames are the assistant session's screenshots (OcrAssistantService), fed
 * through StreamUtils.listener while a FrameLoop keeps asking for them. isReady() is the one check
 * "this app is the default digital assistant".
 */
public final class AssistantBackend implements CaptureBackend {
    public final Context context;
    private FrameLoop loop;

    public AssistantBackend(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        try {
            return VoiceInteractionService.isActiveService(context, new ComponentName(context, OcrAssistantService.class));
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void start(FrameListener listener) {
        StreamUtils.listener = listener;
        FrameLoop l = new FrameLoop();
        loop = l;
        l.start();
    }

    @Override
    public void stop() {
        if (loop != null) {
            loop.stop();
            loop = null;
        }
        StreamUtils.listener = null;
    }

    /** The assistant's screenshot is taken as the screen is shown. */
    @Override
    public boolean isOriented() {
        return true;
    }

    @Override
    public CaptureType captureType() {
        return CaptureType.ASSISTANT;
    }
}
