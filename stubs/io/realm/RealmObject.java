// Stands in for RealmObject (see Realm), the base of the list item models; it extends the FastAdapter
// AbstractItem stand-in, which the items' equals casts to.
package io.realm;

import com.mikepenz.fastadapter.items.AbstractItem;

public abstract class RealmObject extends AbstractItem {
}
