/*
 * Holds a QR code's type and scan status for an event, all as plain strings.
 */
package com.quavania.buyer.vo;

import lombok.Data;

@Data
public class ScanningSatusVo {

  private String TId;
  // 二维码类型
  private String QRCodeType;
  // 二维码扫码对应的个人交易码
  private String personalTransactionCode;
  // 二维码扫码状态
  private String scannedStatus;

}
