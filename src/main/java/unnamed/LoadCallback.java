/*
 * Receives an asset loader's coded results with payloads, and its finished signal.
 */
package unnamed;

import java.io.Serializable;

public interface LoadCallback {
    void onResult(int result, Serializable data);

    void onFinished();
}
