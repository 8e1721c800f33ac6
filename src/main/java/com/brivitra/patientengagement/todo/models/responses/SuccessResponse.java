/*
 * Gson model holding only the Success flag of a reply, false when the key is absent.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse
{
    @SerializedName(value = "Success")
    private boolean success;

    public boolean isSuccess()
    {
        return success;
    }
}
