/*
 * Declares the operations a subclass must supply. These build entries and nodes tied to a
 * KeyReference, set a node's next link and writer thread, and compare-and-set a reference's value,
 * key or node, reporting success as a boolean. The constructor accepts a Token but does nothing
 * with it.
 */
package barcode;

import javax.annotation.CheckForNull;

public abstract class NodeStrategy {
    public abstract StrongEntry createEntry(KeyReference keyReference, StrongEntry strongEntry);

    public abstract Node createNode(KeyReference keyReference, Node node);

    public abstract void setNext(Node node, @CheckForNull Node node2);

    public abstract void setWriter(Node node, Thread thread);

    public abstract boolean compareAndSetValue(KeyReference keyReference, @CheckForNull StrongEntry strongEntry, StrongEntry strongEntry2);

    public abstract boolean compareAndSetKey(KeyReference keyReference, @CheckForNull Object obj, Object obj2);

    public abstract boolean compareAndSetNode(KeyReference keyReference, @CheckForNull Node node, @CheckForNull Node node2);

    public NodeStrategy(Token token) {
    }
}
