package unnamed;

import java.util.Iterator;

/**
 * Iterator of a mode-1 TreeWalker: each element of the source sequence passed through the
 * transformer.
 */
public final class jj implements Iterator {
    public final Iterator source;
    public final m9 transformer;

    public jj(TreeWalker walker) {
        this.source = ((hh) walker.source).iterator();
        this.transformer = (m9) walker.transformer;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return transformer.invoke(source.next());
    }
}
