/*
 * A Multimap that also offers getList, which returns a List for a key.
 */
package barcode;

import java.util.List;

public interface KeyListStore extends Multimap {
    List getList(Object key);
}
