/* Stand-in for the host platform: the users of a role, read from the stored perm_userrole rows. */
package kd.bos.permission.cache;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public final class UserRoleCache {

    private UserRoleCache() {
    }

    public static List<Long> getUsersByRoleId(String roleId) {
        List<Long> userIds = new ArrayList<>();
        for (DynamicObject userRole : MemoryStore.load("perm_userrole", new QFilter("role", "=", roleId))) {
            userIds.add(userRole.getLong("user.id"));
        }
        return userIds;
    }
}
