// Stand-in for the LuckPerms plugin behind net.luckperms:api: an in-memory LuckPerms built from proxies.
package com.tornebex.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilder;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.PermissionNode;

public final class LuckPermsStandIn {

    public static LuckPerms create() {
        Map<String, Group> groups = new ConcurrentHashMap<>();
        Map<UUID, User> users = new ConcurrentHashMap<>();
        GroupManager groupManager = proxy(GroupManager.class, (p, m, a) -> switch (m.getName()) {
            // Finds only groups made by createAndLoadGroup during this run, where LuckPerms loads
            // a group from its storage.
            case "loadGroup" -> CompletableFuture.completedFuture(Optional.ofNullable(groups.get(lower(a[0]))));
            case "createAndLoadGroup" -> CompletableFuture.completedFuture(
                    groups.computeIfAbsent(lower(a[0]), LuckPermsStandIn::group));
            // saveGroup and saveUser here store nothing and complete at once, unlike LuckPerms,
            // which writes to its storage.
            case "saveGroup" -> CompletableFuture.completedFuture(null);
            default -> common(p, m, a);
        });
        UserManager userManager = proxy(UserManager.class, (p, m, a) -> switch (m.getName()) {
            // loadUser(UUID) and loadUser(UUID, String) both land here; the user is made on first load
            case "loadUser" -> CompletableFuture.completedFuture(users.computeIfAbsent((UUID) a[0], LuckPermsStandIn::user));
            // getUser by username throws here, where LuckPerms returns the loaded user with that
            // name or null.
            case "getUser" -> a[0] instanceof UUID uuid ? users.get(uuid) : common(p, m, a);
            case "saveUser" -> CompletableFuture.completedFuture(null);
            default -> common(p, m, a);
        });
        NodeBuilderRegistry registry = proxy(NodeBuilderRegistry.class, (p, m, a) -> switch (m.getName()) {
            case "forKey" -> builder((String) a[0]);
            case "forInheritance" -> builder(null);
            default -> common(p, m, a);
        });
        LuckPerms luckPerms = proxy(LuckPerms.class, (p, m, a) -> switch (m.getName()) {
            case "getGroupManager" -> groupManager;
            case "getUserManager" -> userManager;
            case "getNodeBuilderRegistry" -> registry;
            default -> common(p, m, a);
        });
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, luckPerms);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not register the LuckPerms stand-in", e);
        }
        return luckPerms;
    }

    private static Group group(String name) {
        NodeMap data = nodeMap();
        return proxy(Group.class, (p, m, a) -> switch (m.getName()) {
            case "getName" -> name;
            case "data" -> data;
            default -> common(p, m, a);
        });
    }

    private static User user(UUID uuid) {
        NodeMap data = nodeMap();
        return proxy(User.class, (p, m, a) -> switch (m.getName()) {
            case "data" -> data;
            default -> common(p, m, a);
        });
    }

    private static NodeMap nodeMap() {
        Set<Node> nodes = new CopyOnWriteArraySet<>();
        return proxy(NodeMap.class, (p, m, a) -> switch (m.getName()) {
            // The two-argument add, which takes a merge strategy, throws here, while LuckPerms
            // accepts it.
            case "add" -> a.length > 1 ? common(p, m, a)
                    : nodes.add((Node) a[0]) ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_ALREADY_HAS;
            case "remove" -> nodes.remove(a[0]) ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_LACKS;
            case "toCollection" -> List.copyOf(nodes);
            default -> common(p, m, a);
        });
    }

    // Node.builder(key) reaches forKey(key), InheritanceNode.builder(group) forInheritance().group(group)
    private static NodeBuilder<?, ?> builder(String key) {
        String[] state = {key};
        InvocationHandler handler = (p, m, a) -> switch (m.getName()) {
            case "group" -> {
                state[0] = "group." + lower(a[0]);
                yield p;
            }
            case "build" -> {
                if (state[0] == null) throw new IllegalStateException("No group name has been specified");
                yield node(state[0]);
            }
            default -> common(p, m, a);
        };
        if (key == null) return proxy(InheritanceNode.Builder.class, handler);
        return proxy(PermissionNode.Builder.class, handler);
    }

    private static Node node(String key) {
        InvocationHandler handler = (p, m, a) -> switch (m.getName()) {
            case "getKey" -> key;
            case "getGroupName" -> key.substring(6);
            // Nodes here are equal when their keys match, while LuckPerms also compares value,
            // expiry and contexts.
            case "equals" -> a.length == 1 ? a[0] instanceof Node n && key.equals(n.getKey()) : common(p, m, a);
            case "hashCode" -> key.hashCode();
            default -> common(p, m, a);
        };
        // build() returns a ScopedNode: the concrete node types, as in LuckPerms itself
        return key.startsWith("group.") ? proxy(InheritanceNode.class, handler) : proxy(PermissionNode.class, handler);
    }

    private static String lower(Object name) {
        return ((String) name).toLowerCase(Locale.ROOT);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    private static Object common(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return proxy.getClass().getInterfaces()[0].getSimpleName() + "@"
                        + Integer.toHexString(System.identityHashCode(proxy));
                default: break;
            }
        }
        // Any method not listed throws here, where LuckPerms implements it.
        throw new UnsupportedOperationException("LuckPerms stand-in: " + method.getDeclaringClass().getSimpleName()
                + "." + method.getName());
    }
}
