/*
 * After a sign-company operation completes, reads the legal entity linked to the first submitted
 * record, fetches that entity's current data through a producer service, and notifies the users of
 * a fixed role. If the entity's status is "2" (logout), it uses the logout template. Otherwise it
 * compares the entity's fields with its most recent change-history entry and puts the labels of
 * the changed fields into a changetext parameter. The msg_template record supplies the channel,
 * type and business entity. The template's JSON title and content are then parsed, their
 * {placeholders} are filled from the business record or the parameter map, and the result goes to
 * the message center.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.UserRoleCache;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.bussiness.servicehelper.HBSSProducerServiceHelper;
import kd.hr.hbss.common.model.MsgEntity;
import kd.hr.hbss.common.util.ComboUtils;

/**
 * 用工方关联的法人主体变更后，发送变更通知消息
 */
public final class SignCompanyAfterChangeOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(SignCompanyAfterChangeOp.class);
    private static final String CONTENT = "content";
    //日期格式模板
    private static final String FMT_DATE = "yyyy-MM-dd";
    private static final String TITLE = "title";

    /**
     * Template numbers that choose between the change template and the logout template; both are
     * looked up as numbers of msg_template records.
     */
    String HLCM_LAWENTITYCHG = "hlcm_lawentitychg";
    String HLCM_LAWENTITYLOGOUT = "hlcm_lawentitylogout";
    /** 合同经理角色 */
    String CONTRACT_MANAGEID = "2DDMMJ=V6E3X";
    //名称
    String CHGNAME = "chgname";
    //实体类型
    String ENTITYTYPE = "entitytype";
    String CHGENTITYTYPE = "chgentitytype";
    //属性控制
    String PROPCTL = "propctl";
    //属性控制
    String CHGPROPCTL = "chgpropctl";
    //描述
    String DESCRIPTION = "description";
    //描述
    String CHGDESCRIPTION = "chgdescription";

    /**
     * Pairs each field of the legal entity (key) with the change-history field (value) that it is
     * compared against; compareDyo walks these pairs and buildMsgParam labels the keys.
     * ImmutableMap keeps insertion order, so changed labels come out in the order name, entity
     * type, property control, description.
     */
    Map<String,String> mapKeys = new ImmutableMap.Builder<String,String>()
            .put("name", CHGNAME)
            .put(ENTITYTYPE, CHGENTITYTYPE)
            .put(PROPCTL, CHGPROPCTL)
            .put(DESCRIPTION, CHGDESCRIPTION)
            .build();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Loads every field of hbss_signcompany so that lawentity.id, which is read after the
        // operation, is present on the data entities.
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.addAll(getEntityFields("hbss_signcompany"));
    }

    /**
     * No validators and no in-transaction work; the notification is sent from
     * afterExecuteOperationTransaction.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        //获取提交的数据
        DynamicObject[] dataEntities = e.getDataEntities();
        // Only the first data entity is examined, so other records in the same operation produce
        // no message.
        DynamicObject dataEntity = dataEntities[0];
        sendMsgBylawEntityWithSignCompany(dataEntity);
    }

    /**
     * 查询用工方关联的法人主体信息，并发送变更消息
     * @param dataEntity
     */
    private void sendMsgBylawEntityWithSignCompany(DynamicObject dataEntity) {
        //获取当前法人主体
        long eventId = dataEntity.getLong("lawentity.id");
        // An id of 0 means no legal entity is set, so nothing is sent.
        if (eventId!=0) {
            Map<String, Object> lawMap = HBSSProducerServiceHelper.getLawEntityInfoByEventId(eventId);
            LOGGER.info("===getLawEntityInfoByEventId{} ===", lawMap);
            // A null or empty reply from the service ends the method without sending.
            if (CollectionUtils.isEmpty(lawMap)) {
                return;
            }
            // The reply nests a second map under data, which holds a code and, on 200, the legal
            // entity object under its own data key; any other code is only logged.
            Map<String, Object> resMap = (Map) lawMap.get("data");
            int code = (Integer) resMap.get("code");
            if (code == 200) {
                DynamicObject dy = (DynamicObject) resMap.get("data");
                sendMsgBylawEntityChg(dy);
                LOGGER.info("===sendMsg success ===");
            } else {
                LOGGER.info("===getLawEntityInfoByEventId fail ===");
            }
        }
    }

    /**
     * 获取实体的所有字段
     * @param entityNumber
     * @return
     */
    private List<String> getEntityFields(String entityNumber){
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        return new ArrayList<>(allFields.keySet());
    }

    /**
     * 法人主体变更或注销后，发送消息给合同经理角色下的用户
     * @param dy
     */
    public void sendMsgBylawEntityChg(DynamicObject dy) {
        // A null entity, as when the service reply carries no data object, sends nothing.
        if (dy == null) {
            return;
        }
        String tempNum = HLCM_LAWENTITYCHG;
        Map<String, String> paramMap = new HashMap<>(8);
        //当前状态
        String oprsts = dy.getString("oprsts");
        // Status 2 selects the logout template and skips the comparison, so paramMap stays empty
        // and buildMessageInfo takes the path without parameters.
        if ("2".equals(oprsts)) {//注销
            tempNum = HLCM_LAWENTITYLOGOUT;
        } else {
            DynamicObjectCollection dys = dy.getDynamicObjectCollection("entryentity");
            // With no change-history entries there is nothing to compare against, so no message is
            // sent at all, not even a plain change notice.
            if (CollectionUtils.isEmpty(dys)) {
                LOGGER.info("lawDysHis is isEmpty");
                return;
            }
            //进行排序，找到生效日期最近的
            List<DynamicObject> lawDys = dys.stream()
                    .sorted(Comparator.comparing(dyo -> dyo.getDate("chgeffectdate"),Comparator.reverseOrder()))
                    .collect(Collectors.toList());
            // 查询要修改的数据 只取第一次 生效日期最近
            //对比差异之处
            List<String> keys = compareDyo(dy, lawDys.get(0), mapKeys);
            // Example: if only name and description differ from the newest entry, keys is [name,
            // description] and changetext becomes those two labels joined by a separator; with no
            // differences paramMap stays empty but the change message is still sent.
            if (!CollectionUtils.isEmpty(keys)) {
                String msg = buildMsgParam(keys);
                if (!HRStringUtils.isEmpty(msg)) {
                    paramMap.put("changetext", msg);
                }
            }
        }
        // Recipients are all users holding the role CONTRACT_MANAGEID; the list is passed on as
        // is, even when it is empty.
        List<Long> userIds = UserRoleCache.getUsersByRoleId(CONTRACT_MANAGEID);

        // Reads the template's channel, type and business entity id. If no template has this
        // number, those MsgEntity fields stay unset and the message is still built and sent.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("msg_template");
        DynamicObject template = serviceHelper.queryOne(String.join(",",
                        new String[] {"msgchannel", "msgtype", "msgentity.id"}),
                new QFilter[] {new QFilter("number", "=", tempNum)});

        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setUserIds(userIds);
        msgEntity.setParamMap(paramMap);
        msgEntity.setSource("hbss");
        msgEntity.setTemplateNumber(tempNum);
        // The legal entity's id becomes the business data id; getMessageContext later uses it to
        // load the record that fills the placeholders.
        msgEntity.setBizDataId(dy.getLong("id"));
        if (!HRObjectUtils.isEmpty(template)) {
            msgEntity.setNotifyType(template.getString("msgchannel"));
            msgEntity.setType(template.getString("msgtype"));
            msgEntity.setEntityNumber(template.getString("msgentity.id"));
            msgEntity.setNestBillNo(template.getString("msgentity.id"));
        }
        MessageInfo messageInfo =buildMessageInfo(msgEntity);
        sendMessage(messageInfo);
    }
    //发送消息
    private void sendMessage(MessageInfo messageInfo) {
        // buildMessageInfo always returns an object, so this guard never fires on the path from
        // sendMsgBylawEntityChg.
        if (messageInfo == null) {
            return;
        }
        try {
            LOGGER.info("sendMessage messageInfo:{}", messageInfo);
            // Sends a one-element batch. Any exception is logged and rethrown as KDBizException,
            // so a failed send reaches the caller instead of being swallowed.
            Map<String, Object> result = MessageCenterServiceHelper.batchSendMessages(Lists.newArrayList(messageInfo));
            LOGGER.info("sendMessage result:{}", result);
        } catch (Exception exception) {
            LOGGER.error("sendMessage fail", exception);
            throw new KDBizException("send message fail");
        }
    }

    /**
     * DyObj比对不一致的属性
     * @param sourceDy
     * @param targetDy
     * @param compareKeys
     * @return
     */
    private List<String> compareDyo(DynamicObject sourceDy, DynamicObject targetDy, Map<String,String> compareKeys) {
        List<String> keyList = new ArrayList<>(compareKeys.size());
        for (Map.Entry<String, String> entry : compareKeys.entrySet()) {
            // 源属性
            String sourceKey = entry.getKey();
            // 对应的对比属性
            String targetKey = entry.getValue();
            // Values are compared as strings. A pair whose values differ is recorded under its
            // source key, which is the name that buildMsgParam switches on.
            if (!Objects.equals(sourceDy.getString(sourceKey), targetDy.getString(targetKey))) {
                keyList.add(sourceKey);
            }
        }
        return keyList;
    }

    /**
     * Turns changed source keys into localized labels joined by a separator character that goes
     * between items but not after the last. An unknown key adds no label but still gets a
     * separator. Example: [name, propctl] gives the name label, the separator, then the
     * property-control label.
     */
    public static String buildMsgParam(List<String> keys) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            switch (key) {
                case "name":
                    sb.append(ResManager.loadKDString("名称", "SendMessageServiceImpl_4", "hrmp-hbss-opplugin"));
                    break;
                case "entitytype":
                    sb.append(ResManager.loadKDString("实体类型", "SendMessageServiceImpl_5", "hrmp-hbss-opplugin"));
                    break;
                case "propctl":
                    sb.append(ResManager.loadKDString("属性控制", "SendMessageServiceImpl_6", "hrmp-hbss-opplugin"));
                    break;
                case "description":
                    sb.append(ResManager.loadKDString("描述", "SendMessageServiceImpl_7", "hrmp-hbss-opplugin"));
                    break;
                default:
                    break;
            }
            if (i < keys.size() -1) {
                sb.append('、');
            }
        }
        return sb.toString();
    }

    /**
     * Copies routing fields from the MsgEntity into a MessageInfo, defaults the tag to a localized
     * notice label, and fills the title and content from the template; a null MsgEntity yields an
     * empty MessageInfo rather than null.
     */
    private MessageInfo buildMessageInfo(MsgEntity msgEntity) {
        MessageInfo messageInfo = new MessageInfo();
        if (msgEntity == null) {
            LOGGER.info("==buildMessageInfo.msgEntity is null==");
            return messageInfo;
        }
        LOGGER.info("==buildMessageInfo.msgEntity:{}==", msgEntity.toString());
        messageInfo.setUserIds(msgEntity.getUserIds());
        messageInfo.setBizDataId(msgEntity.getBizDataId());
        messageInfo.setTemplateNumber(msgEntity.getTemplateNumber());
        messageInfo.setEntityNumber(msgEntity.getEntityNumber());
        messageInfo.setNestBillno(msgEntity.getNestBillNo());
        messageInfo.setMessageTag(msgEntity.getMsgTag() == null ? ResManager.getLocaleString("通知", "SendMessageServiceImpl_1", "hrmp-hbss-opplugin") : msgEntity.getMsgTag());
        messageInfo.setMessageSenderName(ResManager.getLocaleString("系统发送", "SendMessageServiceImpl_9", "hrmp-hbss-opplugin"));
        messageInfo.setNotifyType(msgEntity.getNotifyType());
        messageInfo.setType(msgEntity.getType());
        messageInfo.setEntityNumber(msgEntity.getEntityNumber());
        messageInfo.setNestBillno(msgEntity.getNestBillNo());
        Tuple<String, String> messageContext;
        Map<String, String> paramMap = msgEntity.getParamMap();
        // With no parameters, the two-argument getMessageContext formats only the content and
        // returns the template title unchanged; otherwise the map-aware overload formats both and
        // can fill placeholders from the map.
        if (CollectionUtils.isEmpty(paramMap)) {
            messageContext = getMessageContext(msgEntity.getTemplateNumber(), msgEntity.getBizDataId());
        } else {
            messageContext = getMessageContext(msgEntity.getTemplateNumber(), msgEntity.getBizDataId(), paramMap);
        }
        Map<String, Object> param = msgEntity.getParam();
        if (!CollectionUtils.isEmpty(param)) {
            messageInfo.setParams(param);
        }
        if (HRStringUtils.isNotEmpty(msgEntity.getContentUrl())) {
            messageInfo.setContentUrl(msgEntity.getContentUrl());
        }
        if (HRStringUtils.isNotEmpty(msgEntity.getMobContentUrl())) {
            messageInfo.setMobContentUrl(msgEntity.getMobContentUrl());
        }
        LOGGER.info("==messageContext.tile:{}, context:{}==", messageContext.item1, messageContext.item2);
        // Title and content are wrapped as LocaleString from plain strings; both are empty strings
        // when the template is not found.
        messageInfo.setMessageTitle(new LocaleString(messageContext.item1));
        messageInfo.setMessageContent(new LocaleString(messageContext.item2));
        return messageInfo;
    }

    /**
     * Resolves a template number into a (title, content) pair. Content placeholders are numbered
     * by parseMsgTemplate and filled from the business record loaded by the template's entity id
     * and businessId; the title is returned unformatted.
     */
    public Tuple<String, String> getMessageContext(String templateNumber, Long businessId) {
        // 通过模板编码查询出消息模板
        DynamicObject dynamicObject = SignCompanyAfterChangeOp.queryDynamicObjectByNumber("msg_template", "", templateNumber);
        // A missing template or an empty number yields two empty strings.
        if (Objects.isNull(dynamicObject) || HRStringUtils.isEmpty(templateNumber)) {
            return Tuple.create("", "");
        }
        // Only the zh_CN value of the template is used; it is parsed as JSON with title and
        // content keys.
        String msgTemplate = dynamicObject.getLocaleString("msgtemplate").getLocaleValue_zh_CN();
        LOGGER.info(MessageFormat.format("msgTemplate is: {0},templateNumber is {1},applybill is {2}", msgTemplate, templateNumber, businessId));
        // 获取业务实体编码
        DynamicObject msgEntity = dynamicObject.getDynamicObject("msgentity");
        // The msgentity's id string is used as the entity name when loading the business record.
        String dentityid = msgEntity.getString("id");

        // 通过编码和id查询出 业务单据数据
        DynamicObject businessDynamicObject = SignCompanyAfterChangeOp.queryDynamicObjectByPk(dentityid, "", businessId);
        // 查询出消息模板的参数
        List<String> params = new ArrayList<>();
        JSONObject templateObject = JSONObject.parseObject(msgTemplate);
        String contentPattern = parseMsgTemplate(templateObject.getString(CONTENT), params);
        // 查询出动态属性，获取属性的value
        List<String> result = new ArrayList<>();
        for (String param : params) {
            boolean isEnumParams = param.startsWith("absenum");
            if (isEnumParams) {
                // absenum(hpdi_regulatesetting.fundsource) --> hpdi_regulatesetting.fundsource
                param = param.substring(param.indexOf('(') + 1, param.indexOf(')'));
            }
            // e.g.: hpdi_regulatesetting.id
            // 拆分 hpdi_regulatesetting.id 或者 hpdi_regulatesetting.dept.name
            String[] split = param.split("\\.");
            // 通过参数取出动态对象
            DynamicObject object = getDynamicObject(split, businessDynamicObject, 1);
            String strId = split[split.length - 1];
            // When the last reference on the path is empty, the bare field name is output in place
            // of a value.
            if (Objects.isNull(object)) {
                result.add(strId);
                continue;
            }
            String value;
            // A field the record's type lacks, such as a parameter only the map supplies, is left
            // empty; Timestamp values are formatted with FMT_DATE; everything else uses its string form.
            if (!object.getDataEntityType().getProperties().containsKey(strId)) {
                value = "";
            } else if (object.get(strId) != null && Timestamp.class.equals(object.get(strId).getClass())) {
                value = HRDateTimeUtils.format(object.getDate(strId), SignCompanyAfterChangeOp.FMT_DATE);
            } else {
                value = object.getString(strId);
            }
            // For absenum parameters, the combo option's localized name replaces the raw value
            // read above.
            if (isEnumParams) {
                value = ComboUtils.getComboOptionLocaleName(object, strId);
            }
            result.add(value);
        }
        // Values fill the numbered slots in order. Example: content "x {a.name} y {a.id}" becomes
        // "x {0} y {1}" with params [a.name, a.id], so result[0] goes into {0} and result[1] into
        // {1}.
        return Tuple.create(templateObject.getString(TITLE), MessageFormat.format(contentPattern, result.toArray()));
    }

    /**
     * Loads a record by its number field. An empty property list loads the whole object; otherwise
     * queryOne reads just the listed properties. Both message paths pass an empty list.
     */
    public static DynamicObject queryDynamicObjectByNumber(String entityName,String selectProperties, Object number) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        if (HRStringUtils.isEmpty(selectProperties)) {
            return serviceHelper.loadDynamicObject(new QFilter("number", "=", number));
        } else {
            return serviceHelper.queryOne(selectProperties, new QFilter[]{new QFilter("number", "=", number)});
        }
    }

    /**
     * Same as queryDynamicObjectByNumber, but filters on id.
     */
    public static DynamicObject queryDynamicObjectByPk(String entityName,String selectProperties, Object pk) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        if (HRStringUtils.isEmpty(selectProperties)) {
            return serviceHelper.loadDynamicObject(new QFilter("id", "=", pk));
        } else {
            return serviceHelper.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
        }
    }

    /**
     * Collects the text between each '{' and the following '}' into params and rewrites each
     * placeholder to its index. Example: "Hi {a.name}, {a.date}" gives params [a.name, a.date] and
     * returns "Hi {0}, {1}". An empty template returns an empty string; text with no '{' comes
     * back unchanged and params stays empty.
     */
    private static String parseMsgTemplate(String msgTemplate, List<String> params) {
        if (HRStringUtils.isEmpty(msgTemplate)) {
            return "";
        }
        String result = msgTemplate;
        // 判断得到的模板消息是否有添加参数
        String[] split = msgTemplate.split("\\{");
        if (split.length <= 1) {
            return result;
        }
        for (int i = 1; i < split.length; i++) {
            String part = split[i];
            // 将{}中的参数取出来存入params
            params.add(part.substring(0, part.indexOf('}')));
            // 将文本消息中的参数替换为{序号}，便于后续消息内容处理
            result = result.replace('{' + part.substring(0, part.indexOf('}')) + '}', '{' + String.valueOf(i - 1) + '}');
        }
        return result;
    }

    /**
     * Map-aware variant: parses both content and title, and fills each placeholder from the
     * business record or, when the record's type has no such field, from paramMap.
     */
    public static Tuple<String, String> getMessageContext(String templateNumber, Long businessId, Map<String, String> paramMap) {
        // 通过模板编码查询出消息模板
        DynamicObject dynamicObject = SignCompanyAfterChangeOp.queryDynamicObjectByNumber("msg_template", "", templateNumber);
        if (Objects.isNull(dynamicObject) || HRStringUtils.isEmpty(templateNumber)) {
            return Tuple.create("", "");
        }
        String msgTemplate = dynamicObject.getLocaleString("msgtemplate").getLocaleValue_zh_CN();
        LOGGER.info(MessageFormat.format("msgTemplate is: {0},templateNumber is {1},applybill is {2}", msgTemplate, templateNumber, businessId));
        // 获取业务实体编码
        DynamicObject msgEntity = dynamicObject.getDynamicObject("msgentity");
        String dentityid = msgEntity.getString("id");

        // 通过编码和id查询出 业务单据数据
        DynamicObject businessDynamicObject = SignCompanyAfterChangeOp.queryDynamicObjectByPk(dentityid, "", businessId);
        // 查询出消息模板的参数
        List<String> params = new ArrayList<>();
        JSONObject templateObject = JSONObject.parseObject(msgTemplate);

        // 内容
        String str = parseMsgTemplate(templateObject.getString(CONTENT), params);
        List<String> result = changeParams(paramMap, businessDynamicObject, params);

        // 标题
        List<String> titleParams = new ArrayList<>();
        // Title placeholders are numbered on their own list, so both title and content start at
        // {0}.
        String title = parseMsgTemplate(templateObject.getString(TITLE), titleParams);
        List<String> titleRes = changeParams(paramMap, businessDynamicObject, titleParams);

        return Tuple.create(MessageFormat.format(title, titleRes.toArray()), MessageFormat.format(str, result.toArray()));
    }

    /**
     * For each dotted placeholder, walks to the object that owns the last segment. It uses that
     * object's value (for absenum(...), the combo option's name) if its type has the property;
     * otherwise it takes paramMap's entry for the last segment, or an empty string. Example: a
     * placeholder ending in changetext that the record type lacks gets the changed-field labels
     * built in sendMsgBylawEntityChg.
     */
    private static List<String> changeParams(Map<String, String> paramMap, DynamicObject businessDynamicObject, List<String> params) {
        List<String> result = new ArrayList<>();
        for (String param : params) {
            boolean isEnumParams = param.startsWith("absenum");
            if (isEnumParams) {
                param = param.substring(param.indexOf('(') + 1, param.indexOf(')'));
            }
            // e.g.: hpdi_regulatesetting.id
            // 拆分 hpdi_regulatesetting.id 或者 hpdi_regulatesetting.dept.name
            String[] split = param.split("\\.");
            // 通过参数取出动态对象
            DynamicObject object = getDynamicObject(split, businessDynamicObject, 1);
            String strId = split[split.length - 1];
            if (Objects.isNull(object)) {
                result.add(strId);
                continue;
            }
            String value;
            if (object.getDataEntityType().getProperties().containsKey(strId)) {
                if (isEnumParams) {
                    value = ComboUtils.getComboOptionLocaleName(object, strId);
                } else if (object.get(strId) != null && Timestamp.class.equals(object.get(strId).getClass())) {
                    value = HRDateTimeUtils.format(object.getDate(strId), SignCompanyAfterChangeOp.FMT_DATE);
                } else {
                    value = object.getString(strId);
                }
            } else {
                value = HRStringUtils.cnulls(paramMap.get(strId), "");
            }
            result.add(value);
        }
        return result;
    }

    /**
     * Follows reference fields from split[index] up to, but not including, the last segment,
     * skipping split[0] as the entity name. For a.dept.name it returns the dept object; for a.id
     * it returns dynamicObject itself. An empty reference on the way comes back as null.
     */
    private static DynamicObject getDynamicObject(String[] split, DynamicObject dynamicObject, int index) {
        if (index < split.length - 1 && dynamicObject != null) {
            // 不是最后一个，递归获取
            DynamicObject refObject = dynamicObject.getDynamicObject(split[index]);
            return getDynamicObject(split, refObject, index + 1);
        }
        return dynamicObject;
    }
}
