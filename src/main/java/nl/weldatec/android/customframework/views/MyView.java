/*
 * Lets every implementing view be saved to and restored from a Bundle through the same two calls.
 */
package nl.weldatec.android.customframework.views;

import android.os.Bundle;

/**
 * A programmatic view that can keep its state in a Bundle, under its view id.
 */
public interface MyView {
    void saveToBundle(Bundle bundle);

    void restoreFromBundle(int id, Bundle bundle);
}
