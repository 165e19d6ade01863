package com.galnelin.ncnn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.service.voice.VoiceInteractionService;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;
import android.util.Log;

import unnamed.StreamUtils;
import unnamed.TaskRunnable3;

/**
 * The digital-assistant service of the ASSISTANT capture type. Once the app is the default
 * assistant, the system keeps it bound; each showSession(…, SHOW_WITH_SCREENSHOT) gives the session
 * one screenshot, which goes to StreamUtils.listener (TaskRunnable3 kind 9).
 */
public class OcrAssistantService extends VoiceInteractionService {
    /** The running service; null until the system has bound it (made it ready). */
    public static volatile OcrAssistantService instance;
    /** The session currently shown, hidden again by AppUtils.cancelAssistantCapture. */
    public static volatile VoiceInteractionSession session;

    @Override
    public void onReady() {
        super.onReady();
        instance = this;
        StreamUtils.assistantActive = true;
        Log.i("OcrAssistant", "onReady");
    }

    @Override
    public void onShutdown() {
        instance = null;
        StreamUtils.assistantActive = false;
        super.onShutdown();
    }

    /** Creates the sessions named in res/xml/assistant_interaction.xml. */
    public static class SessionService extends VoiceInteractionSessionService {
        @Override
        public VoiceInteractionSession onNewSession(Bundle args) {
            return new Session(this);
        }
    }

    /** A session without a window: it only takes the screenshot and hides again. */
    public static class Session extends VoiceInteractionSession {
        public Session(android.content.Context context) {
            super(context);
        }

        @Override
        public void onShow(Bundle args, int showFlags) {
            super.onShow(args, showFlags);
            session = this;
        }

        @Override
        public void onHide() {
            if (session == this) {
                session = null;
            }
            super.onHide();
        }

        @Override
        public void onHandleScreenshot(Bitmap screenshot) {
            // null when the system refused the screenshot (e.g. a secure window is on top).
            if (screenshot != null) {
                // The system keeps the screenshot it passes; the listener gets its own copy.
                new TaskRunnable3(9, screenshot.copy(Bitmap.Config.ARGB_8888, false)).run();
            }
            hide();
        }
    }
}
