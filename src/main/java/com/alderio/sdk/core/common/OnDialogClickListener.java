package com.alderio.sdk.core.common;

import android.content.DialogInterface;

/**
 * PromptDialog按钮点击回调
 */
public interface OnDialogClickListener {

  void onClick(DialogInterface dialog);
}
