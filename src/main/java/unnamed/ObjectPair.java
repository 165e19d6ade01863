/*
 * Holds two references, either of which may be null, with equality and hashing formed from both
 * and text printed as (first, second).
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectPair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public ObjectPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair objectPair = (ObjectPair) obj;
        // Intrinsics.areEqual treats two nulls as equal.
        return Intrinsics.areEqual(this.first, objectPair.first) && Intrinsics.areEqual(this.second, objectPair.second);
    }

    public final int hashCode() {
        Object firstValue = this.first;
        // Null counts as 0, e.g. hashes 2 and 5 give 2 × 31 + 5 = 67.
        int hashCode = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        Object secondValue = this.second;
        return hashCode + (secondValue != null ? secondValue.hashCode() : 0);
    }

    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
