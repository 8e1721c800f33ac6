package com.brivitra.patientengagement.core.model;

import java.util.Date;

/**
 * A date read from the server with the sender's offset applied, so it shows the sender's wall
 * time on the device (see GsonUtil.AdjustedLocalDateDeserializer).
 */
public class AdjustedLocalDate extends Date {
    public AdjustedLocalDate(Date date) {
        super(date.getTime());
    }

    public AdjustedLocalDate(long time) {
        super(time);
    }
}
