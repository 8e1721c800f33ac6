package com.brivitra.patientengagement.homepage.audit

import com.google.gson.annotations.SerializedName

/**
 * AuditResponse object used by the HomePageMenuAuditEvent Response.
 */
data class HomePageMenuAuditResponse(
        @field:SerializedName(value = "Success")
        var success: Boolean
)
