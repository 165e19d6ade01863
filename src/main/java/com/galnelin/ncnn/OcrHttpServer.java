package com.galnelin.ncnn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OcrEngineCache;
import unnamed.OcrPermissionHelper;
import unnamed.OcrResult;

/**
 * The local HTTP listener of OcrHttpService. The service opens {@link #serverSocket} and sets
 * {@link #running}; TaskRunnable3 kind 10 is the accept loop, which hands each socket to
 * {@link #handleConnection} on {@link #executor} (RunnableTask kind 2). One HTTP/1.1 request per
 * connection, answered with JSON; the routes mirror the Auto.js plug-in's actions.
 */
public final class OcrHttpServer {

    /**
     * The executor of the newest server. OcrEngineCache reads its active count to tell whether an
     * engine is busy; its threads carry the "pool-" names by which OcrEngineCache knows them.
     */
    public static volatile ExecutorService sharedExecutor;

    public final Context context;
    public final int port;
    public final ExecutorService executor;
    public volatile boolean running;
    public volatile ServerSocket serverSocket;

    public OcrHttpServer(Context context, int port) {
        this.context = context;
        this.port = port;
        this.executor = Executors.newCachedThreadPool();
        sharedExecutor = executor;
    }

    /** A status code and the JSON body that goes with it. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Reads one request, answers it and closes the socket. */
    public void handleConnection(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            int contentLength = 0;
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    contentLength = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[contentLength];
            int read = 0;
            while (read < contentLength) {
                int n = in.read(body, read, contentLength - read);
                if (n < 0) break;
                read += n;
            }
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            String query = q >= 0 ? target.substring(q + 1) : "";
            Reply reply;
            try {
                reply = route(method, path, query, new String(body, 0, read, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                reply = error(400, "bad json: " + e.getMessage());
            } catch (Throwable t) {
                // An engine that fails to load throws with OcrEngineCache.lastError as its message.
                Log.e("OcrHttpServer", "request failed: " + method + " " + path, t);
                reply = error(500, t.getMessage() != null ? t.getMessage() : t.toString());
            }
            write(socket.getOutputStream(), reply);
        } catch (Exception e) {
            Log.w("OcrHttpServer", "connection failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Routes by method and path (query: the raw text after '?'); an unknown pair is 404. */
    Reply route(String method, String path, String query, String body) throws Exception {
        switch (method + " " + path) {
            case "GET /ready":
                return ready();
            case "POST /ocr":
                return ocr(new JSONObject(body));
            case "POST /yolo":
                return yolo(new JSONObject(body));
            case "GET /version":
                return version();
            case "GET /web/open":
                return webOpen(query);
            case "GET /web/close":
                WebViewWindow.close();
                return ok(new JSONObject().put("data", "closed"));
            default:
                return error(404, "not found: " + method + " " + path);
        }
    }

    /** Warms the TINY engine; a load failure is only logged, as in the plug-in's "ready". */
    private Reply ready() throws JSONException {
        try {
            if (OcrEngineCache.getOrCreateEngine(context, ModelVariant.TINY) == null) {
                Log.w("OcrPipeline", "warmUp failed variant=" + ModelVariant.TINY + ": " + OcrEngineCache.lastError);
            }
        } catch (Throwable t) {
            Log.w("OcrPipeline", "warmUp failed variant=" + ModelVariant.TINY, t);
        }
        return ok(new JSONObject().put("ready", true));
    }

    private Reply ocr(JSONObject req) throws JSONException {
        boolean fromPath = !req.optString("path").isEmpty();
        Bitmap bmp = decodeImage(req);
        if (bmp == null) return imageError(req);
        try {
            boolean high = req.optBoolean("high", false);
            ModelVariant variant = ModelVariant.INSTANCE.parse(req.optString("variant", "tiny"));
            // The plug-in's rects parsing and result JSON, so the two surfaces agree.
            List<int[]> rects = OcrAutoJsPluginService.parseRects(req.optString("rects"));
            List<OcrResult> results = OcrPermissionHelper.recognizeText(
                    context, bmp, high, variant, rects, "HTTP", fromPath ? "路径图片" : "base64");
            return new Reply(200, "{\"data\":" + OcrAutoJsPluginService.toJson(results) + "}");
        } finally {
            bmp.recycle();
        }
    }

    /** Every loaded model, or only "model"; the answer has YoloResultWriter's shape. */
    private Reply yolo(JSONObject req) throws JSONException {
        Bitmap bmp = decodeImage(req);
        if (bmp == null) return imageError(req);
        try {
            float conf = (float) req.optDouble("conf", 0.25);
            float iou = (float) req.optDouble("iou", 0.45);
            String model = req.optString("model", null);
            Set<String> names = model == null ? null : Collections.singleton(model);
            Map<String, List<YoloDetector.YoloBox>> boxes =
                    YoloDetector.INSTANCE.detectAll(bmp, conf, iou, names);
            return new Reply(200, YoloResultWriter.buildJson(System.currentTimeMillis(), boxes, 0));
        } finally {
            bmp.recycle();
        }
    }

    private Reply version() throws JSONException {
        String ver = "1.0";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null && !name.isEmpty()) ver = name;
        } catch (Exception ignored) {
        }
        return ok(new JSONObject().put("data", ver));
    }

    /**
     * Asks for the overlay permission through WebPermissionActivity when it is missing (waiting on
     * OcrPermissionHelper's latch), then opens the window with url on the main thread.
     */
    private Reply webOpen(String query) throws Exception {
        String url = null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("url=")) url = java.net.URLDecoder.decode(pair.substring(4), "UTF-8");
        }
        if (url == null || url.isEmpty()) return error(400, "'url' required");
        if (!OcrPermissionHelper.requestOverlayPermission(context, 60_000L)) {
            return error(403, "悬浮窗权限被拒绝");
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new unnamed.TaskRunnable3(20, url));
        return ok(new JSONObject().put("data", "opened"));
    }

    /** "path" first, as in the plug-in, else "image" (base64, a data-URI prefix allowed); null if nothing decodes. */
    private static Bitmap decodeImage(JSONObject req) {
        String path = req.optString("path");
        if (!path.isEmpty()) return BitmapFactory.decodeFile(path);
        String image = req.optString("image");
        return image.isEmpty() ? null : OcrAutoJsPluginService.decodeBase64(image);
    }

    private static Reply imageError(JSONObject req) throws JSONException {
        if (req.optString("image").isEmpty() && req.optString("path").isEmpty()) {
            return error(400, "'path' or 'image' (base64) required");
        }
        return error(400, "image could not be decoded");
    }

    private static Reply ok(JSONObject json) {
        return new Reply(200, json.toString());
    }

    private static Reply error(int status, String message) {
        try {
            return new Reply(status, new JSONObject().put("error", message).toString());
        } catch (JSONException e) {
            return new Reply(status, "{}");
        }
    }

    private static void write(OutputStream out, Reply reply) throws IOException {
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + reply.status + " " + reason(reply.status) + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return "Internal Server Error";
        }
    }

    /** One header line without its CRLF; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            if (b != '\r') line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        return line.toString("UTF-8");
    }
}
