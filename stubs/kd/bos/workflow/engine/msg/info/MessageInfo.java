/* Stand-in for the host platform: a message for the message centre. */
package kd.bos.workflow.engine.msg.info;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Only some fields have getters here; getBizDataId and getParams, for instance, are absent, though
 * the platform's MessageInfo has getters for them.
 */
public final class MessageInfo {

    private List<Long> userIds;
    private Long bizDataId;
    private String templateNumber;
    private String entityNumber;
    private String nestBillno;
    private LocaleString messageTag;
    private LocaleString messageSenderName;
    private String notifyType;
    private String type;
    private Map<String, Object> params;
    private String contentUrl;
    private String mobContentUrl;
    private LocaleString messageTitle;
    private LocaleString messageContent;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setBizDataId(Long bizDataId) {
        this.bizDataId = bizDataId;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(String templateNumber) {
        this.templateNumber = templateNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setNestBillno(String nestBillno) {
        this.nestBillno = nestBillno;
    }

    public void setMessageTag(LocaleString messageTag) {
        this.messageTag = messageTag;
    }

    public void setMessageSenderName(LocaleString messageSenderName) {
        this.messageSenderName = messageSenderName;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setMobContentUrl(String mobContentUrl) {
        this.mobContentUrl = mobContentUrl;
    }

    public LocaleString getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(LocaleString messageTitle) {
        this.messageTitle = messageTitle;
    }

    public LocaleString getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(LocaleString messageContent) {
        this.messageContent = messageContent;
    }

    @Override
    public String toString() {
        return "{template=" + templateNumber + ", users=" + userIds + ", bizDataId=" + bizDataId + ", entity=" + entityNumber
                + ", nestBillno=" + nestBillno + ", tag=" + messageTag + ", sender=" + messageSenderName + ", notifyType="
                + notifyType + ", type=" + type + ", params=" + params + ", contentUrl=" + contentUrl + ", mobContentUrl="
                + mobContentUrl + ", title=" + messageTitle + ", content=" + messageContent + "}";
    }
}
