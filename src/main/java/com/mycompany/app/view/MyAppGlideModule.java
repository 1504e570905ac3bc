package com.mycompany.app.view;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, with Glide's defaults; from it Glide's annotation processor makes
 * GlideApp in this package.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule
{
    @Override
    public boolean isManifestParsingEnabled()
    {
        // No Glide modules are declared in the manifest.
        return false;
    }
}
