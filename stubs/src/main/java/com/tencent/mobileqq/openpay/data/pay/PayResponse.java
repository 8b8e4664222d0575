/*
 * Stand-in for the QQ wallet SDK (mqqopenpay), which no registry serves: the QQ app's answer to
 * a pay request; success means paid.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
