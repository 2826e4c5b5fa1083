/*
 * Declares five package-private abstract file operations, each returning a boolean.
 */
package com.talreren.sdk.util;

public abstract class AbstractFileControl {
    abstract boolean open();

    abstract boolean close();

    abstract boolean write();

    abstract boolean read();

    abstract boolean isExits(String file, boolean isCreate);

}
