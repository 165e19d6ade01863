/*
 * Sets an Outline's shape to the given convex Path.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlinePathHelper
{
	public static void applyConvexPath(final Outline outline,final Path path)
	{
		outline.setConvexPath(path);
	}
}
