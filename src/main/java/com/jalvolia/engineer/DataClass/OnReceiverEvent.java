/*
 * Holds a single otp string, fixed at construction and exposed read-only.
 */
package com.jalvolia.engineer.DataClass;

public class OnReceiverEvent {
    private String otp;

    public OnReceiverEvent(String otp) {
        this.otp = otp;
    }

    public String getotp() {
        return otp;
    }

}
