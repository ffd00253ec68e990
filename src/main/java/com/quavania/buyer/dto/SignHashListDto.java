/*
 * Holds the request values for signing a list of hashes in eight String fields, set and read
 * through plain accessors. equals, hashCode and toString all walk those eight fields in
 * declaration order through the getters. PId carries a fastjson name mapping, and the Swagger
 * annotation on accessToken only labels it for API documentation.
 */
package com.quavania.buyer.dto;

import com.alibaba.fastjson.annotation.JSONField;

import io.swagger.annotations.ApiModelProperty;

public class SignHashListDto {
    /**
     * Fixes the JSON key to exactly PId for fastjson reading and writing, whatever name would
     * otherwise be derived from the getPId and setPId accessors.
     */
    @JSONField(name = "PId")
    private String PId;

    /**
     * hashCodeList and messageList are each a single String, not a collection, and this class
     * neither splits nor checks their contents.
     */
    private String hashCodeList;
    /**
     * 原文
     */
    private String messageList;
    /**
     * 签章 印模ID
     */
    private String sealId;
    /**
     * signContinued is kept as a String rather than a boolean, so its value passes through as text
     * with no interpretation here.
     */
    private String signContinued;
    private String platformCode;
    private String toolCode;

    /**
     * This annotation only gives the property a name and description in the API documentation.
     * Unlike PId it has no JSONField, so its JSON key follows the accessor name.
     */
    @ApiModelProperty(name = "accessToken", value = "授权码")
    private String accessToken;

    /**
     * Getters return the stored value, or null when the matching setter was never called.
     */
    public String getPId() {
        return PId;
    }

    public String getHashCodeList() {
        return hashCodeList;
    }

    public String getMessageList() {
        return messageList;
    }

    public String getSealId() {
        return sealId;
    }

    public String getSignContinued() {
        return signContinued;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getToolCode() {
        return toolCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Setters store any value, null included, with no validation, and the last call wins.
     */
    public void setPId(String PId) {
        this.PId = PId;
    }

    public void setHashCodeList(String hashCodeList) {
        this.hashCodeList = hashCodeList;
    }

    public void setMessageList(String messageList) {
        this.messageList = messageList;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public void setSignContinued(String signContinued) {
        this.signContinued = signContinued;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setToolCode(String toolCode) {
        this.toolCode = toolCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early, and instanceof rejects null as well as unrelated
        // types.
        if (o == this) return true;
        if (!(o instanceof SignHashListDto)) return false;
        final SignHashListDto other = (SignHashListDto) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$PId = this.getPId();
        final Object other$PId = other.getPId();
        // Two null values count as equal, and a null against a non-null value returns false. The
        // same null-safe check repeats for each of the eight fields, and the first mismatch ends
        // the comparison.
        if (this$PId == null ? other$PId != null : !this$PId.equals(other$PId)) return false;
        final Object this$hashCodeList = this.getHashCodeList();
        final Object other$hashCodeList = other.getHashCodeList();
        if (this$hashCodeList == null ? other$hashCodeList != null : !this$hashCodeList.equals(other$hashCodeList))
            return false;
        final Object this$messageList = this.getMessageList();
        final Object other$messageList = other.getMessageList();
        if (this$messageList == null ? other$messageList != null : !this$messageList.equals(other$messageList))
            return false;
        final Object this$sealId = this.getSealId();
        final Object other$sealId = other.getSealId();
        if (this$sealId == null ? other$sealId != null : !this$sealId.equals(other$sealId)) return false;
        final Object this$signContinued = this.getSignContinued();
        final Object other$signContinued = other.getSignContinued();
        if (this$signContinued == null ? other$signContinued != null : !this$signContinued.equals(other$signContinued))
            return false;
        final Object this$platformCode = this.getPlatformCode();
        final Object other$platformCode = other.getPlatformCode();
        if (this$platformCode == null ? other$platformCode != null : !this$platformCode.equals(other$platformCode))
            return false;
        final Object this$toolCode = this.getToolCode();
        final Object other$toolCode = other.getToolCode();
        if (this$toolCode == null ? other$toolCode != null : !this$toolCode.equals(other$toolCode)) return false;
        final Object this$accessToken = this.getAccessToken();
        final Object other$accessToken = other.getAccessToken();
        if (this$accessToken == null ? other$accessToken != null : !this$accessToken.equals(other$accessToken))
            return false;
        // This point is reached only after all eight field pairs have matched.
        return true;
    }

    /**
     * A subclass can override this so that it refuses equality with plain SignHashListDto
     * instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SignHashListDto;
    }

    @Override
    public int hashCode() {
        // Fields are folded in order as result times 59 plus each hash, using 43 for null. For
        // example, PId set to "a" (String hash 97) gives 1*59+97=156 after the first step, while a
        // null PId gives 102. Overflow wraps silently but stays deterministic.
        final int PRIME = 59;
        int result = 1;
        final Object $PId = this.getPId();
        result = result * PRIME + ($PId == null ? 43 : $PId.hashCode());
        final Object $hashCodeList = this.getHashCodeList();
        result = result * PRIME + ($hashCodeList == null ? 43 : $hashCodeList.hashCode());
        final Object $messageList = this.getMessageList();
        result = result * PRIME + ($messageList == null ? 43 : $messageList.hashCode());
        final Object $sealId = this.getSealId();
        result = result * PRIME + ($sealId == null ? 43 : $sealId.hashCode());
        final Object $signContinued = this.getSignContinued();
        result = result * PRIME + ($signContinued == null ? 43 : $signContinued.hashCode());
        final Object $platformCode = this.getPlatformCode();
        result = result * PRIME + ($platformCode == null ? 43 : $platformCode.hashCode());
        final Object $toolCode = this.getToolCode();
        result = result * PRIME + ($toolCode == null ? 43 : $toolCode.hashCode());
        final Object $accessToken = this.getAccessToken();
        result = result * PRIME + ($accessToken == null ? 43 : $accessToken.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and accessToken is included, so the stored token
        // appears in any printed or logged form of this object.
        return "SignHashListDto(PId=" + this.getPId() + ", hashCodeList=" + this.getHashCodeList() + ", messageList=" + this.getMessageList() + ", sealId=" + this.getSealId() + ", signContinued=" + this.getSignContinued() + ", platformCode=" + this.getPlatformCode() + ", toolCode=" + this.getToolCode() + ", accessToken=" + this.getAccessToken() + ")";
    }
}
