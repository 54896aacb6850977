/*
 * Checked exception wrapping a message and a cause that only this package can construct.
 */
package com.norsanor.coinoscope.storage;

public class ImageStorageException extends Exception {

    ImageStorageException(String msg, Throwable t) {
        super(msg, t);
    }

}
