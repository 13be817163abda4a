/*
 * Carries the data of one purchase request, every value held as a String. It covers user, group
 * and role ids, pass-through info, goods ids, name, description, price, count, channel and goods
 * type, plus subscription base plan id, offer id and offer tags. Four getters, for groupId,
 * roleId, subBaseId and subOfferId, turn null into an empty string. The other getters return the
 * field as stored, so they can yield null. Being Serializable, an instance can be written and read
 * back whole.
 */
package com.ixraro.cyisdk.pay.entiy;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

public class PayEntity extends BaseEntity implements Serializable {

    /**
     * uid : 1111
     * groupID : 设备ID
     * roleId : 角色ID
     * roleName : 角色名
     * pushInfo : 透传信息
     * goodsId : 商品ID
     * goodsRegistId : 商品Google ID
     * goodsName : 商品名称
     * goodsDesc : 商品描述
     * goodsPrice : 商品金额
     * goodsNum : 商品数量
     * mediaChannelId : 渠道号
     * goodsType : 商品类型（11:订阅，12:消耗）
     */

    /**
     * 用户id
     */
    private String uId;
    /**
     * 设备id
     */
    private String groupId;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 角色名
     */
    private String roleName;
    /**
     * 透传信息
     */
    private String pushInfo;
    /**
     * 商品id
     */
    private String goodsId;
    /**
     * 谷歌商品id
     */
    private String goodsRegistId;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 商品描述
     */
    private String goodsDesc;
    /**
     * 商品价格
     */
    private String goodsPrice;
    /**
     * 商品数量
     */
    private String goodsNum;
    /**
     * 渠道号
     */
    private String mediaChannelId;
    /**
     * 商品类型 11：订阅制 12：消耗制
     */
    private String goodsType;
    /**
     * 订阅商品ID
     */
    private String subBaseId;
    /**
     * 订阅商品ID
     */
    private String subOfferId;
    /**
     * 订阅商品标签
     */
    private String offerTags;

    /**
     * Leaves every field null until it is filled through the setters.
     */
    public PayEntity() {
    }

    /**
     * Suits goods with no subscription ids. It delegates to the full constructor with subBaseId
     * and subOfferId set to empty strings rather than null, and offerTags stays null.
     */
    public PayEntity(String uId, String groupId, String roleId, String roleName, String pushInfo, String goodsId, String goodsRegistId, String goodsName, String goodsDesc, String goodsPrice, String goodsNum, String mediaChannelId, String goodsType) {
        this(uId, groupId, roleId, roleName, pushInfo, goodsId, goodsRegistId, goodsName, goodsDesc, goodsPrice, goodsNum, mediaChannelId, goodsType, "","");
    }

    /**
     * Assigns every field but offerTags. Only setOfferTags can set offerTags, so it is null after
     * either constructor.
     */
    public PayEntity(String uId, String groupId, String roleId, String roleName, String pushInfo, String goodsId, String goodsRegistId, String goodsName, String goodsDesc, String goodsPrice, String goodsNum, String mediaChannelId, String goodsType, String subBaseId, String subOfferId) {
        this.uId = uId;
        this.groupId = groupId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.pushInfo = pushInfo;
        this.goodsId = goodsId;
        this.goodsRegistId = goodsRegistId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsPrice = goodsPrice;
        this.goodsNum = goodsNum;
        this.mediaChannelId = mediaChannelId;
        this.goodsType = goodsType;
        this.subBaseId = subBaseId;
        this.subOfferId = subOfferId;
    }

    /**
     * The getter is named getUId for the field uId and returns null if the field was never set.
     */
    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    /**
     * Returns an empty string in place of null, so concatenating or sending the value never
     * produces the text null. getRoleId, getSubBaseId and getSubOfferId follow the same rule.
     */
    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Unlike getRoleId, returns the stored value as is, which may be null.
     */
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRegistId() {
        return goodsRegistId;
    }

    public void setGoodsRegistId(String goodsRegistId) {
        this.goodsRegistId = goodsRegistId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * The price is kept as text and never parsed here, so its format is whatever the caller set.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getMediaChannelId() {
        return mediaChannelId;
    }

    public void setMediaChannelId(String mediaChannelId) {
        this.mediaChannelId = mediaChannelId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getSubBaseId() {
        return subBaseId == null ? "" : subBaseId;
    }

    public void setSubBaseId(String subBaseId) {
        this.subBaseId = subBaseId;
    }

    public String getSubOfferId() {
        return subOfferId == null ? "" : subOfferId;
    }

    public void setSubOfferId(String subOfferId) {
        this.subOfferId = subOfferId;
    }

    public String getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(String offerTags) {
        this.offerTags = offerTags;
    }

    /**
     * Prints the raw fields rather than the getters' results. Unset values therefore show as null
     * even where a getter would return an empty string.
     */
    @Override
    public String toString() {
        return "PayEntity{" +
                "uId='" + uId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", pushInfo='" + pushInfo + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsRegistId='" + goodsRegistId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", mediaChannelId='" + mediaChannelId + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", subBaseId='" + subBaseId + '\'' +
                ", subOfferId='" + subOfferId + '\'' +
                ", offerTags='" + offerTags + '\'' +
                '}';
    }
}
