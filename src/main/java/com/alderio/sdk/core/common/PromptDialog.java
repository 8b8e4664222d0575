package com.alderio.sdk.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：AlertDialog的链式封装。点击任一按钮后对话框都会关闭。
 */
public class PromptDialog {
  private final AlertDialog.Builder builder;

  public PromptDialog(Context context) {
    builder = new AlertDialog.Builder(context);
  }

  public PromptDialog withTitle(String title) {
    builder.setTitle(title);
    return this;
  }

  public PromptDialog withMessage(String message) {
    builder.setMessage(message);
    return this;
  }

  public PromptDialog withPositiveButton(String text, OnDialogClickListener listener) {
    builder.setPositiveButton(text, wrap(listener));
    return this;
  }

  public PromptDialog withNegativeButton(String text, OnDialogClickListener listener) {
    builder.setNegativeButton(text, wrap(listener));
    return this;
  }

  public PromptDialog withCancelable(boolean cancelable) {
    builder.setCancelable(cancelable);
    return this;
  }

  public AlertDialog show() {
    return builder.show();
  }

  private static DialogInterface.OnClickListener wrap(final OnDialogClickListener listener) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog);
      }
    };
  }
}
