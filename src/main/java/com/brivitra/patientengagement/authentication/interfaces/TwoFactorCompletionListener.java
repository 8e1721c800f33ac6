package com.brivitra.patientengagement.authentication.interfaces;

/**
 * The host of a two-factor workflow: told when the workflow ends, whether it was completed and whether the user
 * cancelled it.
 */
public interface TwoFactorCompletionListener {
    void finishWithResult(boolean twoFactorWorkflowComplete, boolean wasCanceled);
}
