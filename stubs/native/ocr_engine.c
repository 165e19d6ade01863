/*
 * STAND-IN for the app's native engine libocr_engine.so (not part of this project).
 *
 * The real library runs PP-OCRv6 and YOLO models with NCNN from encrypted assets; neither NCNN nor
 * the models are available here. This file implements only the JNI methods that the Kotlin code
 * calls, loaded by System.loadLibrary("ocr_engine"):
 *
 *  - com.galnelin.ncnn.OcrEngine: nativeInit, nativeRunDetFromBitmap, nativeRunRecBatchFromBitmap,
 *    nativeRelease. OCR is handed on to Debian's libtesseract (language "eng"): detection gives one
 *    quad per text line of Tesseract's layout analysis, recognition reads each quad's bounding
 *    rectangle and reports its text and mean confidence (0..1). The model asset names are ignored.
 *  - com.galnelin.ncnn.YoloDetector: nativeLoadYolo, nativeDetect, nativeReleaseYolo. A plain
 *    detector from the picture's own pixels, not a neural network: the load accepts only param
 *    text that begins with the NCNN magic line 7767517 and keeps the class count and imgsz; each
 *    connected region of pixels that differ from the background colour (the most common colour)
 *    becomes one box {x1, y1, x2, y2, score, classId} with score = the share of the box the region
 *    fills and classId 0; boxes under the score threshold are dropped and overlaps above the IoU
 *    threshold are suppressed. Pictures larger than imgsz are sampled down to imgsz first.
 *
 * Pixels are read from android.graphics.Bitmap through getWidth/getHeight/getPixels.
 * Built by build.sh with gcc and `pkg-config tesseract lept`.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

/* ---------------------------------------------------------------- Bitmap pixels */

/* Returns a malloc'd ARGB array of *w x *h pixels, or NULL. */
static jint *read_pixels(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (!getWidth || !getHeight || !getPixels) return NULL;
    *w = (*env)->CallIntMethod(env, bitmap, getWidth);
    *h = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env) || *w <= 0 || *h <= 0) return NULL;
    jintArray arr = (*env)->NewIntArray(env, *w * *h);
    if (!arr) return NULL;
    (*env)->CallVoidMethod(env, bitmap, getPixels, arr, 0, *w, 0, 0, *w, *h);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint *px = malloc(sizeof(jint) * (size_t)*w * (size_t)*h);
    if (px) (*env)->GetIntArrayRegion(env, arr, 0, *w * *h, px);
    (*env)->DeleteLocalRef(env, arr);
    return px;
}

static unsigned char *to_gray(const jint *px, int n) {
    unsigned char *g = malloc((size_t)n);
    if (!g) return NULL;
    for (int i = 0; i < n; i++) {
        unsigned int c = (unsigned int)px[i];
        g[i] = (unsigned char)((((c >> 16) & 255) * 299 + ((c >> 8) & 255) * 587 + (c & 255) * 114) / 1000);
    }
    return g;
}

/* ---------------------------------------------------------------- OCR (Tesseract) */

typedef struct {
    TessBaseAPI *api;
    pthread_mutex_t lock; /* one Tesseract instance serves one call at a time */
} OcrHandle;

JNIEXPORT jlong JNICALL Java_com_galnelin_ncnn_OcrEngine_nativeInit(
        JNIEnv *env, jobject thiz, jobject mgr, jstring detParam, jstring detBin, jstring recParam,
        jstring recBin, jstring recVocab, jint numThreads, jboolean bgr, jint flags) {
    OcrHandle *h = calloc(1, sizeof(OcrHandle));
    if (!h) return 0;
    h->api = TessBaseAPICreate();
    if (TessBaseAPIInit3(h->api, NULL, "eng") != 0) {
        TessBaseAPIDelete(h->api);
        free(h);
        return 0;
    }
    pthread_mutex_init(&h->lock, NULL);
    return (jlong)(intptr_t)h;
}

JNIEXPORT void JNICALL Java_com_galnelin_ncnn_OcrEngine_nativeRelease(JNIEnv *env, jobject thiz, jlong ptr) {
    OcrHandle *h = (OcrHandle *)(intptr_t)ptr;
    if (!h) return;
    pthread_mutex_lock(&h->lock);
    TessBaseAPIEnd(h->api);
    TessBaseAPIDelete(h->api);
    pthread_mutex_unlock(&h->lock);
    pthread_mutex_destroy(&h->lock);
    free(h);
}

/* Text lines of the picture: writes up to capacity quads (TL, TR, BR, BL) and returns the count. */
JNIEXPORT jint JNICALL Java_com_galnelin_ncnn_OcrEngine_nativeRunDetFromBitmap(
        JNIEnv *env, jobject thiz, jlong ptr, jobject bitmap, jint maxSide, jfloat binThr,
        jfloat boxThr, jfloat unclip, jfloatArray outBuf, jint targetW, jint targetH) {
    OcrHandle *h = (OcrHandle *)(intptr_t)ptr;
    int w, ht;
    if (!h || !outBuf) return 0;
    jint *px = read_pixels(env, bitmap, &w, &ht);
    if (!px) return 0;
    unsigned char *gray = to_gray(px, w * ht);
    free(px);
    if (!gray) return 0;
    int capacity = (*env)->GetArrayLength(env, outBuf) / 8;
    float *out = malloc(sizeof(float) * 8 * (size_t)(capacity > 0 ? capacity : 1));
    int count = 0;
    pthread_mutex_lock(&h->lock);
    TessBaseAPISetPageSegMode(h->api, PSM_AUTO);
    TessBaseAPISetImage(h->api, gray, w, ht, 1, w);
    TessBaseAPISetSourceResolution(h->api, 300);
    TessPageIterator *it = TessBaseAPIAnalyseLayout(h->api);
    if (it && out) {
        do {
            int l, t, r, b;
            if (count >= capacity) break;
            if (!TessPageIteratorBoundingBox(it, RIL_TEXTLINE, &l, &t, &r, &b)) continue;
            float *q = out + count * 8;
            q[0] = l; q[1] = t; q[2] = r; q[3] = t; q[4] = r; q[5] = b; q[6] = l; q[7] = b;
            count++;
        } while (TessPageIteratorNext(it, RIL_TEXTLINE));
    }
    if (it) TessPageIteratorDelete(it);
    TessBaseAPIClear(h->api);
    pthread_mutex_unlock(&h->lock);
    if (out && count > 0) (*env)->SetFloatArrayRegion(env, outBuf, 0, count * 8, out);
    free(out);
    free(gray);
    return count;
}

/*
 * Copy of gray[l..r) x [t..b), scaled up to a height of at least 48 px and framed by a margin of
 * the crop's most common edge shade (Tesseract reads a line poorly when it touches the border).
 */
static unsigned char *padded_crop(const unsigned char *gray, int w, int l, int t, int r, int b, int *cw, int *ch) {
    int sw = r - l, sh = b - t, hist[256] = {0}, bg = 0;
    for (int x = l; x < r; x++) { hist[gray[t * w + x]]++; hist[gray[(b - 1) * w + x]]++; }
    for (int y = t; y < b; y++) { hist[gray[y * w + l]]++; hist[gray[y * w + r - 1]]++; }
    for (int v = 1; v < 256; v++) if (hist[v] > hist[bg]) bg = v;
    int scale = sh < 48 ? (48 + sh - 1) / sh : 1;
    if (scale > 4) scale = 4;
    int pad = sh * scale / 2 + 4;
    *cw = sw * scale + 2 * pad;
    *ch = sh * scale + 2 * pad;
    unsigned char *c = malloc((size_t)*cw * (size_t)*ch);
    if (!c) return NULL;
    memset(c, bg, (size_t)*cw * (size_t)*ch);
    for (int y = 0; y < sh * scale; y++)
        for (int x = 0; x < sw * scale; x++)
            c[(y + pad) * *cw + x + pad] = gray[(t + y / scale) * w + l + x / scale];
    return c;
}

/* Recognizes the bounding rectangle of each quad: text into outTexts, confidence 0..1 into outAvgConfs. */
JNIEXPORT jint JNICALL Java_com_galnelin_ncnn_OcrEngine_nativeRunRecBatchFromBitmap(
        JNIEnv *env, jobject thiz, jlong ptr, jobject bitmap, jfloatArray rectBuf, jint count,
        jint recH, jobjectArray outTexts, jfloatArray outAvgConfs) {
    OcrHandle *h = (OcrHandle *)(intptr_t)ptr;
    int w, ht;
    if (!h || count <= 0) return 0;
    jint *px = read_pixels(env, bitmap, &w, &ht);
    if (!px) return 0;
    unsigned char *gray = to_gray(px, w * ht);
    free(px);
    float *quads = malloc(sizeof(float) * 8 * (size_t)count);
    float *confs = calloc((size_t)count, sizeof(float));
    if (!gray || !quads || !confs) { free(gray); free(quads); free(confs); return 0; }
    (*env)->GetFloatArrayRegion(env, rectBuf, 0, count * 8, quads);
    pthread_mutex_lock(&h->lock);
    TessBaseAPISetPageSegMode(h->api, PSM_SINGLE_BLOCK);
    for (int i = 0; i < count; i++) {
        const float *q = quads + i * 8;
        float x0 = q[0], y0 = q[1], x1 = q[0], y1 = q[1];
        for (int k = 1; k < 4; k++) {
            if (q[k * 2] < x0) x0 = q[k * 2];
            if (q[k * 2] > x1) x1 = q[k * 2];
            if (q[k * 2 + 1] < y0) y0 = q[k * 2 + 1];
            if (q[k * 2 + 1] > y1) y1 = q[k * 2 + 1];
        }
        int l = x0 < 0 ? 0 : (int)x0, t = y0 < 0 ? 0 : (int)y0;
        int r = x1 > w ? w : (int)(x1 + 0.5f), b = y1 > ht ? ht : (int)(y1 + 0.5f);
        char *text = NULL;
        if (r - l >= 2 && b - t >= 2) {
            int cw, ch;
            unsigned char *crop = padded_crop(gray, w, l, t, r, b, &cw, &ch);
            if (crop) {
                TessBaseAPISetImage(h->api, crop, cw, ch, 1, cw);
                TessBaseAPISetSourceResolution(h->api, 300);
                text = TessBaseAPIGetUTF8Text(h->api);
                confs[i] = TessBaseAPIMeanTextConf(h->api) / 100.0f;
                TessBaseAPIClear(h->api);
                free(crop);
            }
        }
        if (text) {
            /* one line of text: inner line breaks become spaces, trailing ones are cut */
            size_t n = strlen(text);
            while (n > 0 && (text[n - 1] == '\n' || text[n - 1] == ' ')) text[--n] = 0;
            for (size_t k = 0; k < n; k++) if (text[k] == '\n') text[k] = ' ';
        }
        jstring s = (*env)->NewStringUTF(env, text ? text : "");
        (*env)->SetObjectArrayElement(env, outTexts, i, s);
        (*env)->DeleteLocalRef(env, s);
        if (text) TessDeleteText(text);
    }
    TessBaseAPIClear(h->api);
    pthread_mutex_unlock(&h->lock);
    (*env)->SetFloatArrayRegion(env, outAvgConfs, 0, count, confs);
    free(gray);
    free(quads);
    free(confs);
    return count;
}

/* ---------------------------------------------------------------- YOLO stand-in */

typedef struct {
    int classCount;
    int imgsz;
} YoloHandle;

JNIEXPORT jlong JNICALL Java_com_galnelin_ncnn_YoloDetector_nativeLoadYolo(
        JNIEnv *env, jobject thiz, jbyteArray param, jbyteArray bin, jstring names, jint imgsz, jstring config) {
    static const char magic[] = "7767517";
    jsize n = param ? (*env)->GetArrayLength(env, param) : 0;
    char head[8] = {0};
    if (n < 7) return 0;
    (*env)->GetByteArrayRegion(env, param, 0, n < 8 ? 7 : 8, (jbyte *)head);
    if (memcmp(head, magic, 7) != 0 || (n >= 8 && head[7] != '\r' && head[7] != '\n')) return 0;
    YoloHandle *h = calloc(1, sizeof(YoloHandle));
    if (!h) return 0;
    /* one class per non-blank line of names; no names gives one class */
    const char *s = names ? (*env)->GetStringUTFChars(env, names, NULL) : NULL;
    int classes = 0, blank = 1;
    for (const char *c = s; c && *c; c++) {
        if (*c == '\n') { if (!blank) classes++; blank = 1; }
        else if (*c != ' ' && *c != '\t' && *c != '\r') blank = 0;
    }
    if (!blank) classes++;
    if (s) (*env)->ReleaseStringUTFChars(env, names, s);
    h->classCount = classes > 0 ? classes : 1;
    h->imgsz = imgsz > 0 ? imgsz : 640;
    return (jlong)(intptr_t)h;
}

JNIEXPORT void JNICALL Java_com_galnelin_ncnn_YoloDetector_nativeReleaseYolo(JNIEnv *env, jobject thiz, jlong handle) {
    free((YoloHandle *)(intptr_t)handle);
}

typedef struct { float x1, y1, x2, y2, score; } Box;

static int by_score_desc(const void *a, const void *b) {
    float d = ((const Box *)b)->score - ((const Box *)a)->score;
    return d > 0 ? 1 : d < 0 ? -1 : 0;
}

static float iou_of(const Box *a, const Box *b) {
    float iw = (a->x2 < b->x2 ? a->x2 : b->x2) - (a->x1 > b->x1 ? a->x1 : b->x1);
    float ih = (a->y2 < b->y2 ? a->y2 : b->y2) - (a->y1 > b->y1 ? a->y1 : b->y1);
    if (iw <= 0 || ih <= 0) return 0;
    float inter = iw * ih;
    return inter / ((a->x2 - a->x1) * (a->y2 - a->y1) + (b->x2 - b->x1) * (b->y2 - b->y1) - inter);
}

#define CHANNEL_TOLERANCE 24

static int differs(unsigned int c, int br, int bg, int bb) {
    return abs((int)((c >> 16) & 255) - br) > CHANNEL_TOLERANCE
        || abs((int)((c >> 8) & 255) - bg) > CHANNEL_TOLERANCE
        || abs((int)(c & 255) - bb) > CHANNEL_TOLERANCE;
}

JNIEXPORT jfloatArray JNICALL Java_com_galnelin_ncnn_YoloDetector_nativeDetect(
        JNIEnv *env, jobject thiz, jlong handle, jobject bitmap, jfloat score, jfloat iou) {
    YoloHandle *h = (YoloHandle *)(intptr_t)handle;
    int w, ht;
    if (!h) return NULL;
    jint *px = read_pixels(env, bitmap, &w, &ht);
    if (!px) return NULL;
    /* sample the picture down so that its long side is at most imgsz */
    int longSide = w > ht ? w : ht;
    int step = (longSide + h->imgsz - 1) / h->imgsz;
    if (step < 1) step = 1;
    int gw = (w + step - 1) / step, gh = (ht + step - 1) / step, n = gw * gh;
    unsigned int *g = malloc(sizeof(unsigned int) * (size_t)n);
    int *hist = calloc(32768, sizeof(int));
    unsigned char *mask = calloc((size_t)n, 1);
    int *stack = malloc(sizeof(int) * (size_t)n);
    Box *boxes = malloc(sizeof(Box) * (size_t)n);
    int nb = 0;
    if (!g || !hist || !mask || !stack || !boxes) goto done;
    for (int y = 0; y < gh; y++)
        for (int x = 0; x < gw; x++) g[y * gw + x] = (unsigned int)px[(y * step) * w + x * step];
    /* background = the most common colour (5 bits a channel) */
    int best = 0;
    for (int i = 0; i < n; i++) {
        unsigned int c = g[i];
        int bin = (int)((((c >> 19) & 31) << 10) | (((c >> 11) & 31) << 5) | ((c >> 3) & 31));
        if (++hist[bin] > hist[best]) best = bin;
    }
    int br = ((best >> 10) & 31) * 8 + 4, bgc = ((best >> 5) & 31) * 8 + 4, bb = (best & 31) * 8 + 4;
    for (int i = 0; i < n; i++) mask[i] = (unsigned char)differs(g[i], br, bgc, bb);
    /* connected regions (4-neighbour), one box each */
    for (int i = 0; i < n; i++) {
        if (mask[i] != 1) continue;
        int sp = 0, area = 0, minx = gw, miny = gh, maxx = -1, maxy = -1;
        stack[sp++] = i;
        mask[i] = 2;
        while (sp > 0) {
            int p = stack[--sp], x = p % gw, y = p / gw;
            area++;
            if (x < minx) minx = x;
            if (x > maxx) maxx = x;
            if (y < miny) miny = y;
            if (y > maxy) maxy = y;
            if (x > 0 && mask[p - 1] == 1) { mask[p - 1] = 2; stack[sp++] = p - 1; }
            if (x + 1 < gw && mask[p + 1] == 1) { mask[p + 1] = 2; stack[sp++] = p + 1; }
            if (y > 0 && mask[p - gw] == 1) { mask[p - gw] = 2; stack[sp++] = p - gw; }
            if (y + 1 < gh && mask[p + gw] == 1) { mask[p + gw] = 2; stack[sp++] = p + gw; }
        }
        float fill = (float)area / (float)((maxx - minx + 1) * (maxy - miny + 1));
        if (fill < score) continue;
        Box *bx = &boxes[nb++];
        bx->x1 = (float)(minx * step);
        bx->y1 = (float)(miny * step);
        bx->x2 = (float)((maxx + 1) * step > w ? w : (maxx + 1) * step);
        bx->y2 = (float)((maxy + 1) * step > ht ? ht : (maxy + 1) * step);
        bx->score = fill;
    }
    /* IoU suppression, highest score first */
    qsort(boxes, (size_t)nb, sizeof(Box), by_score_desc);
    int kept = 0;
    for (int i = 0; i < nb; i++) {
        int keep = 1;
        for (int k = 0; k < kept && keep; k++) if (iou_of(&boxes[k], &boxes[i]) > iou) keep = 0;
        if (keep) boxes[kept++] = boxes[i];
    }
    nb = kept;
done:;
    jfloatArray result = (*env)->NewFloatArray(env, nb * 6);
    if (result && nb > 0) {
        float *flat = malloc(sizeof(float) * 6 * (size_t)nb);
        if (flat) {
            for (int i = 0; i < nb; i++) {
                flat[i * 6] = boxes[i].x1; flat[i * 6 + 1] = boxes[i].y1;
                flat[i * 6 + 2] = boxes[i].x2; flat[i * 6 + 3] = boxes[i].y2;
                flat[i * 6 + 4] = boxes[i].score; flat[i * 6 + 5] = 0.0f;
            }
            (*env)->SetFloatArrayRegion(env, result, 0, nb * 6, flat);
            free(flat);
        }
    }
    free(px); free(g); free(hist); free(mask); free(stack); free(boxes);
    return result;
}
