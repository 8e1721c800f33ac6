package com.brivitra.patientengagement.todo.models.responses;

import ma.c_2;

public class SuccessResponse
{
    @c_2(value = "Success")
    private boolean success;

    public boolean isSuccess()
    {
        return success;
    }
}
