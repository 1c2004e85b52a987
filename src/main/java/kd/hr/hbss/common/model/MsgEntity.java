/*
 * Holds the data for sending one message: recipient user ids, template number, parameter maps, the
 * business row and entity it refers to, and fields such as msgTag and the content URLs. The class
 * has no logic beyond plain field access and toString. The setters store the given lists and maps
 * by reference, so later changes made by the caller show through.
 */
package kd.hr.hbss.common.model;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/**
 * 消息实体
 */
public class MsgEntity {

    /**
     * Recipients by user id; null until set.
     */
    private List<Long> userIds;
    private Map<String, String> paramMap;
    private Map<String, Object> param;
    private String source;
    private String templateNumber;
    /**
     * Boxed, so it can be null when no business row is set.
     */
    private Long bizDataId;
    private String notifyType;
    private String type;
    private String entityNumber;
    private String nestBillNo;
    /**
     * A LocaleString carries its text per language.
     */
    private LocaleString msgTag;
    private String contentUrl;
    private String mobContentUrl;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(String templateNumber) {
        this.templateNumber = templateNumber;
    }

    public Long getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(Long bizDataId) {
        this.bizDataId = bizDataId;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getNestBillNo() {
        return nestBillNo;
    }

    public void setNestBillNo(String nestBillNo) {
        this.nestBillNo = nestBillNo;
    }

    public LocaleString getMsgTag() {
        return msgTag;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getMobContentUrl() {
        return mobContentUrl;
    }

    @Override
    public String toString() {
        // Only source, templateNumber, bizDataId, userIds and paramMap are printed; the other
        // fields never appear in this text.
        return "MsgEntity{source=" + source + ", templateNumber=" + templateNumber + ", bizDataId=" + bizDataId
                + ", userIds=" + userIds + ", paramMap=" + paramMap + "}";
    }
}
