package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

/**
 * Wrapper that carries only the registry query info.
 */
public class QueryInfoResponse {
    @c_2("QueryInfo")
    private QueryInfo queryInfo;

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }
}
