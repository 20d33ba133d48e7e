/*
 * Walks every nested class of R by reflection, looks each int field up by name in the running
 * application's packaged resources, and fails on the first whose packaged id differs from R's
 * constant.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resource table and R agree: each resource res/ defines has the value R gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void everyPackagedResourceHasItsValueInR() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        int found = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                // Only plain int fields are ids; int[] fields and the styleable class, whose ints
                // are attribute indices, are skipped.
                if (field.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                int packaged = resources.getIdentifier(field.getName(), type.getSimpleName(), packageName);
                // getIdentifier answers 0 for an unknown name, so such fields are passed over
                // rather than failed.
                if (packaged != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), packaged);
                    found++;
                }
            }
        }
        // Rules out a vacuous pass where nothing matched.
        assertTrue(found > 0);
    }
}
