/*
 * Checks that numeric resource ids written into the code still resolve to the expected entry names
 * in the packaged resource table, running under Robolectric with a plain Application. It reads
 * each id's name through Resources.getResourceEntryName, then compares one generated R constant
 * from a library's R class against the same literal.
 */
package com.prinelio.client.build;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code compiles resource ids in as numbers: the packaged table must give each its first value. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PinnedResourcesTest {

    @Test
    public void firstCommitIdsNameTheSameResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Branding_AllowedLanguages", resources.getResourceEntryName(0x7f110000));
        assertEquals("wrap_content", resources.getResourceEntryName(2131300077));
        assertEquals("wp_preferences", resources.getResourceEntryName(2132017163));
        // Ties the generated constant to the literal checked by name above, so a renumbered table
        // fails here too.
        assertEquals(0x7f110000, epic.mychart.android.library.R.string.Branding_AllowedLanguages);
    }
}
