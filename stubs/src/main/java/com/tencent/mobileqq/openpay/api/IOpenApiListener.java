/*
 * Stand-in for the QQ wallet SDK (mqqopenpay), which no registry serves: the listener that
 * IOpenApi.handleIntent hands the QQ app's answer to.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
