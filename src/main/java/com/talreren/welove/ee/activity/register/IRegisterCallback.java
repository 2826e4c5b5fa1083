/*
 * Two callbacks: one before a registration task runs, one with its result.
 */
package com.talreren.welove.ee.activity.register;

public interface IRegisterCallback {
    void onResult();

    void preExecute();

}
