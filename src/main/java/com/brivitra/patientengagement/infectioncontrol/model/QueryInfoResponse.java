/*
 * Reply wrapper whose only content is a QueryInfo, read from the key QueryInfo.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public class QueryInfoResponse {
    @SerializedName("QueryInfo")
    private QueryInfo queryInfo;

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }
}
