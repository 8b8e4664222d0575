package com.alderio.sdk.core.common;

import java.io.Serializable;

/**
 * 获取uuid的请求信息，由UuidManager.createInfo()创建
 */
public class UuidInfo implements Serializable {
  private static final long serialVersionUID = 1L;
}
