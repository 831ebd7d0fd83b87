/*
 * Declares an empty interface with no operations to implement.
 */
package com.tencent.tesly.data;

public interface DownloadDataSource {
}
