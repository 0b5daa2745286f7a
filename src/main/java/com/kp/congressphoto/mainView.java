/*
 * Callbacks the presenter uses to show or hide progress, and to continue after a save.
 */
package com.kp.congressphoto;

public interface mainView {

    void hideProgressDialog();

    void showProgressDialog();

    void startactivity();
}
