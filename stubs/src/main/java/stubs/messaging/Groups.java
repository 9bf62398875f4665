/*
 * Part of the replacement of the messaging server: groups and statuses. A group holds its members
 * with their roles ("Admin" the creator, "SubAdmin", "Member"); each change is answered to the
 * member who made it and pushed to the members as a group notification (65). A status is what the
 * client posts as a group of type 2 named "status_<id>": its members are the poster and the users
 * related to the poster (see MessagingServer.related), who get it as a group-created notification.
 * Group chats and their receipts are relayed to the members who have not blocked the group.
 */
package stubs.messaging;

import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.messaging.MessagingServer.Session;
import stubs.messaging.MessagingServer.User;

final class Groups {

    // CSConstants' group events
    private static final int CREATED = 76, USER_ADDED = 47, USER_DELETED = 49, ADMIN_ADDED = 69, ADMIN_DELETED = 73,
            USER_EXITED = 77, GROUP_DELETED = 75, DELETED_FROM_GROUP = 600, EDITED = 0;
    private static final String ADMIN = "Admin", SUBADMIN = "SubAdmin", MEMBER = "Member";
    private static final long STATUS_LIFETIME = 24L * 60 * 60 * 1000;

    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, String> chatSenders = new HashMap<>();
    private static int seq;

    static final class Group {
        final String id;
        String name, desc, pic;
        final long created;
        int type;
        final String creator;
        final Map<String, String> members = new LinkedHashMap<>();

        Group(String id, String creator, long created) {
            this.id = id;
            this.creator = creator;
            this.created = created;
        }

        boolean isAdmin(User u) {
            String role = members.get(u.number);
            return ADMIN.equals(role) || SUBADMIN.equals(role);
        }
    }

    private Groups() {
    }

    static boolean handles(int n) {
        return (n >= 31 && n <= 64 && n % 2 == 1);
    }

    /** The members of a group other than u (none when u is not a member). */
    static List<User> otherMembers(String groupId, User u) {
        List<User> list = new ArrayList<>();
        Group g = groups.get(groupId);
        if (g != null && g.members.containsKey(u.number)) {
            for (String number : g.members.keySet()) {
                User m = MessagingServer.user(number);
                if (m != null && m != u && !m.blockedGroups.contains(g.id)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    private static IamLiveProto.groupInfo info(Group g, User viewer) {
        IamLiveProto.groupInfo.Builder b = IamLiveProto.groupInfo.newBuilder().setSGroupID(g.id).setSGroupName(g.name)
                .setSGroupDesc(g.desc).setSGroupPicId(g.pic).setUCreationTime(g.created).setIGroupType(g.type)
                .setSGroupAdmin(g.creator).setBIsBlocked(viewer != null && viewer.blockedGroups.contains(g.id));
        for (Map.Entry<String, String> e : g.members.entrySet()) {
            User m = MessagingServer.user(e.getKey());
            b.addSMembers(IamLiveProto.groupMember.newBuilder().setSMobNu(e.getKey()).setSRole(e.getValue())
                    .setSName(m == null ? "" : m.name));
        }
        return b.build();
    }

    /** Tells the members of g (all, or all but the one who acted) what changed; numbers: whom it is about. */
    private static void notify(Group g, User by, int event, List<String> numbers, Iterable<String> to) {
        for (String number : to) {
            User m = MessagingServer.user(number);
            if (m == null || m == by) {
                continue;
            }
            IamLiveProto.groupNotificationReq.Builder b = IamLiveProto.groupNotificationReq.newBuilder()
                    .setStHdrs(MessagingServer.hdrs(by)).setIGroupEvent(event).setSGroupID(g.id).addAllSNumbers(numbers);
            if (event != GROUP_DELETED && event != DELETED_FROM_GROUP) {
                b.setStGroupInfo(info(g, m));
            }
            MessagingServer.push(m, 65, b.build());
        }
    }

    private static void answer(Session s, int n, retCodes ret, String groupId, List<IamLiveProto.groupInfo> infos) {
        MessagingServer.answer(s, n + 1, IamLiveProto.groupRes.newBuilder().setRet(ret).setSGroupID(groupId == null ? "" : groupId)
                .addAllSGroups(infos).build());
    }

    private static List<String> ids(List<String> numbers) {
        List<String> list = new ArrayList<>();
        for (String number : numbers) {
            User u = MessagingServer.user(number);
            if (u != null && !list.contains(u.number)) {
                list.add(u.number);
            }
        }
        return list;
    }

    static void handle(Session s, User me, int n, IamLiveProto.msg m) {
        if (n == 55 || n == 59 || n == 61 || n == 63) {
            chat(s, me, n, m);
            return;
        }
        IamLiveProto.groupReq r = (IamLiveProto.groupReq) Frames.field(m, n);
        if (n == 31) {
            create(s, me, r);
            return;
        }
        if (n == 35) {
            List<IamLiveProto.groupInfo> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.type != 2 && g.members.containsKey(me.number)) {
                    list.add(info(g, me));
                }
            }
            answer(s, n, retCodes.E_200_OK, "", list);
            return;
        }
        Group g = groups.get(r.getSGroupID());
        if (g == null || !g.members.containsKey(me.number)) {
            answer(s, n, retCodes.E_404_NOT_FOUND, r.getSGroupID(), List.of());
            return;
        }
        boolean admin = g.isAdmin(me);
        List<String> numbers = ids(r.getSNumbersList());
        List<String> before = new ArrayList<>(g.members.keySet());
        switch (n) {
            case 37:
                answer(s, n, retCodes.E_200_OK, g.id, List.of(info(g, me)));
                return;
            case 33:
            case 47:
                if (!admin) break;
                if (n == 33) {
                    g.name = r.getSGroupName();
                    g.desc = r.getSGroupDesc();
                    g.pic = r.getSGroupPicId();
                } else {
                    g.type = r.getEGroupType().getNumber();
                }
                answer(s, n, retCodes.E_200_OK, g.id, List.of(info(g, me)));
                notify(g, me, EDITED, List.of(), before);
                return;
            case 39:
                if (!admin) break;
                for (String number : numbers) {
                    g.members.putIfAbsent(number, MEMBER);
                }
                answer(s, n, retCodes.E_200_OK, g.id, List.of(info(g, me)));
                notify(g, me, USER_ADDED, numbers, g.members.keySet());
                return;
            case 41:
                if (!admin) break;
                for (String number : numbers) {
                    if (!number.equals(g.creator)) {
                        g.members.remove(number);
                    }
                }
                answer(s, n, retCodes.E_200_OK, g.id, List.of(info(g, me)));
                notify(g, me, DELETED_FROM_GROUP, numbers, numbers);
                notify(g, me, USER_DELETED, numbers, g.members.keySet());
                return;
            case 43:
            case 45:
                if (!admin) break;
                for (String number : numbers) {
                    if (g.members.containsKey(number) && !ADMIN.equals(g.members.get(number))) {
                        g.members.put(number, n == 43 ? SUBADMIN : MEMBER);
                    }
                }
                answer(s, n, retCodes.E_200_OK, g.id, List.of(info(g, me)));
                notify(g, me, n == 43 ? ADMIN_ADDED : ADMIN_DELETED, numbers, g.members.keySet());
                return;
            case 49:
                if (!ADMIN.equals(g.members.get(me.number))) break;
                groups.remove(g.id);
                answer(s, n, retCodes.E_200_OK, g.id, List.of());
                notify(g, me, GROUP_DELETED, List.of(), before);
                return;
            case 51:
                g.members.remove(me.number);
                if (g.members.isEmpty()) {
                    groups.remove(g.id);
                } else if (!g.members.containsValue(ADMIN)) {
                    // the group keeps an admin: the first remaining member
                    g.members.put(g.members.keySet().iterator().next(), ADMIN);
                }
                answer(s, n, retCodes.E_200_OK, g.id, List.of());
                notify(g, me, USER_EXITED, List.of(me.number), g.members.keySet());
                return;
            case 53:
            case 57:
                if (n == 53) me.blockedGroups.add(g.id); else me.blockedGroups.remove(g.id);
                answer(s, n, retCodes.E_200_OK, g.id, List.of());
                return;
            default:
                break;
        }
        answer(s, n, retCodes.E_403_FORBIDDEN, g.id, List.of());
    }

    private static void create(Session s, User me, IamLiveProto.groupReq r) {
        long now = MessagingServer.now();
        boolean status = r.getIGroupType() == 2;
        // statuses last a day
        groups.values().removeIf(old -> old.type == 2 && old.created < now - STATUS_LIFETIME);
        Group g = new Group((status ? "status_" + me.userId() + "_" : "group_") + Long.toString(now, 36) + "_" + (++seq), me.number, now);
        g.name = r.getSGroupName();
        g.desc = r.getSGroupDesc();
        g.pic = r.getSGroupPicId();
        g.type = r.getIGroupType();
        g.members.put(me.number, ADMIN);
        if (status) {
            for (User u : MessagingServer.related(me)) {
                g.members.put(u.number, MEMBER);
            }
        }
        groups.put(g.id, g);
        answer(s, 31, retCodes.E_200_OK, g.id, List.of(info(g, me)));
        notify(g, me, CREATED, new ArrayList<>(g.members.keySet()), g.members.keySet());
    }

    private static void chat(Session s, User me, int n, IamLiveProto.msg m) {
        if (n == 55) {
            IamLiveProto.sendChatReq r = m.getStSendGroupChatReq();
            Group g = groups.get(r.getSDstMobNu());
            retCodes ret;
            if (g == null || !g.members.containsKey(me.number)) {
                ret = retCodes.E_404_NOT_FOUND;
            } else if ((g.type == IamLiveProto.groupType.E_NOTIFICATION_VALUE || g.type == 2) && !g.isAdmin(me)) {
                ret = retCodes.E_403_FORBIDDEN;
            } else {
                chatSenders.put(r.getSChatID(), me.number);
                ret = retCodes.E_200_OK;
                for (User u : otherMembers(g.id, me)) {
                    MessagingServer.push(u, 55, r.toBuilder().setStHdrs(MessagingServer.hdrs(me)).build());
                }
            }
            MessagingServer.answer(s, 56, IamLiveProto.sendChatRes.newBuilder().setRet(ret).setStSendChatReq(r).build());
            return;
        }
        IamLiveProto.chatStatusReq r = (IamLiveProto.chatStatusReq) Frames.field(m, n);
        IamLiveProto.chatStatusReq pushed = r.toBuilder().setStHdrs(MessagingServer.hdrs(me)).build();
        if (n == 63) {
            // a delete goes to the other members
            for (User u : otherMembers(r.getSDstMobNu(), me)) {
                MessagingServer.push(u, n, pushed);
            }
        } else {
            // delivery and read go to the chat's sender
            User sender = MessagingServer.user(chatSenders.getOrDefault(r.getSChatID(), r.getSSender()));
            if (sender != null && sender != me) {
                MessagingServer.push(sender, n, pushed);
            }
        }
        MessagingServer.answer(s, n + 1, MessagingServer.result(retCodes.E_200_OK, r.getSChatID()));
    }
}
