/* Stand-in for the bundled animation renderer's load from a raw resource (the renderer is not rebuilt). */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.concurrent.Callable;

public final class RawResCompositionCallable implements Callable<LottieResult<LottieComposition>> {
    private final Context context;
    private final int rawRes;

    public RawResCompositionCallable(Context context, int rawRes) {
        this.context = context;
        this.rawRes = rawRes;
    }

    @Override
    public LottieResult<LottieComposition> call() throws Exception {
        return LottieCompositionFactory.fromStream(context.getResources().openRawResource(rawRes));
    }
}
