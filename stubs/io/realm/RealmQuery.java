// Stands in for RealmQuery (see Realm): equality conditions over one model class.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    final Realm realm;
    final Class<E> clazz;
    final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        Realm.field(clazz, field);
        conditions.add(new String[]{field, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    public RealmResults<E> findAllAsync() {
        // Returns at once with every row already found, unlike Realm, whose findAllAsync returns
        // results that load in the background and fill in later.
        return findAll();
    }

    @SuppressWarnings("unchecked")
    List<E> find(String sortField, Sort order) {
        List<E> rows = new ArrayList<>();
        next:
        for (Object object : Realm.table(clazz)) {
            for (String[] c : conditions)
                if (!Objects.equals(Realm.get(object, c[0]), c[1])) continue next;
            rows.add((E) object);
        }
        if (sortField != null) {
            Comparator<Object> byField = Comparator.comparing(x -> (Comparable<Object>) Realm.get(x, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return rows;
    }
}
