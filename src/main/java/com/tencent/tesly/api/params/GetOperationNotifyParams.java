/*
 * Declares no keys, so the request carries only inherited values such as the token.
 */
package com.tencent.tesly.api.params;

public class GetOperationNotifyParams extends BaseRequestParams {

    public GetOperationNotifyParams() {
    }

}
