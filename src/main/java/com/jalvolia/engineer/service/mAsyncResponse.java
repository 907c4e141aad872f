/*
 * Callback type through which a request hands its raw response string back.
 */
package com.jalvolia.engineer.service;

public interface mAsyncResponse {
    void processFinish(String output);
}
