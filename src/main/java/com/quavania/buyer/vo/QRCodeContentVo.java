/*
 * Pairs a QR code's text with its Base64 image for two ids.
 */
package com.quavania.buyer.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class QRCodeContentVo {

  private String PId;
  private String TId;
  // 二维码内容
  private String qrcodeContent;
  // base_64二维码
  private String qrCodeImageBase64;

}
