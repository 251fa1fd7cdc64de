/*
 * Runnable that initializes the FacebookAdLoader singleton's SDK using the context captured at
 * construction.
 */
package app.ads;

import android.content.Context;

public class FbInitTask implements Runnable {
    public final Context context;

    public FbInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FacebookAdLoader.getInstance().initSdk(this.context);
    }
}
