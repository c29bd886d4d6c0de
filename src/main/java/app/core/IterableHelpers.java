/*
 * Copies an ElementIterable into a list in iteration order, using shared or singleton lists for
 * the small cases.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterableHelpers extends AbstractBase {
    public static List toList(ElementIterable elements) {
        List results;

        Iterator iel = elements.iterator();
        // Empty input returns the shared EmptyNotes.EMPTY, and one element returns a singleton
        // list. Only two or more elements produce a new ArrayList owned by the caller.
        if (!iel.hasNext()) {
            results = EmptyNotes.EMPTY;
            return results;
        }
        Object single = iel.next();
        if (!iel.hasNext()) {
            results = SingletonLists.singletonList(single);
        } else {
            results = new ArrayList();
            results.add(single);
            while (iel.hasNext()) {
                results.add(iel.next());
            }
        }
        return results;
    }
}
