/*
 * Runnable that, when run, initializes the PangleAdProvider singleton's SDK with the context given
 * at construction.
 */
package app.ads;

import android.content.Context;

public class AdInitTask implements Runnable {
    public final Context context;

    public AdInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PangleAdProvider.getInstance().initSdk(this.context);
    }
}
