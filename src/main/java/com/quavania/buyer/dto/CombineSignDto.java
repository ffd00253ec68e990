package com.quavania.buyer.dto;

import lombok.Data;

/**
 * @Description: 印章合成签名
 */
@Data
public class CombineSignDto {
    // 事件标识
    private String PId;
    // 事件ID（pid事件id、tid事件id都可以，区别是pid该事件当前任务完成，会进行下一个事件的处理）
    private String tid;
    //签署类型
    private String signType;
    //待印章合成签名的 PDF 文件内容 Base64 串
    private String src;
    //印章图片内容Base64串
    private String sealImage;
    // 若签署类型为间隔参数时，填写，多个关键字使用英文分号隔离
    private String signFieldName;
    //电子签名值，适用于数据应用服务签署类型，电子签名值数据，Base64串
    private String signatureValue;
    //'签名算法类型（参考部分证书签名接口存证算法类型一致）：
    // 00: SM2-GMT0010-2012
    // 01: RSA PKCS11 v2.20 rsa pkcs1 sha256 with rsa'
    private String algorithmType;
    //签署原因
    private String reason;
    //签署地点
    private String location;
    /**
     坐标页码类型：
     0 选章叠加在当前页
     1首页
     2 尾页
     3指定页码：0，1，2为所有签章页码都相同，若是3要根据coordinatePage字段找到对应的页码盖章*/

    private int coordinatePage;
    //坐标横向比例，长宽的百分比，如 0.45
    private Double coordinateTransverse;
    //坐标纵向比例，长宽的百分比，如 0.85
    private Double coordinateLongitudinal;
    //首页百分比 比如10%传10进去
    private float firstPagePercent;
    //尾页百分比
    private float lastPagePercent;

}
