/*
 * GL surface that asks for an 8-bit RGBA config with no depth or stencil buffer and renders
 * through GpuInfoRenderer.
 */
package com.tencent.tesly.gpu;

import android.content.Context;
import android.opengl.GLSurfaceView;

class GpuInfoGLSurfaceView extends GLSurfaceView {
    GpuInfoRenderer mRenderer;
    public GpuInfoGLSurfaceView(Context context) {
        super(context);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        mRenderer = new GpuInfoRenderer(context);
        setRenderer(mRenderer);
    }
}
