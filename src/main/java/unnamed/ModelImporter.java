/*
 * Handles the result of one content pick for MainActivity, with the branch chosen by type: an
 * image to preview, or a model given as a document tree or as a .zip archive. For models it
 * gathers config.txt text, a .param file's bytes (only the first 8 KiB for archives) and
 * metadata.yaml text, passes them to YoloDetector.detectVersion, and hands the result with a
 * ModelLoader to MainActivity.loadModel. Archives are first copied into a staging folder under the
 * app's files directory and read from there. Failures end in short toasts, apart from the binding
 * check in the image branch.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.galnelin.ncnn.MainActivity;
import com.galnelin.ncnn.YoloDetector;
import com.galnelin.ncnn.databinding.ActivityMainBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.internal.Intrinsics;

public final class ModelImporter implements ResultCallback, ImportTask {
    /**
     * Fixed at construction, so each instance serves one kind of pick.
     */
    public final int type;
    public final MainActivity activity;

    public ModelImporter(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    // 0: picked image, 1: picked model folder, otherwise: picked model zip
    @Override
    public void accept(Object obj) {
        switch (this.type) {
            case 0: {
                Uri uri = (Uri) obj;
                MainActivity mainActivity = this.activity;
                // A null Uri returns silently here, whereas the folder and archive branches show a
                // toast.
                if (uri != null) {
                    Bitmap bitmap;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Keeps the image at its stored pixel size instead of scaling it for
                        // screen density.
                        options.inScaled = false;
                        InputStream openInputStream = mainActivity.getContentResolver().openInputStream(uri);
                        if (openInputStream != null) {
                            try {
                                bitmap = BitmapFactory.decodeStream(openInputStream, null, options);
                            } finally {
                                // The stream is closed, even when decoding throws, before the
                                // fallback, which opens the Uri again through MediaStore.
                                StreamUtils.closeFinally(openInputStream, null);
                            }
                            // A null decode result, which BitmapFactory returns for data it cannot
                            // read, triggers a second attempt through MediaStore.
                            if (bitmap == null) {
                                bitmap = MediaStore.Images.Media.getBitmap(mainActivity.getContentResolver(), uri);
                            }
                        } else {
                            bitmap = null;
                        }
                    } catch (Throwable e) {
                        // Any failure, including errors such as running out of memory, ends in the
                        // same toast as a null decode.
                        bitmap = null;
                    }
                    if (bitmap == null) {
                        Toast.makeText(mainActivity, "图片读取失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // selectedBitmap is what the activity keeps as the picked image;
                        // resultCleared goes back to false with each new pick.
                        mainActivity.selectedBitmap = bitmap;
                        mainActivity.resultCleared = false;
                        ActivityMainBinding activityMainBinding = mainActivity.binding;
                        if (activityMainBinding != null) {
                            activityMainBinding.pageDebug.imageView.setImageBitmap(bitmap);
                            ActivityMainBinding activityMainBinding2 = mainActivity.binding;
                            if (activityMainBinding2 != null) {
                                activityMainBinding2.pageDebug.previewPlaceholder.setVisibility(View.GONE);
                                mainActivity.updatePreview(bitmap);
                                ActivityMainBinding activityMainBinding3 = mainActivity.binding;
                                if (activityMainBinding3 != null) {
                                    // Dropping the adapter empties the results left from the
                                    // previous image.
                                    activityMainBinding3.pageDebug.resultList.setAdapter(null);
                                    ActivityMainBinding activityMainBinding4 = mainActivity.binding;
                                    if (activityMainBinding4 != null) {
                                        activityMainBinding4.pageDebug.status.setText("已选择图片，点击「识别」");
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached only if binding is null at one of the checks above; Kotlin's
                        // helper throws there, so the throw null line is not reached.
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                return;
            }
            case 1: {
                Uri uri = (Uri) obj;
                MainActivity mainActivity = this.activity;
                if (uri == null) {
                    Toast.makeText(mainActivity, "未选择文件夹", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The last path segment of the tree Uri names the model, with model used when it
                // is missing or empty.
                String lastPathSegment = uri.getLastPathSegment();
                if (lastPathSegment == null || lastPathSegment.isEmpty()) {
                    lastPathSegment = "model";
                }
                String modelName = lastPathSegment;
                // Absent config gives an empty string, not null, so loadModel and detectVersion
                // get text either way.
                byte[] configBytes = mainActivity.readEntry(uri, "config.txt");
                String config = configBytes != null ? new String(configBytes, StandardCharsets.UTF_8).trim() : "";
                // Parameter files are tried in order: model.ncnn.param, then yolo11n.param, then
                // the first .param child listed.
                byte[] paramBytes = mainActivity.readEntry(uri, "model.ncnn.param");
                if (paramBytes == null) {
                    paramBytes = mainActivity.readEntry(uri, "yolo11n.param");
                }
                if (paramBytes == null) {
                    // Fall back to the first *.param file found in the picked folder
                    Cursor query = null;
                    try {
                        // getTreeDocumentId accepts only tree Uris; for any other Uri it throws
                        // and the catch below leaves paramBytes null.
                        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                        query = mainActivity.getContentResolver().query(childrenUri, new String[]{"document_id", "_display_name"}, null, null, null);
                        if (query != null) {
                            while (true) {
                                if (!query.moveToNext()) {
                                    paramBytes = null;
                                    break;
                                }
                                // Column 1 is the display name; the suffix test ignores case, so
                                // MODEL.PARAM also matches.
                                String string = query.getString(1);
                                if (string == null || !string.toLowerCase().endsWith(".param")) {
                                    continue;
                                }
                                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, query.getString(0));
                                InputStream openInputStream = mainActivity.getContentResolver().openInputStream(documentUri);
                                // A row whose stream cannot be opened is skipped and the scan
                                // moves to the next child.
                                if (openInputStream != null) {
                                    try {
                                        paramBytes = MainActivity.readStream(openInputStream);
                                    } finally {
                                        openInputStream.close();
                                    }
                                    break;
                                }
                            }
                            // Closed once the loop ends, whether by a match or by running out of
                            // rows.
                            query.close();
                        } else {
                            paramBytes = null;
                        }
                    } catch (Exception e) {
                        // Any error during the listing leaves paramBytes null, so detectVersion is
                        // called with no param data. The listing is closed.
                        paramBytes = null;
                        if (query != null) query.close();
                    }
                }
                byte[] metadataBytes = mainActivity.readEntry(uri, "metadata.yaml");
                // Missing metadata stays null rather than becoming an empty string, unlike config.
                String metadata = metadataBytes != null ? new String(metadataBytes, StandardCharsets.UTF_8) : null;
                // The tree Uri goes to the ModelLoader together with the code 16.
                mainActivity.loadModel(modelName, config, YoloDetector.INSTANCE.detectVersion(paramBytes, metadata, config), new ModelLoader(mainActivity, uri, 16));
                return;
            }
            default: {
                Uri uri = (Uri) obj;
                MainActivity mainActivity = this.activity;
                if (uri == null) {
                    Toast.makeText(mainActivity, "未选择压缩包", Toast.LENGTH_SHORT).show();
                    return;
                }
                String modelName;
                lookup: {
                    try {
                        // The display name from the provider is preferred; a failed or empty query
                        // falls back to the last path segment and then to model, so modelName is
                        // non-null after this block.
                        Cursor query = mainActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                        if (query != null) {
                            if (query.moveToFirst()) {
                                modelName = query.getString(0);
                                query.close();
                                break lookup;
                            }
                            query.close();
                        }
                    } catch (Exception e) {
                    }
                    modelName = uri.getLastPathSegment();
                    if (modelName == null) {
                        modelName = "model";
                    }
                }
                String message;
                // Names are checked case-insensitively, e.g. weights.ZIP passes while weights.tar
                // gets the rejection toast.
                if (modelName != null && !modelName.toLowerCase().endsWith(".zip")) {
                    message = "请选择 .zip 压缩包";
                } else {
                    if (modelName == null || modelName.isEmpty()) {
                        modelName = "model";
                    }
                    if (modelName.toLowerCase().endsWith(".zip")) {
                        // Removes the four-character extension, e.g. Yolo11n.zip becomes Yolo11n,
                        // which is the name passed to loadModel.
                        modelName = modelName.substring(0, modelName.length() - 4);
                    }
                    // Staging folder for copied archives; created on first use.
                    File file = new File(mainActivity.getFilesDir(), "yolo_models/_tmp_inbox");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String safeName = "model";
                    // Each run of path separators, colon, star, question mark, quote, angle
                    // brackets, pipe or whitespace becomes one underscore, and outer underscores
                    // are trimmed: my model: v2 becomes my_model_v2, while *** trims to nothing
                    // and falls back to model.
                    String sanitized = modelName.replaceAll("[\\\\/:*?\"<>|\\s]+", "_").replaceAll("^_+|_+$", "");
                    if (!sanitized.isEmpty()) {
                        safeName = sanitized;
                    }
                    // Archives whose names sanitize alike map to the same staging file.
                    File file2 = new File(file, safeName.concat("_src.zip"));
                    copy: {
                        try {
                            // A null stream, an exception or a zero-length copy all leave the copy
                            // block and show the read-failure toast.
                            InputStream openInputStream = mainActivity.getContentResolver().openInputStream(uri);
                            if (openInputStream == null) {
                                break copy;
                            }
                            try {
                                file2.getParentFile().mkdirs();
                                MainActivity.writeFile(file2, MainActivity.readStream(openInputStream));
                            } finally {
                                openInputStream.close();
                            }
                            if (!file2.exists() || file2.length() <= 0) {
                                break copy;
                            }
                        } catch (Exception e) {
                            break copy;
                        }
                        // From here on the entries are read from the staged copy, not from the
                        // Uri.
                        byte[] configBytes = MainActivity.readZipEntry(file2, "config.txt");
                        String config = configBytes != null ? new String(configBytes, StandardCharsets.UTF_8).trim() : "";
                        byte[] paramBytes = null;
                        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file2))) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            while (true) {
                                ZipEntry nextEntry = zipInputStream.getNextEntry();
                                if (nextEntry == null) {
                                    zipInputStream.close();
                                    break;
                                }
                                // Only the first entry whose name ends in .param, in any letter
                                // case, is used; later ones are never looked at.
                                if (nextEntry.getName().toLowerCase().endsWith(".param")) {
                                    // Only the first 8 KiB of the .param entry are read
                                    int i = 0;
                                    while (true) {
                                        int read = zipInputStream.read(buffer);
                                        // The cap works by tracking bytes read: reads of 5000 and
                                        // then 5000 write 5000 and then 3192, after which i is
                                        // 10000 and the loop stops with 8192 bytes kept.
                                        if (read <= 0 || i >= 8192) {
                                            break;
                                        }
                                        int length = 8192 - i;
                                        if (length > read) {
                                            length = read;
                                        }
                                        byteArrayOutputStream.write(buffer, 0, length);
                                        i += read;
                                    }
                                    zipInputStream.closeEntry();
                                    zipInputStream.close();
                                    paramBytes = byteArrayOutputStream.toByteArray();
                                    break;
                                }
                                zipInputStream.closeEntry();
                            }
                        } catch (Exception e) {
                            // A corrupt archive or read error leaves paramBytes null; an archive
                            // with no .param entry also ends with null.
                            paramBytes = null;
                        }
                        byte[] metadataBytes = MainActivity.readZipEntry(file2, "metadata.yaml");
                        // The staged file, not the original Uri, goes to the ModelLoader, with the
                        // code 17.
                        mainActivity.loadModel(modelName, config, YoloDetector.INSTANCE.detectVersion(paramBytes, metadataBytes != null ? new String(metadataBytes, StandardCharsets.UTF_8) : null, config), new ModelLoader(mainActivity, file2, 17));
                        return;
                    }
                    message = "压缩包读取失败";
                }
                Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
