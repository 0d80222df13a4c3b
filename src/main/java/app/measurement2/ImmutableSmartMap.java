/*
 * Map variant whose makeImmutable first wraps every list value under a repeated-field key in an
 * unmodifiable view. It covers both the array-held entries and the overflow entries, then lets the
 * base class mark the map immutable.
 */
package app.measurement2;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ImmutableSmartMap extends AbstractSmartMap {
    @Override
    public final void makeImmutable() {
        // Skipped when the map is already immutable, so lists are not wrapped a second time.
        if (!this.immutable) {
            for (int i = 0; i < arrayEntryCount(); i++) {
                Map.Entry entry = arrayEntryAt(i);
                if (((FieldInfo) entry.getKey()).isRepeated()) {
                    // Values are replaced before super.makeImmutable runs, while the map still
                    // accepts changes.
                    entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
                }
            }
            Iterator it = overflowEntries().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (((FieldInfo) entry.getKey()).isRepeated()) {
                    entry.setValue(Collections.unmodifiableList((List) entry.getValue()));
                }
            }
        }
        // Runs in both branches, so the base class's step always happens.
        super.makeImmutable();
    }
}
