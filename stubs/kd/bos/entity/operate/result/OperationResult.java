/* Stand-in for the host platform: the result of an operation, with the validators' messages. */
package kd.bos.entity.operate.result;

import java.util.List;

public final class OperationResult {

    private final boolean success;
    private final List<String> messages;

    public OperationResult(boolean success, List<String> messages) {
        this.success = success;
        this.messages = messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return success ? "success" : "failed: " + messages;
    }
}
