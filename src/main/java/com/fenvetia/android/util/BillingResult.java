package com.fenvetia.android.util;

// The response code of a billing call (0: OK).
public class BillingResult {
    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
