/*
 * Answers Auto.js plugin calls by dispatching on the action string in onRemoteCall. "ocr" decodes
 * a Bitmap from a file path or from base64 text, and "recognizeImage" takes a Bitmap handed over
 * directly. Both funnel into runOcr, which reads high, variant and rects, runs recognition and
 * returns the results as a JSON string under "data". Storage access is checked through
 * hasAllFilesAccess. On API 30+, requestAllFilesAccess opens the system all-files page when a path
 * file is missing, unreadable or undecodable, or when "storagePermission" asks for it. Parameters
 * are read leniently through optBoolean and optString, which fall back to their defaults when a
 * key is missing or the map is null.
 */
package com.galnelin.ncnn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.autojs.plugin.sdk.PluginService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorWrapper;
import unnamed.OcrEngineCache;
import unnamed.OcrPermissionHelper;
import unnamed.OcrResult;
import unnamed.ResultUtils;

/**
 * 给 Auto.js 用的 OCR 插件服务（autojs-plugin SDK 方式）。
 *
 * action 协议：
 *   "ready"             无参 → {"ready": true}（预热引擎）
 *   "ocr"               参数 {path: "<图片路径>", image: "<base64>", high: false, variant: "tiny", rects: "[[...],...]"} → {"data": "[...]"}
 *   "recognizeImage"    参数 {bitmap: <Bitmap>, high: true, variant: "tiny", rects: "..."} → {"data": "[...]"}
 *                       （脚本侧用 img.getBitmap() 取得 Bitmap）
 *   "storagePermission" 参数可选 {request: boolean, default true}
 *                       → {"granted": boolean}；缺权限时主动拉起系统「所有文件访问」授权页
 *   "version"           无参 → {"data": "<versionName>"}
 */
public class OcrAutoJsPluginService extends PluginService {

    private static final String TAG = "OcrPlugin";

    /**
     * Every call is logged with its parameter keys first. If even reading keySet throws, the call
     * ends with an error Result instead of dispatching. Unknown actions get Result.notImplemented.
     */
    @Override
    public Result onRemoteCall(String action, Map<String, Object> params, RemoteCallback callback) {
        String keys;
        try {
            keys = params == null ? "null" : String.valueOf(params.keySet());
        } catch (Throwable t) {
            Log.e(TAG, "onRemoteCall failed", t);
            return new Result("ocr plugin error: " + t);
        }
        Log.i(TAG, "onRemoteCall action=" + action + " keys=" + keys);
        switch (action) {
            case "ready": {
                // 预热引擎；失败只记日志
                ModelVariant variant = ModelVariant.TINY;
                Object warmUp;
                // Warm-up failures never reach the script. A throw is wrapped in ErrorWrapper and
                // the outcome is passed to ResultUtils.exceptionOrNull. A non-null throwable is
                // only logged, so "ready" answers true either way. Only the TINY variant is
                // warmed.
                try {
                    warmUp = OcrEngineCache.getOrCreateEngine(this, variant);
                } catch (Throwable t) {
                    warmUp = new ErrorWrapper(t);
                }
                Throwable error = ResultUtils.exceptionOrNull(warmUp);
                if (error != null) {
                    Log.w("OcrPipeline", "warmUp failed variant=" + variant, error);
                }
                return new Result(Collections.singletonMap("ready", Boolean.TRUE));
            }
            case "ocr":
                return doOcr(params);
            case "recognizeImage":
                return doRecognizeImage(params);
            case "storagePermission": {
                // granted is captured before any request, so the reply reports the state at call
                // time. The settings page opens only when access is missing and request is not
                // false; for example, {request: false} merely checks.
                boolean granted = hasAllFilesAccess();
                if (!granted && optBoolean(params, "request", true)) {
                    requestAllFilesAccess();
                }
                Map<String, Object> out = new HashMap<>();
                out.put("granted", granted);
                return new Result(out);
            }
            case "version": {
                // Falls back to "1.0" when the package lookup throws or versionName is null or
                // empty.
                String ver = "1.0";
                try {
                    android.content.pm.PackageInfo pi =
                            getPackageManager().getPackageInfo(getPackageName(), 0);
                    if (pi != null && pi.versionName != null && !pi.versionName.isEmpty())
                        ver = pi.versionName;
                } catch (Exception ex) { /* 保底 */ }
                return new Result(Collections.singletonMap("data", ver));
            }
            default:
                return Result.notImplemented(action);
        }
    }

    /* ==================== Bitmap 入口 ==================== */

    /**
     * 直接处理 Bitmap：脚本先 img.getBitmap() 拿到 Bitmap，再传过来。
     * 参数：bitmap / high / variant / rects（image/path 不需要）
     */
    private Result doRecognizeImage(Map<String, Object> p) {
        // When no "bitmap" key holds it, the first Bitmap met while iterating the map values is
        // used, so a Bitmap passed under another key still works.
        Bitmap b = (Bitmap) p.get("bitmap");
        if (b == null) {
            for (Object v : p.values()) {
                if (v instanceof Bitmap) { b = (Bitmap) v; break; }
            }
        }
        if (b == null) {
            return new Result("recognizeImage 需要一个 Bitmap 参数（图片对象），"
                    + "例如：ocr.recognizeImage(img.getBitmap()) 或 ocr.recognizeImage({bitmap: img.getBitmap(), high: true, variant: 'tiny'})");
        }
        // 包一层到统一的参数对象
        Map<String, Object> m = new HashMap<>();
        // high defaults to true here while runOcr defaults it to false. So bitmap calls without
        // high use the high setting, and path or base64 calls do not. rects is copied only when
        // non-empty.
        m.put("high", optBoolean(p, "high", true));
        m.put("variant", optString(p, "variant", "tiny"));
        String rects = optString(p, "rects", null);
        if (rects != null && !rects.isEmpty()) m.put("rects", rects);
        // The Bitmap belongs to the caller and is not recycled here, unlike the ones doOcr decodes
        // itself.
        return runOcr(b, m, "bitmap");
    }

    /**
     * API 30+ 返回 App 是否持有「所有文件访问」权限，判断出错时返回 false；
     * 更低版本返回 true。
     */
    private boolean hasAllFilesAccess() {
        // VERSION_CODES.R is API 30; a throw from the check counts as no access.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            try {
                return android.os.Environment.isExternalStorageManager();
            } catch (Throwable ignored) {
                return false;
            }
        }
        // Android 10 及以下没有该权限：直接放行
        return true;
    }

    /* ==================== path / image 解码入口 ==================== */

    /**
     * 解析参数：
     *  - 优先 path（App 自己能读的绝对路径，需「所有文件访问权限」）
     *  - 其次 image base64（给小图用）
     */
    private Result doOcr(Map<String, Object> p) {
        Object img = p.get("image");
        String path = optString(p, "path", null);

        // path wins over image when both are given. A non-empty path never falls through to the
        // base64 branch, even when it fails.
        if (path != null && !path.isEmpty()) {
            File f = new File(path);
            // Without all-files access, a missing file may only be invisible to the app. So the
            // settings page is opened and the script is told to grant access and rerun. With
            // access held, the file really is absent.
            if (!f.exists()) {
                if (!hasAllFilesAccess()) {
                    requestAllFilesAccess();
                    return new Result("ocr: 缺少「所有文件访问权限」，已为你拉起系统授权页，"
                            + "请找到「" + appLabel() + "」并打开开关，然后重新运行脚本。path=" + path);
                }
                return new Result("ocr: 文件不存在 path=" + path);
            }
            if (!f.canRead()) {
                if (!hasAllFilesAccess()) {
                    requestAllFilesAccess();
                    return new Result("ocr: 文件不可读（缺少「所有文件访问权限」），已拉起系统授权页，开启后重新运行脚本。path=" + path);
                }
                return new Result("ocr: 文件不可读 path=" + path);
            }
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp == null) {
                // A null decode while access is missing is again treated as a permission problem.
                // The logged size shows whether the file was empty (0) or held bytes that did not
                // decode.
                Log.w(TAG, "decodeFile returned null: " + path + " size=" + f.length());
                if (!hasAllFilesAccess()) {
                    requestAllFilesAccess();
                    return new Result("ocr: 图片解码失败（缺少「所有文件访问权限」），已拉起系统授权页。path=" + path);
                }
                return new Result("ocr: 图片解码失败，文件可能损坏或不是图片。path=" + path + " size=" + f.length());
            }
            // The decoded Bitmap is recycled in finally, after runOcr has returned its Result or
            // thrown.
            try {
                return runOcr(bmp, p, "路径图片");
            } finally {
                bmp.recycle();
            }
        }

        // A non-String image value, such as a number, skips this branch and ends in the
        // missing-argument error.
        if (img instanceof String) {
            Bitmap bmp = decodeBase64((String) img);
            if (bmp == null) {
                return new Result("ocr: base64 解码失败（内容非法或图片过大超出 AIDL 1MB 事务限制，请改用 path）");
            }
            try {
                return runOcr(bmp, p, "base64");
            } finally {
                bmp.recycle();
            }
        }

        return new Result("ocr: 请提供 'path'(图片文件路径，推荐) 或 'image'(base64，仅小图兜底)");
    }

    /* ==================== 共用 OCR 主体 ==================== */

    private Result runOcr(Bitmap bmp, Map<String, Object> p, String sourceTag) {
        boolean high = optBoolean(p, "high", false);
        // The variant text, "tiny" by default, is handed to ModelVariant.INSTANCE.parse. rects
        // stays null when the key is absent or empty.
        ModelVariant variant = ModelVariant.INSTANCE.parse(optString(p, "variant", "tiny"));
        List<int[]> rects = null;
        String rs = optString(p, "rects", null);
        if (rs != null && !rs.isEmpty()) rects = parseRects(rs);

        List<OcrResult> results = OcrPermissionHelper.recognizeText(
                this, bmp, high, variant, rects, "插件", sourceTag);

        Map<String, Object> out = new HashMap<>();
        // data holds a JSON array serialised as text, not an array object, so scripts parse it
        // themselves.
        out.put("data", toJson(results));
        return new Result(out);
    }

    static Bitmap decodeBase64(String imgStr) {
        // Everything up to the first comma is dropped, so data-URL input like
        // "data:image/png;base64,XXXX" decodes as "XXXX". Plain base64 has no comma and is kept
        // whole.
        int i = imgStr.indexOf(',');
        if (i >= 0) imgStr = imgStr.substring(i + 1);
        try {
            // Bad base64 throws IllegalArgumentException, which is caught below. Bytes that are
            // not an image make decodeByteArray return null. Both cases reach the caller as null.
            byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable t) {
            Log.w(TAG, "base64 decode failed: " + t);
            return null;
        }
    }

    /**
     * 缺权限时提示文案里用的 App 显示名；拿不到就退回包名。
     */
    private String appLabel() {
        try {
            return getApplicationInfo().loadLabel(getPackageManager()).toString();
        } catch (Throwable ignored) {
            return getPackageName();
        }
    }

    /**
     * Strings go through Boolean.parseBoolean, so only "true" in any case is true and "1" is
     * false. Numbers are truncated by intValue, so 2 is true and 0.5 is false.
     */
    private boolean optBoolean(Map<String, Object> p, String key, boolean def) {
        if (p == null) return def;
        Object o = p.get(key);
        if (o instanceof Boolean) return (boolean) o;
        if (o instanceof String) return Boolean.parseBoolean((String) o);
        if (o instanceof Number) return ((Number) o).intValue() != 0;
        return def;
    }

    private String optString(Map<String, Object> p, String key, String def) {
        if (p == null) return def;
        Object o = p.get(key);
        // Any non-null value is stringified, so a number 3 becomes "3". Only a missing key or a
        // null value gives def.
        return o == null ? def : String.valueOf(o);
    }

    /* ==================== 内部辅助 ==================== */

    static String toJson(List<OcrResult> results) {
        JSONArray ja = new JSONArray();
        // Each result becomes {text, score, box}, and a null box gives an empty array. A
        // JSONException keeps the fields written so far, and the item is still appended.
        for (OcrResult r : results) {
            JSONObject item = new JSONObject();
            try {
                item.put("text", r.text);
                item.put("score", r.score);
                JSONArray box = new JSONArray();
                if (r.box != null) {
                    for (float v : r.box) box.put(v);
                }
                item.put("box", box);
            } catch (JSONException ignored) {}
            ja.put(item);
        }
        return ja.toString();
    }

    /**
     * 解析二维 JSON 整数数组；格式出错时返回已解析出的部分。
     */
    static List<int[]> parseRects(String json) {
        List<int[]> rects = new ArrayList<>();
        try {
            // Inner arrays are taken at any length: "[[1,2,3,4],[5,6]]" gives two arrays of length
            // 4 and 2. For [[1,2],"x"], getJSONArray fails on the second element, so only [1,2] is
            // returned. Text that is not a JSON array gives an empty list.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONArray r = arr.getJSONArray(i);
                int[] rect = new int[r.length()];
                for (int j = 0; j < r.length(); j++) rect[j] = r.getInt(j);
                rects.add(rect);
            }
        } catch (JSONException e) { /* 忽略 */ }
        return rects;
    }

    /**
     * 直接拉起「所有文件访问权限」系统授权页（ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION）。
     * 从 Service 拉 Activity 需要 FLAG_ACTIVITY_NEW_TASK。API 30 以下不做任何事。
     */
    private void requestAllFilesAccess() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) return;
        try {
            // The intent targets package com.galnelin.ncnn by name, and the broadcast fallback
            // below is limited to the same package.
            Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            i.setData(android.net.Uri.parse("package:com.galnelin.ncnn"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            Log.i(TAG, "started all-files access settings page directly");
        } catch (Throwable t) {
            // 直接拉起失败：退回发送 SHOW_STORAGE 广播
            try {
                sendBroadcast(new Intent("com.galnelin.ncnn.action.SHOW_STORAGE")
                        .setPackage("com.galnelin.ncnn"));
                Log.i(TAG, "direct start failed, broadcast SHOW_STORAGE as fallback");
            } catch (Throwable t2) {
                Log.w(TAG, "all-files access request failed: " + t2);
            }
        }
    }
}
