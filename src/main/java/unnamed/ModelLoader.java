/*
 * Imports a named model into YoloDetector off the UI thread, then reports the outcome and
 * refreshes the activity's model lists. load starts a daemon thread that calls importModel, and
 * any exception there counts as a failure. Kind 17 imports the zip File and then deletes it. Any
 * other kind treats source as a document-tree Uri: its direct children are copied into a scratch
 * folder, which is imported and then removed.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Toast;

import com.galnelin.ncnn.MainActivity;
import com.galnelin.ncnn.YoloDetector;

import java.io.File;
import java.io.InputStream;

import kotlin.io.FilesKt;

/**
 * What MainActivity.loadModel runs once the name and version are confirmed. Kind 16 imports the
 * picked model folder (a tree Uri, copied into app storage first), kind 17 the zip copied by
 * ModelImporter. The import runs on a worker thread; the home page is refreshed on the UI thread.
 */
public final class ModelLoader {
    public final MainActivity activity;
    public final Object source;
    public final int kind;

    public ModelLoader(MainActivity activity, Object source, int kind) {
        this.activity = activity;
        this.source = source;
        this.kind = kind;
    }

    public void load(final String name, final String version, final String config) {
        Thread thread = new Thread(() -> {
            boolean ok;
            try {
                ok = importModel(name, version, config);
            } catch (Exception e) {
                ok = false;
            }
            final boolean loaded = ok;
            // The toast and both refreshes run whatever the outcome, so the lists show the state
            // the import left behind.
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, loaded ? "模型已加载：" + name : "模型加载失败：" + name, Toast.LENGTH_SHORT).show();
                activity.reloadModels();
                activity.refreshModelList();
            });
        });
        // Marking the thread as a daemon means it does not hold the process open.
        thread.setDaemon(true);
        thread.start();
    }

    private boolean importModel(String name, String version, String config) throws Exception {
        if (kind == 17) {
            File zip = (File) source;
            boolean ok = YoloDetector.INSTANCE.importModelFromSource(name, zip, version, 640, config);
            // The zip is deleted whether the import returned true or false, but not when
            // importModelFromSource throws.
            zip.delete();
            return ok;
        }
        // Kind 16: copy the folder's files into _tmp_inbox/<name>_dir, then import that folder.
        Uri tree = (Uri) source;
        // Each run of backslash, slash, colon, *, ?, ", <, >, | or whitespace becomes one
        // underscore; for example, "my model:v2" gives "my_model_v2_dir".
        File dir = new File(activity.getFilesDir(), "yolo_models/_tmp_inbox/" + name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_") + "_dir");
        dir.mkdirs();
        try {
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
            Cursor query = activity.getContentResolver().query(children, new String[]{"document_id", "_display_name"}, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    String fileName = query.getString(1);
                    // A child with no display name has no file name to write to, so it is skipped.
                    if (fileName == null) {
                        continue;
                    }
                    InputStream in = activity.getContentResolver().openInputStream(DocumentsContract.buildDocumentUriUsingTree(tree, query.getString(0)));
                    if (in != null) {
                        MainActivity.writeFile(new File(dir, fileName), MainActivity.readStream(in));
                        in.close();
                    }
                }
                query.close();
            }
            return YoloDetector.INSTANCE.importModelFromSource(name, dir, version, 640, config);
        } finally {
            // The scratch folder is removed on success, on failure and when a copy throws.
            FilesKt.deleteRecursively(dir);
        }
    }
}
