/*
 * Lets a pager adapter cap its visible pages at a cut-off index.
 */
package com.talreren.welove.ee.activity.register;

public interface InterfaceFragmentStatePagerAdapter {

    void setCutOffPage(int cutOffPage);

    int getCutOffPage();
}
