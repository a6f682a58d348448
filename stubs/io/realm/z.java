// Stands in for RealmQuery (obfuscated io.realm.z): equality conditions over one model class.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class z<E> {
    final o realm;
    final Class<E> clazz;
    final List<String[]> conditions = new ArrayList<>();

    z(o realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public z<E> a(String field, String value) {
        o.field(clazz, field);
        conditions.add(new String[]{field, value});
        return this;
    }

    public a0<E> a() {
        return new a0<>(this, null, null);
    }

    public a0<E> b() {
        return a();
    }

    @SuppressWarnings("unchecked")
    List<E> find(String sortField, d0 order) {
        List<E> rows = new ArrayList<>();
        next:
        for (Object object : o.table(clazz)) {
            for (String[] c : conditions)
                if (!Objects.equals(o.get(object, c[0]), c[1])) continue next;
            rows.add((E) object);
        }
        if (sortField != null) {
            Comparator<Object> byField = Comparator.comparing(x -> (Comparable<Object>) o.get(x, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order == d0.DESCENDING ? byField.reversed() : byField);
        }
        return rows;
    }
}
