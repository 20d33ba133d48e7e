/* Stand-in for the bundled animation renderer's load from an asset file (the renderer is not rebuilt). */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.concurrent.Callable;

public final class AssetCompositionCallable implements Callable<LottieResult<LottieComposition>> {
    private final Context context;
    private final String fileName;

    public AssetCompositionCallable(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public LottieResult<LottieComposition> call() throws Exception {
        return LottieCompositionFactory.fromStream(context.getAssets().open(fileName));
    }
}
