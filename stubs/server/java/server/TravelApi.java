/* Part of the backend stand-in (stubs/server, see BackendServer): the app's own server can't be had here. */
package server;

import static server.BackendServer.m;
import static server.BackendServer.page;
import static server.State.time;

import com.zalviria.common.utils.SignUtils;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.State.Award;
import server.State.Contact;
import server.State.Link;
import server.State.Member;
import server.State.Order;
import server.State.Scenic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The travel module's calls (travel/service/Api.java) and the pay signs of common/api/Api.java. */
final class TravelApi {
    private TravelApi() {
    }

    static double juli(Scenic s, double lng, double lat) {
        if (Double.isNaN(lng) || Double.isNaN(lat)) {
            return 0;
        }
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(s.lat);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(s.lng - lng) / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    static Map<String, Object> scenic(State st, Scenic s, Member viewer, Req r) {
        Link unlock = viewer == null ? null : State.find(st.unlocks, viewer.id, s.id);
        int numbers = 0;
        for (Order o : st.orders) {
            int state = st.state(o);
            numbers += o.scenicId == s.id && (state == 0 || state == 1 || state == 3) ? o.people : 0;
        }
        return m("id", s.id, "name", s.name, "pic", s.pic, "city", s.city, "address", s.address,
                "price", s.price, "numbers", numbers, "juli", juli(s, r.d("lng"), r.d("lat")),
                "isFree", s.freeHours > 0 ? 1 : 0, "freeEndTime", time(st.freeEnd(s)),
                "openId", unlock == null ? 0 : unlock.id, "unlockPrice", s.unlockPrice);
    }

    private static List<Map<String, Object>> scenics(State st, Req r, java.util.function.Predicate<Scenic> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Scenic s : st.seed.scenics) {
            if (filter.test(s)) {
                list.add(scenic(st, s, r.viewer(), r));
            }
        }
        return list;
    }

    private static Comparator<Map<String, Object>> by(String key) {
        return Comparator.comparingDouble(o -> ((Number) o.get(key)).doubleValue());
    }

    private static Scenic scenic(State st, int id) {
        Scenic s = st.scenic(id);
        if (s == null) {
            throw new Fail("景点不存在");
        }
        return s;
    }

    private static Order order(State st, Member u, int id) {
        for (Order o : st.orders) {
            if (o.id == id && o.memberId == u.id && o.scenicId != 0 && !o.deleted) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    static Map<String, Object> order(State st, Order o, Member u, Req r) {
        List<Object> people = new ArrayList<>();
        for (Contact c : st.contacts) {
            if (o.contacts.contains(c.id)) {
                people.add(m("name", c.name, "cardNumber", c.cardNumber));
            }
        }
        int state = st.state(o);
        return m("id", o.id, "orderId", o.orderId, "money", o.money, "state", state,
                "countDown", state == -1 ? (o.deadline - System.currentTimeMillis()) / 1000 : 0,
                "useTime", time(st.dayOf(o.useTime)), "createDate", time(o.created), "peopleNumber", o.people,
                "reason", o.reason, "scenic", scenic(st, st.scenic(o.scenicId), u, r), "contactsList", people);
    }

    /** An unpaid order of the member, still within its time to pay. */
    private static Order payable(State st, Req r) {
        Member u = r.me();
        Order o = st.order(r.need("orderId", "订单号不能为空"));
        if (o == null || o.memberId != u.id) {
            throw new Fail("订单不存在");
        }
        if (st.state(o) != -1) {
            throw new Fail("订单已关闭或无需支付");
        }
        return o;
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.route("/app/province", r -> new ArrayList<>(st.seed.provinces));
        s.route("/app/activity/list", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Banner b : st.seed.banners) {
                if (b.province.isEmpty() || b.province.equals(r.s("province"))) {
                    list.add(m("pic", b.pic));
                }
            }
            return list;
        });
        s.route("/app/scenic/all/list/{pageNo}-10", r -> {
            String area = r.s("city");
            long[] month = null;
            if (r.s("month") != null) {
                try {
                    Calendar c = Calendar.getInstance(Locale.CHINA);
                    c.setTime(new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(r.s("month")));
                    long from = c.getTimeInMillis();
                    c.add(Calendar.MONTH, 1);
                    month = new long[]{from, c.getTimeInMillis()};
                } catch (java.text.ParseException e) {
                    throw new Fail("参数错误：month");
                }
            }
            long[] inMonth = month;
            List<Map<String, Object>> list = scenics(st, r, sc -> {
                boolean open = inMonth == null;
                for (int[] range : open ? new int[0][] : sc.open) {
                    open |= st.dayStart(range[0]) < inMonth[1] && st.dayStart(range[1]) >= inMonth[0];
                }
                return open && (area == null || area.equals(sc.province) || area.equals(sc.city));
            });
            if ("1".equals(r.s("sortType"))) {
                list.sort(by("juli"));
            } else if ("2".equals(r.s("sortType"))) {
                list.sort(by("juli").reversed());
            } else {
                list.sort(by("numbers").reversed());
            }
            return page(list, r.page);
        });
        s.route("/app/scenic/vip/free/list", r -> {
            List<Map<String, Object>> list = scenics(st, r, sc -> sc.vip);
            list.sort(by("juli"));
            return list;
        });
        s.route("/app/scenic/free/list", r -> {
            List<Map<String, Object>> list = scenics(st, r, sc -> st.freeNow(sc)
                    && (r.s("province") == null || r.s("province").equals(sc.province)));
            list.sort(Comparator.comparing(o -> (String) o.get("freeEndTime")));
            return list;
        });
        s.route("/app/scenic/search", r -> {
            String name = r.need("name", "请输入搜索内容");
            List<Map<String, Object>> list = scenics(st, r, sc -> sc.name.contains(name) || sc.city.contains(name)
                    || sc.province.contains(name));
            list.sort(by("juli"));
            return list;
        });
        s.route("/app/scenic/info", r -> {
            Scenic sc = scenic(st, r.i("scenicId"));
            Member viewer = r.viewer();
            Map<String, Object> detail = scenic(st, sc, viewer, r);
            List<Object> mayTime = new ArrayList<>();
            SimpleDateFormat us = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US);
            for (int[] range : sc.open) {
                if (range[1] >= 0) {
                    mayTime.add(m("startTime", us.format(new Date(st.dayStart(range[0]))),
                            "endTime", us.format(new Date(st.dayStart(range[1])))));
                }
            }
            Link favorite = viewer == null ? null : State.find(st.favorites, viewer.id, sc.id);
            detail.putAll(m("remarks", sc.remarks, "body", sc.body, "xcode", String.valueOf(sc.lng), "ycode", String.valueOf(sc.lat),
                    "endTime", time(st.endTime(sc)), "favoriteId", favorite == null ? 0 : favorite.id, "mayTime", mayTime));
            return detail;
        });
        s.route("/app/member/favorite/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Link f : st.favorites) {
                if (f.memberId == u.id) {
                    list.add(m("id", f.id, "scenicId", f.otherId, "createDate", time(f.created),
                            "scenic", scenic(st, st.scenic(f.otherId), u, r)));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/favorite/add", r -> {
            Member u = r.me();
            Scenic sc = scenic(st, r.i("scenicId"));
            Link f = State.find(st.favorites, u.id, sc.id);
            if (f != null) {
                // the detail's box calls add both ways: a second add takes the favourite back
                st.favorites.remove(f);
                return null;
            }
            f = new Link(st.next(), u.id, sc.id);
            st.favorites.add(0, f);
            return f.id;
        });
        s.route("/app/member/favorite/del", r -> {
            Member u = r.me();
            Set<String> ids = new HashSet<>();
            for (String id : r.need("favoriteId", "请选择要删除的收藏").split(",")) {
                ids.add(id.trim());
            }
            st.favorites.removeIf(f -> f.memberId == u.id && ids.contains(String.valueOf(f.id)));
            return null;
        });
        s.route("/app/member/contacts/list", r -> {
            Member u = r.me();
            int state = u.firstVip == 0 ? -1 : st.vip(u) ? 0 : 2;
            List<Object> list = new ArrayList<>();
            for (Contact c : st.contacts) {
                if (c.memberId == u.id) {
                    list.add(m("id", c.id, "name", c.name, "cardNumber", c.cardNumber, "relation", c.relation,
                            "recentPic", c.recentPic, "state", state, "endTime", u.firstVip == 0 ? null : time(u.vipEnd)));
                }
            }
            return list;
        });
        s.route("/app/member/contacts/add", r -> {
            Contact c = new Contact();
            c.memberId = r.me().id;
            c.name = r.need("name", "请输入同行人姓名");
            c.cardNumber = r.need("cardNumber", "请输入同行人身份证号").toUpperCase();
            if (!c.cardNumber.matches("\\d{17}[\\dX]")) {
                throw new Fail("身份证号格式不正确");
            }
            c.relation = r.s("relation");
            c.recentPic = r.s("recentPic");
            c.id = st.next();
            st.contacts.add(c);
            return String.valueOf(c.id);
        });
        s.route("/app/member/reserve/scenic", r -> {
            Member u = r.me();
            Scenic sc = scenic(st, r.i("scenicId"));
            String useTime = r.need("useTime", "请选择预约日期");
            long day = st.dayOf(useTime);
            boolean open = false;
            for (int[] range : sc.open) {
                open |= day >= st.dayStart(range[0]) && day <= st.dayStart(range[1]);
            }
            if (!open || day + State.DAY <= System.currentTimeMillis()) {
                throw new Fail("该日期不可预约");
            }
            for (Order o : st.orders) {
                int state = st.state(o);
                if (o.memberId == u.id && o.scenicId == sc.id && useTime.equals(o.useTime) && (state == 0 || state == -1)) {
                    throw new Fail("您已预约过该景点当天的门票");
                }
            }
            Order o = new Order();
            if (r.s("contactsId") != null) {
                for (String id : r.s("contactsId").split(",")) {
                    Contact found = null;
                    for (Contact c : st.contacts) {
                        found = c.memberId == u.id && String.valueOf(c.id).equals(id.trim()) ? c : found;
                    }
                    if (found == null) {
                        throw new Fail("同行人不存在");
                    }
                    o.contacts.add(found.id);
                }
            }
            Award award = null;
            for (Award a : st.awards) {
                award = a.memberId == u.id && a.scenicId == sc.id && !a.used && a.expires > System.currentTimeMillis() ? a : award;
            }
            o.id = st.next();
            o.memberId = u.id;
            o.scenicId = sc.id;
            o.useTime = useTime;
            o.people = r.i("numbers") > 0 ? r.i("numbers") : o.contacts.size() + 1;
            o.created = System.currentTimeMillis();
            o.orderId = "XY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.created)) + o.id;
            if (st.vip(u) || st.freeNow(sc) || State.find(st.unlocks, u.id, sc.id) != null) {
                o.state = 0;
            } else if (award != null) {
                award.used = true;
                o.state = 0;
            } else if (sc.unlockPrice > 0) {
                o.state = -1;
                o.money = sc.unlockPrice;
                o.deadline = o.created + st.seed.settings.payMinutes * 60_000L;
            } else {
                throw new Fail("该景点为会员专享，请先开通会员");
            }
            st.orders.add(0, o);
            return m("id", o.id, "orderId", o.orderId);
        });
        s.route("/app/member/reserve/list/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Order o : st.orders) {
                if (o.memberId == u.id && o.scenicId != 0 && !o.deleted) {
                    list.add(order(st, o, u, r));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/reserve/info", r -> order(st, order(st, r.me(), r.i("yuYueId")), r.me(), r));
        s.route("/app/member/reserve/cancel", r -> {
            Order o = order(st, r.me(), r.i("yuYueId"));
            int state = st.state(o);
            if (state != 0 && state != -1) {
                throw new Fail("该订单不能取消");
            }
            o.state = 2;
            o.reason = r.s("reason");
            return null;
        });
        s.route("/app/member/reserve/del", r -> {
            Order o = order(st, r.me(), r.i("yuYueId"));
            int state = st.state(o);
            if (state == 0 || state == -1) {
                throw new Fail("进行中的订单不能删除");
            }
            o.deleted = true;
            return null;
        });
        s.route("/app/member/address", r -> {
            Member u = r.me();
            u.city = r.s("city");
            if (u.address == null) {
                u.address = u.city;
            }
            return "";
        });
        s.route("/app/pay/aliPay", r -> {
            Order o = payable(st, r);
            String text = "out_trade_no=" + o.orderId + "&total_amount=" + String.format("%.2f", o.money)
                    + "&subject=" + (o.scenicId != 0 ? "scenic" : "vip") + "&timestamp=" + System.currentTimeMillis() / 1000;
            return text + "&sign=" + SignUtils.getSign(Collections.singletonMap("order", text));
        });
        s.route("/app/pay/wxPay", r -> {
            Order o = payable(st, r);
            Map<String, String> sign = new java.util.TreeMap<>();
            sign.put("appid", "wx-stand-in");
            sign.put("partnerid", "1500000000");
            sign.put("prepayid", "wx" + o.orderId);
            sign.put("package", "Sign=WXPay");
            sign.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return m("appid", sign.get("appid"), "mch_id", sign.get("partnerid"), "prepay_id", sign.get("prepayid"),
                    "package", sign.get("package"), "nonce_str", sign.get("noncestr"), "timestamp", sign.get("timestamp"),
                    "sign", SignUtils.getSign(sign));
        });
    }
}
