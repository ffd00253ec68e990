/*
 * Carries the input for setting up cloud certificate information as a mutable bean of eleven
 * String fields that all start null; a caller fills them through the setters and reads them back
 * through the getters. The Swagger annotations only label the model and its fields for API
 * documentation. Equality, hashing and the text form all read the fields through the getters in
 * one fixed order, TId through algorithmType. A new field therefore has to be added to equals,
 * hashCode and toString together, so that equal objects still hash alike.
 */
package com.quavania.buyer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The class-level label is documentation metadata only and has no effect on how the fields are
 * stored or read.
 */
@ApiModel("设置云证书信息入参")
public class SetCloudCertInfoDto {
    /**
     * The field keeps the capitalised name TId and its accessors are named getTId and setTId, so
     * anything mapping this bean by accessor sees the property under those names. All code fields
     * below, such as caType and sealType, are plain Strings, so two-character codes like 00 keep
     * their leading zero. Nothing in this class checks that a value is one of the codes listed in
     * the field comments.
     */
    @ApiModelProperty("事件ID")
    private String TId;
    /**
     * 证书类型（00单位证书/01个人证书）
     */
    @ApiModelProperty("证书类型（00单位证书/01个人证书）")
    private String caType;
    /**
     * 印章类型（个人印章：11 个人签名/12 个人印章，单位印章：21 公章/22 财务章/23 合同章/24 法定代表人章）
     */
    @ApiModelProperty("印章类型（个人印章：11 个人签名/12 个人印章，单位印章：21 公章/22 财务章/23 合同章/24 法定代表人章）")
    private String sealType;
    /**
     * 个人身份证号
     */
    @ApiModelProperty("个人身份证号")
    private String idNumber;
    /**
     * 机构编码（统一社会信用代码）
     */
    @ApiModelProperty("机构编码（统一社会信用代码）")
    private String orgCode;
    /**
     * 平台编码
     */
     @ApiModelProperty("平台编码")
    private String platformCode;
    /**
     *签名原值
     */
     @ApiModelProperty("签名原值")
    private String signOriVal;
    /**
     *令牌
     */
     @ApiModelProperty("令牌")
    private String  accessToken;
    /**
     *工具编码
     */
     @ApiModelProperty("工具编码")
    private String toolCode;
    /**
     *证书编码
     */
     @ApiModelProperty("证书编码")
    private String caOrgType;
    /**
     *证书算法 (0 SM2/01 RSA)  
     */
     @ApiModelProperty("证书算法 (0 SM2/01 RSA) ")
    private String  algorithmType;

    /**
     * Each getter returns the stored reference as it is, or null if its setter was never called.
     * equals, hashCode and toString read through these getters rather than the fields, so a
     * subclass that overrides a getter changes all three.
     */
    public String getTId() {
        return TId;
    }

    public String getCaType() {
        return caType;
    }

    public String getSealType() {
        return sealType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getSignOriVal() {
        return signOriVal;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToolCode() {
        return toolCode;
    }

    public String getCaOrgType() {
        return caOrgType;
    }

    public String getAlgorithmType() {
        return algorithmType;
    }

    /**
     * Setters take any value, including null or an empty string, without checks, and a later call
     * simply replaces the earlier value.
     */
    public void setTId(String TId) {
        this.TId = TId;
    }

    public void setCaType(String caType) {
        this.caType = caType;
    }

    public void setSealType(String sealType) {
        this.sealType = sealType;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setSignOriVal(String signOriVal) {
        this.signOriVal = signOriVal;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setToolCode(String toolCode) {
        this.toolCode = toolCode;
    }

    public void setCaOrgType(String caOrgType) {
        this.caOrgType = caOrgType;
    }

    public void setAlgorithmType(String algorithmType) {
        this.algorithmType = algorithmType;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early. The instanceof test then rejects null and unrelated
        // types, since instanceof is false for null.
        if (o == this) return true;
        if (!(o instanceof SetCloudCertInfoDto)) return false;
        final SetCloudCertInfoDto other = (SetCloudCertInfoDto) o;
        // The reverse canEqual call lets a subclass that overrides canEqual refuse equality with a
        // plain instance, so a.equals(b) and b.equals(a) give the same answer.
        if (!other.canEqual(this)) return false;
        final Object this$TId = this.getTId();
        final Object other$TId = other.getTId();
        // A field pair matches when both values are null or when String.equals holds. The first
        // mismatch returns false at once: with equal TId but caType null on one side and 00 on the
        // other, the method stops at the caType check.
        if (this$TId == null ? other$TId != null : !this$TId.equals(other$TId)) return false;
        final Object this$caType = this.getCaType();
        final Object other$caType = other.getCaType();
        if (this$caType == null ? other$caType != null : !this$caType.equals(other$caType)) return false;
        final Object this$sealType = this.getSealType();
        final Object other$sealType = other.getSealType();
        if (this$sealType == null ? other$sealType != null : !this$sealType.equals(other$sealType)) return false;
        final Object this$idNumber = this.getIdNumber();
        final Object other$idNumber = other.getIdNumber();
        if (this$idNumber == null ? other$idNumber != null : !this$idNumber.equals(other$idNumber)) return false;
        final Object this$orgCode = this.getOrgCode();
        final Object other$orgCode = other.getOrgCode();
        if (this$orgCode == null ? other$orgCode != null : !this$orgCode.equals(other$orgCode)) return false;
        final Object this$platformCode = this.getPlatformCode();
        final Object other$platformCode = other.getPlatformCode();
        if (this$platformCode == null ? other$platformCode != null : !this$platformCode.equals(other$platformCode))
            return false;
        final Object this$signOriVal = this.getSignOriVal();
        final Object other$signOriVal = other.getSignOriVal();
        if (this$signOriVal == null ? other$signOriVal != null : !this$signOriVal.equals(other$signOriVal))
            return false;
        final Object this$accessToken = this.getAccessToken();
        final Object other$accessToken = other.getAccessToken();
        if (this$accessToken == null ? other$accessToken != null : !this$accessToken.equals(other$accessToken))
            return false;
        final Object this$toolCode = this.getToolCode();
        final Object other$toolCode = other.getToolCode();
        if (this$toolCode == null ? other$toolCode != null : !this$toolCode.equals(other$toolCode)) return false;
        final Object this$caOrgType = this.getCaOrgType();
        final Object other$caOrgType = other.getCaOrgType();
        if (this$caOrgType == null ? other$caOrgType != null : !this$caOrgType.equals(other$caOrgType)) return false;
        final Object this$algorithmType = this.getAlgorithmType();
        final Object other$algorithmType = other.getAlgorithmType();
        if (this$algorithmType == null ? other$algorithmType != null : !this$algorithmType.equals(other$algorithmType))
            return false;
        // This point is reached only after all eleven field pairs have matched.
        return true;
    }

    /**
     * Subclasses can override this to narrow equality to their own type. Leaving it as is means
     * any SetCloudCertInfoDto subtype can equal the base class.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SetCloudCertInfoDto;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result times 59 plus the field's hash, with 43 used for a
        // null field. The same fields in the same order give the same number, which keeps hashCode
        // consistent with equals.
        final int PRIME = 59;
        int result = 1;
        final Object $TId = this.getTId();
        // Worked start: with TId and caType both null, result goes from 1 to 1*59+43=102, then to
        // 102*59+43=6061. Later steps may overflow int, which wraps silently and still gives a
        // repeatable value.
        result = result * PRIME + ($TId == null ? 43 : $TId.hashCode());
        final Object $caType = this.getCaType();
        result = result * PRIME + ($caType == null ? 43 : $caType.hashCode());
        final Object $sealType = this.getSealType();
        result = result * PRIME + ($sealType == null ? 43 : $sealType.hashCode());
        final Object $idNumber = this.getIdNumber();
        result = result * PRIME + ($idNumber == null ? 43 : $idNumber.hashCode());
        final Object $orgCode = this.getOrgCode();
        result = result * PRIME + ($orgCode == null ? 43 : $orgCode.hashCode());
        final Object $platformCode = this.getPlatformCode();
        result = result * PRIME + ($platformCode == null ? 43 : $platformCode.hashCode());
        final Object $signOriVal = this.getSignOriVal();
        result = result * PRIME + ($signOriVal == null ? 43 : $signOriVal.hashCode());
        final Object $accessToken = this.getAccessToken();
        result = result * PRIME + ($accessToken == null ? 43 : $accessToken.hashCode());
        final Object $toolCode = this.getToolCode();
        result = result * PRIME + ($toolCode == null ? 43 : $toolCode.hashCode());
        final Object $caOrgType = this.getCaOrgType();
        result = result * PRIME + ($caOrgType == null ? 43 : $caOrgType.hashCode());
        final Object $algorithmType = this.getAlgorithmType();
        result = result * PRIME + ($algorithmType == null ? 43 : $algorithmType.hashCode());
        return result;
    }
    @Override
    public String toString() {
        // String concatenation prints a null field as the text null. Every field appears, idNumber
        // and accessToken among them, so any stored value shows up wherever this string is printed
        // or logged.
        return "SetCloudCertInfoDto(TId=" + this.getTId() + ", caType=" + this.getCaType() + ", sealType=" + this.getSealType() + ", idNumber=" + this.getIdNumber() + ", orgCode=" + this.getOrgCode() + ", platformCode=" + this.getPlatformCode() + ", signOriVal=" + this.getSignOriVal() + ", accessToken=" + this.getAccessToken() + ", toolCode=" + this.getToolCode() + ", caOrgType=" + this.getCaOrgType() + ", algorithmType=" + this.getAlgorithmType() + ")";
    }
}
