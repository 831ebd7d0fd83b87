/*
 * Declares a single asynchronous UTC-time lookup whose callback delivers an untyped Object result.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.UtcTimeBean;

public interface UtcTimeSource  {

    interface UtcTimeCallback extends Callbacks.ResultCallback<Object>{

    }

    void getUtcTime(UtcTimeCallback utcTimeCallback);
}
