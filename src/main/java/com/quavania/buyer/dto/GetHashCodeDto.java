/*
 * Holds the inputs for one signing request: certificate, source document, seal image, field name,
 * reason and location. It also carries two ways to place the seal, a page with coordinates or a
 * keyword with a page range and percentages. Lombok generates the accessors, equals, hashCode and
 * toString.
 */
package com.quavania.buyer.dto;

import lombok.Data;

/**
 * The primitive fields, such as coordinatePage, startPage and firstPagePercent, read 0 when unset,
 * while numPages and both coordinates read null.
 */
@Data
public class GetHashCodeDto {
    /**
     * 证书公钥
     */
    private String pubCert;
    /**
     * 源文件
     */
    private String src;
    /**
     * src文件页数
     */
    private Integer numPages;
    /**
     * 签章页
     */
    private int coordinatePage;
    /**
     * 横坐标
     */
    private Double coordinateTransverse;
    /**
     * 纵坐标
     */
    private Double coordinateLongitudinal;
    /**
     * 印章图片
     */
    private String sealImage;
    /**
     * 印章域名称
     */
    private String signFieldName;
    /**
     * 签章理由
     */
    private String signatureReason;
    /**
     * 签章理由
     */
    private String reason;
    /**
     * 签章位置
     */
    private String location;
    /**
     * 关键字
     */
    private String keyword;
    /**
     * 关键字起始页
     */
    private int startPage;
    /**
     * 关键字结束页
     */
    private int endPage;
    /**
     * 相对于关键字第一页的百分比
     */
    private float firstPagePercent;
    /**
     * 相对于关键字最后一页的百分比
     */
    private float lastPagePercent;
    /**
     * 算法类型
     */
    private String algorithmType;
    /**
     * 签章类型
     */
    private String sealImageType;
}
