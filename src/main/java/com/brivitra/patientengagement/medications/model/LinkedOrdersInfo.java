/*
 * Gson-mapped description of how an order is linked to others: its link type, the other orders,
 * its index and group ID, with defaults applied when a key is missing.
 */
package com.brivitra.patientengagement.medications.model;

import com.google.gson.annotations.SerializedName;

class LinkedOrdersInfo {

    @SerializedName("OrderLinkType")
    private OrderLinkType orderLinkType = OrderLinkType.BLANK;

    @SerializedName("LinkedOrders")
    private String[] linkedOrders = new String[0];

    @SerializedName("LinkIndex")
    private int linkIndex;

    @SerializedName("LinkGroupID")
    private String linkGroupId = "";

    public LinkedOrdersInfo(){}
}
