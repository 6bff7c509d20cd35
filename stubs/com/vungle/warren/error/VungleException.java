/* Stand-in for Vungle 6's exception type (vendor repository). */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
