/* Stand-in for the host platform: calls to other apps' services, printed and kept; they answer null. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DispatchServiceHelper {

    /** Each call made: cloud, app, service, method, then the arguments. */
    public static final List<List<Object>> CALLS = new ArrayList<>();

    private DispatchServiceHelper() {
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        List<Object> call = new ArrayList<>(Arrays.asList(cloud, app, service, method));
        call.addAll(Arrays.asList(args));
        CALLS.add(call);
        System.out.println("dispatch " + call);
        return null;
    }
}
