/*
 * Renderer that draws nothing and only reads GPU details: once the surface is created, it stores
 * the vendor, renderer, version and extension strings through SettingUtil.
 */
package com.tencent.tesly.gpu;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tencent.tesly.util.SettingUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GpuInfoRenderer implements GLSurfaceView.Renderer {
    private static final String LOG_TAG = GpuInfoRenderer.class.getSimpleName();

    private Context mContext;

    public GpuInfoRenderer(Context context) {
        mContext = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig egl) {
        // These queries need a current GL context, which exists only on the GL thread during
        // renderer callbacks, so they run here and not in the constructor.
        SettingUtil.setGlVendor(mContext,gl.glGetString(GL10.GL_VENDOR));
        SettingUtil.setGlRenderer(mContext,gl.glGetString(GL10.GL_RENDERER));
        SettingUtil.setGlVersion(mContext,gl.glGetString(GL10.GL_VERSION));
        SettingUtil.setGlExtensions(mContext,gl.glGetString(GL10.GL_EXTENSIONS));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
