/*
 * Serializable mutable holder for one string, whose toString gives "null" when text is null.
 */
package unnamed;

import java.io.Serializable;

public final class StringHolder implements Serializable {

    public String text;

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}
