package com.quavania.buyer.vo;

import lombok.Data;

/**
 * 印章 vo
 */
@Data
public class SealImageVo {
    //印章类型
    private String sealImageType;
    //印章类型名
    private String sealImageTypeName;
    //所属
    private String sealBelong;
    //印章实体URL
    private String sealUrl;
    //印章实体图片Base64
    private String sealImage;
    //印章实体Id
    private String sealId;
    //印章名
    private String sealName;
}
