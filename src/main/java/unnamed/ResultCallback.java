package unnamed;

import androidx.activity.result.ActivityResultCallback;

/**
 * An Activity Result API callback that hands the result on to {@link ImportTask#accept}.
 */
public interface ResultCallback extends ActivityResultCallback<Object>, ImportTask {
    @Override
    default void onActivityResult(Object result) {
        accept(result);
    }
}
