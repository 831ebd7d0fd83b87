/*
 * Checks that GPU strings travel from the GL surface into stored settings and then into the device
 * report on the server. The test takes the surface as the first child of InitActivity's content
 * view. It calls the surface renderer's onSurfaceCreated itself with a proxy GL10. It then opens
 * the main screen and polls the server until the report carries the same renderer string.
 */
package com.tencent.tesly.gpu;

import android.view.ViewGroup;

import com.tencent.tesly.AppTestBase;
import com.tencent.tesly.util.AccountUtil;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;

/**
 * GPU info: the launcher's GL surface reads the GPU's strings once GL is up (Robolectric has
 * no GL: the test makes the GL thread's call with a stand-in GPU), and the device report sends them.
 */
public class GpuInfoTest extends AppTestBase {

    @Test
    public void gpuStringsAreKeptAndReported() {
        InitActivity init = launch(InitActivity.class);
        GpuInfoGLSurfaceView surface = (GpuInfoGLSurfaceView)
                ((ViewGroup) init.findViewById(android.R.id.content)).getChildAt(0);
        // The config argument is null, and the proxy throws on anything but glGetString, so this
        // call passes only if the renderer reads strings alone.
        surface.mRenderer.onSurfaceCreated(standInGpu(), null);
        assertEquals("Stand-in Renderer", AccountUtil.getGlRenderer(app()));

        openMainScreen();
        final String uin = AccountUtil.getUserId(app());
        waitUntil("the GPU in the device report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, String> device = server().state().device(uin);
                return device != null && "Stand-in Renderer".equals(device.get("gl_renderer"));
            }
        });
        Map<String, String> device = server().state().device(uin);
        assertEquals("Stand-in Vendor", device.get("gl_vendor"));
        assertEquals("OpenGL ES 3.2", device.get("gl_version"));
        assertEquals("GL_OES_texture_npot", device.get("gl_extensions"));
    }

    /** A GL whose strings are those of a made-up GPU. */
    private static GL10 standInGpu() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Any other GL10 method fails at once and names itself, so a renderer that
                        // starts calling more of GL breaks the test visibly.
                        if (!method.getName().equals("glGetString")) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        // The first argument is the string name. GL_EXTENSIONS and any other name
                        // fall to the default, which is why gl_extensions is expected to hold the
                        // extension string.
                        switch ((Integer) args[0]) {
                            case GL10.GL_VENDOR:
                                return "Stand-in Vendor";
                            case GL10.GL_RENDERER:
                                return "Stand-in Renderer";
                            case GL10.GL_VERSION:
                                return "OpenGL ES 3.2";
                            default:
                                return "GL_OES_texture_npot";
                        }
                    }
                });
    }
}
