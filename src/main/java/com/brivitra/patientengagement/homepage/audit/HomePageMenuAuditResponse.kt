package com.brivitra.patientengagement.homepage.audit

import ma.c_2

/**
 * AuditResponse object used by the HomePageMenuAuditEvent Response.
 */
data class HomePageMenuAuditResponse(
        @field:c_2(value = "Success")
        var success: Boolean
)
