// Part of the backend stand-in (see BackendServer): the messages tab (a guest's conversations with hosts, opened when
// the guest contacts a host about a house or an order, and the system notice on the state of the guest's newest
// order) and the invitation code a user enters. The chat messages themselves go through IM, not this server.
package com.norvomex.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.norvomex.stub.server.BackendServer.ok;
import static com.norvomex.stub.server.Json.*;

final class Messages {
    private static final String[] NOTICES = {"", "预订申请已提交，等待房东确认", "房东已确认，请在规定时间内完成支付",
            "订单已支付，等待入住", "您已入住，祝您入住愉快", "您已退房，欢迎评价本次住宿", "订单已完成"};
    private final Store st;
    /** Each guest's conversations, the latest contacted first. */
    private final Map<Integer, List<JsonObject>> conversations = new HashMap<>();
    private int nextId = 1;

    Messages(Store st) {
        this.st = st;
    }

    void register(BackendServer s) {
        s.on("POST", "/guest/conversation", this::open);
        s.on("GET", "/guest/conversations", this::list);
        s.on("POST", "/guest/invitationCode", this::invitationCode);
    }

    /** One conversation per host; contacting the host again moves it to the top with the new subject. */
    private Object open(BackendServer.Req r) {
        int me = i(r.user(), "userId");
        String reason = r.s("conversationInitReasonName");
        boolean aboutOrder = "GUEST_CONTACT_HOST_ABOUT_RESERVATION".equals(reason);
        if (!aboutOrder && !"GUEST_CONTACT_HOST_ABOUT_BOOKING".equals(reason)) throw new Store.Fail(400, "会话原因错误");
        JsonObject host = st.hosts.get(r.i("hostId", 0)), h = st.houses.get(r.i("bookingId", 0));
        if (host == null || h == null || i(h, "hostId") != i(host, "hostId")) throw new Store.Fail(404, "房源不存在");
        JsonObject o = !aboutOrder ? null : newestOrder(me, i(h, "bookingId"));
        if (aboutOrder && o == null) throw new Store.Fail(404, "订单不存在");
        List<JsonObject> mine = conversations.computeIfAbsent(me, k -> new ArrayList<>());
        JsonObject c = mine.stream().filter(x -> i(x, "hostId") == i(host, "hostId")).findFirst()
                .orElseGet(() -> obj("conversationId", nextId++, "isSystemNotice", 0, "guestId", me, "hostId", i(host, "hostId"),
                        "nickname", s(host, "nickname"), "profilePhoto", s(host, "profilePhoto")));
        mine.remove(c);
        mine.add(0, c);
        put(c, "bookingId", i(h, "bookingId"));
        put(c, "bookingName", s(h, "name"));
        put(c, "bookingCoverPhoto", s(h, "coverPhoto"));
        put(c, "reservationId", o == null ? null : i(o, "reservationId"));
        put(c, "checkInDate", o == null ? null : s(o, "checkInDate"));
        put(c, "checkOutDate", o == null ? null : s(o, "checkOutDate"));
        put(c, "status", o == null ? null : i(o, "status"));
        put(c, "updatedAt", Store.now());
        return ok(c);
    }

    private JsonObject newestOrder(int guestId, int bookingId) {
        return st.orders.values().stream().filter(o -> i(o, "guestId") == guestId && (bookingId == 0 || i(o, "bookingId") == bookingId))
                .max(Comparator.comparingInt(o -> i(o, "reservationId"))).orElse(null);
    }

    /** The system notice (when the guest has an order) first, then the conversations. */
    private Object list(BackendServer.Req r) {
        int me = i(r.user(), "userId");
        List<JsonObject> rows = new ArrayList<>();
        JsonObject o = newestOrder(me, 0);
        if (o != null) {
            int status = i(o, "status");
            rows.add(obj("isSystemNotice", 1, "guestId", me, "reservationId", i(o, "reservationId"), "bookingId", i(o, "bookingId"),
                    "lastNoticeContent", s(o, "name") + "：" + (status > 0 ? NOTICES[status] : s(o, "cancelReason")),
                    "lastNoticeDate", s(o, "pendingBeganAt")));
        }
        rows.addAll(conversations.getOrDefault(me, new ArrayList<>()));
        return ok(obj("list", rows, "total", rows.size()));
    }

    /** A user enters, once, the invitation code of another user. */
    private Object invitationCode(BackendServer.Req r) {
        JsonObject u = r.user();
        String code = r.s("invitationCode");
        if (u.has("_invitedBy")) throw new Store.Fail(400, "您已填写过邀请码");
        JsonObject inviter = st.users.values().stream().filter(x -> code != null && code.equalsIgnoreCase(s(x, "invitationCode")))
                .findFirst().orElse(null);
        if (inviter == null) throw new Store.Fail(400, "邀请码不存在");
        if (inviter == u) throw new Store.Fail(400, "不能填写自己的邀请码");
        put(u, "_invitedBy", i(inviter, "userId"));
        return ok(null, "邀请码已提交");
    }
}
