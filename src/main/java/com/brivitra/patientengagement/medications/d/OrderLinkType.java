package com.brivitra.patientengagement.medications.d;

import ma.c_2;

/**
 * The tags skip 3, so AND is tagged 4 while its ordinal is 3. Never use ordinal() in place of the
 * tag.
 */
public enum OrderLinkType {
    @c_2("0")
    BLANK,
    @c_2("1")
    FOLLOWED_BY,
    @c_2("2")
    OR,
    @c_2("4")
    AND
}
