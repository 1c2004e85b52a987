/* Stand-in for the host platform: the message centre, which prints and keeps what it is sent. */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public final class MessageCenterServiceHelper {

    public static final List<MessageInfo> SENT = new ArrayList<>();

    private MessageCenterServiceHelper() {
    }

    public static Map<String, Object> batchSendMessages(List<MessageInfo> messages) {
        messages.forEach(message -> System.out.println("message " + message));
        SENT.addAll(messages);
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("count", messages.size());
        return result;
    }
}
