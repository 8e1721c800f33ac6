package com.brivitra.patientengagement.medications.d;

import ma.c_2;

/**
 * Has no accessors; it only holds values. The defaults are a BLANK link type, an empty order
 * array, index 0 and an empty group ID.
 */
class LinkedOrdersInfo {

    @c_2("OrderLinkType")
    private OrderLinkType orderLinkType = OrderLinkType.BLANK;

    @c_2("LinkedOrders")
    private String[] linkedOrders = new String[0];

    @c_2("LinkIndex")
    private int linkIndex;

    @c_2("LinkGroupID")
    private String linkGroupId = "";

    public LinkedOrdersInfo(){}
}
