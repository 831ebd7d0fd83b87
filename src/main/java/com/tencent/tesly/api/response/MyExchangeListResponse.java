/*
 * Declares no fields or methods and extends only Object.
 */
package com.tencent.tesly.api.response;

public class MyExchangeListResponse {
}
