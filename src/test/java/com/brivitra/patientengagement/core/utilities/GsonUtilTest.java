package com.brivitra.patientengagement.core.utilities;

import static org.junit.Assert.assertEquals;

import com.brivitra.patientengagement.core.model.AdjustedLocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/** Server dates "/Date(ms±hhmm)/": an adjusted local date moves by the sent offset, and one sent without an offset stays as sent. */
public class GsonUtilTest {
    private TimeZone deviceZone;

    @Before
    public void setUp() {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void adjustedDateAppliesOnlyASentOffset() {
        assertEquals(1500000000000L - 5 * 3600000L - 30 * 60000L,
                GsonUtil.getGson().fromJson("\"/Date(1500000000000-0530)/\"", AdjustedLocalDate.class).getTime());
        assertEquals(1500000000000L, GsonUtil.getGson().fromJson("\"/Date(1500000000000)/\"", AdjustedLocalDate.class).getTime());
    }
}
