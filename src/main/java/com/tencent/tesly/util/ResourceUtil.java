/*
 * Looks up resource IDs by name in this app's package for the drawable and string types.
 */
package com.tencent.tesly.util;

import android.content.Context;

/**
 * @description 和资源相关的辅助工具
 */
public class ResourceUtil {

    private static int getResourceId(Context ctx, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers must check
        // for 0 before using the ID.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getDrawableId(Context ctx, String name) {
        return getResourceId(ctx, name, "drawable");
    }

    public static int getStringId(Context ctx, String name) {
        return getResourceId(ctx, name, "string");
    }
}
