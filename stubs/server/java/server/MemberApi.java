/* Part of the backend stand-in (stubs/server, see BackendServer): the app's own server can't be had here. */
package server;

import static server.BackendServer.m;
import static server.BackendServer.page;
import static server.State.time;

import server.BackendServer.Fail;
import server.State.Award;
import server.State.Card;
import server.State.Link;
import server.State.Member;
import server.State.Money;
import server.State.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Login, the member's info and the person module's calls (person/service/Api.java), bindCard and qrCode. */
final class MemberApi {
    private MemberApi() {
    }

    static Map<String, Object> user(State st, Member u) {
        int sumZan = 0;
        for (Link like : st.likes) {
            Post p = CommunityApi.post(st, like.otherId);
            sumZan += p != null && p.memberId == u.id ? 1 : 0;
        }
        return m("id", u.id, "mobile", u.mobile, "nickName", u.nickName, "pic", u.pic, "openId", u.openId,
                "vipLevel", st.vip(u) ? u.vipLevel : 0, "cardPic", u.cardPic, "appProxy", u.appProxy,
                "memberVipCard", u.firstVip == 0 ? null : m("endTime", time(u.vipEnd)),
                "isReal", u.isReal, "memberIdCard", u.isReal == 0 ? null
                        : m("name", u.realName, "cardNumber", u.cardNumber),
                "city", u.city, "address", u.address,
                "map", m("unRead", st.seed.articles.size() - u.read.size(), "gzCount", State.count(st.follows, 0, u.id),
                        "fansCount", State.count(st.follows, u.id, 0), "sumZan", sumZan));
    }

    /** Issues a token; the first login of an invited member gives the inviter a free ticket. */
    private static Object login(BackendServer s, BackendServer.Req r, Member u) {
        State st = s.state;
        if (!u.loggedIn && st.member(u.inviterId) != null && st.scenic(st.seed.settings.awardScenicId) != null) {
            Award a = new Award();
            a.memberId = u.inviterId;
            a.scenicId = st.seed.settings.awardScenicId;
            a.expires = System.currentTimeMillis() + st.seed.settings.awardDays * State.DAY;
            st.awards.add(0, a);
        }
        u.loggedIn = true;
        r.token = s.newToken(u);
        return user(st, u);
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.route("/app/send/sms", r -> {
            s.newSmsCode(r.s("mobile"));
            return null;
        });
        s.route("/app/login/sms", r -> {
            String phone = r.need("phone", "请输入手机号");
            s.checkSmsCode(phone, r.s("code"), r.s("codeType"));
            Member u = st.memberByMobile(phone);
            if (u == null) {
                u = st.newMember(phone);
                if (r.s("nickName") != null) {
                    u.nickName = r.s("nickName");
                }
            }
            String openId = r.s("openId");
            if (openId != null) {
                Member other = st.memberByOpenId(openId);
                if (other != null) {
                    other.openId = null;
                }
                u.openId = openId;
                if (u.pic.isEmpty() && r.s("portrait") != null) {
                    u.pic = r.s("portrait");
                }
            }
            return login(s, r, u);
        });
        s.route("/app/login/wechat", r -> {
            Member u = st.memberByOpenId(r.need("openId", "微信授权失败"));
            return u == null ? null : login(s, r, u);
        });
        s.route("/app/member/info/", r -> user(st, r.me()));
        s.route("/app/member/bindCard", r -> {
            Member u = r.me();
            String no = r.need("cardNo", "请扫描会员卡");
            for (Card c : st.seed.cards) {
                if (c.cardNo.equals(no)) {
                    if (c.usedBy != 0) {
                        throw new Fail("该卡已被激活");
                    }
                    c.usedBy = u.id;
                    st.giveVip(u, c.level, c.days, st.plan(c.level).cardPic);
                    return null;
                }
            }
            throw new Fail("无效的会员卡");
        });
        s.route("/app/member/qrCode", r -> {
            Member u = r.me();
            String link = r.base() + "/web/invite.html?memberId=" + u.id;
            State.Scenic award = st.scenic(st.seed.settings.awardScenicId);
            return m("freeCount", st.seed.settings.inviteFreeCount, "scenicName", award == null ? "" : award.name,
                    "urlCodeInvite", link, "urlWxInvite", link, "urlXlInvite", link);
        });
        s.route("/app/member/info/real/name", r -> {
            Member u = r.me();
            String name = r.need("realName", "请输入真实姓名");
            String card = r.need("cardNumber", "请输入身份证号");
            if (!card.matches("\\d{17}[\\dXx]")) {
                throw new Fail("身份证号格式不正确");
            }
            u.realName = name;
            u.cardNumber = card.toUpperCase();
            u.isReal = 1;
            return user(st, u);
        });
        s.route("/app/member/info/modify", r -> {
            Member u = r.me();
            String value = r.need("nameOrPicOrAddress", "内容不能为空");
            String type = String.valueOf(r.s("type"));
            if (type.equals("1001")) {
                u.nickName = value;
            } else if (type.equals("1002")) {
                u.pic = value;
            } else if (type.equals("1003")) {
                u.address = value;
            } else {
                throw new Fail("参数错误：type");
            }
            return "";
        });
        s.route("/app/member/info/binding/wechat", r -> {
            Member u = r.me();
            Member other = st.memberByOpenId(r.need("openId", "微信授权失败"));
            if (other != null && other != u) {
                throw new Fail("该微信已绑定其他账号");
            }
            u.openId = r.s("openId");
            return user(st, u);
        });
        // Unbinds WeChat when the account is the member's own phone, else moves the member to that phone.
        s.route("/app/member/info/untied/account", r -> {
            Member u = r.me();
            String account = r.need("account", "请输入手机号");
            s.checkSmsCode(account, r.s("code"), r.s("codeType"));
            if (account.equals(u.mobile)) {
                if (u.openId == null) {
                    throw new Fail("未绑定微信");
                }
                u.openId = null;
            } else {
                if (st.memberByMobile(account) != null) {
                    throw new Fail("该手机号已注册");
                }
                u.mobile = account;
            }
            return user(st, u);
        });
        s.route("/app/member/info/logout", r -> {
            r.me();
            st.tokens.remove(r.s("token"));
            return null;
        });
        s.route("/app/member/withdraw/list/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Money w : st.withdrawals) {
                if (w.memberId == u.id) {
                    list.add(m("money", w.money, "createDate", time(w.created), "state", w.state, "withDrawType", w.type));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/withdraw", r -> {
            Member u = r.me();
            if (r.s("qCode") == null && u.qPic == null) {
                throw new Fail("请先上传收款码");
            }
            if (u.balance <= 0) {
                throw new Fail("暂无可提现余额");
            }
            Money w = new Money();
            w.memberId = u.id;
            w.type = r.i("withdrawType");
            w.money = Math.round(u.balance * 100) / 100.0;
            w.created = System.currentTimeMillis();
            st.withdrawals.add(0, w);
            u.balance = 0;
            return null;
        });
        s.route("/app/member/receipt/Qcode", r -> {
            Member u = r.me();
            return u.qPic == null ? null : m("pic", u.qPic, "type", u.qType);
        });
        s.route("/app/member/receipt/updateQcode", r -> {
            Member u = r.me();
            u.qPic = r.need("qCode", "请上传收款码");
            u.qType = r.i("withdrawType");
            return m("pic", u.qPic, "type", u.qType);
        });
        s.route("/app/member/article/list/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (State.Article a : st.seed.articles) {
                list.add(m("id", a.id, "title", a.title, "createDate", time(st.start - a.daysAgo * State.DAY),
                        "description", a.description, "alreadyRead", u.read.contains(a.id) ? "1" : "0"));
            }
            return page(list, r.page);
        });
        s.route("/app/member/article/read", r -> {
            Member u = r.me();
            for (State.Article a : st.seed.articles) {
                if (a.id == r.i("articleId")) {
                    u.read.add(a.id);
                    return m("title", a.title, "url", a.url, "contents", a.contents);
                }
            }
            throw new Fail("消息不存在");
        });
        s.route("/app/member/attention", r -> {
            Member u = r.me();
            int target = r.i("attentionId");
            if (target == u.id) {
                throw new Fail("不能关注自己");
            }
            if (st.member(target) == null) {
                throw new Fail("用户不存在");
            }
            Link f = State.find(st.follows, target, u.id);
            if (f != null) {
                st.follows.remove(f);
            } else {
                st.follows.add(0, new Link(st.next(), target, u.id));
            }
            return null;
        });
        s.route("/app/member/fans/{pageNo}-10", r -> {
            Member u = r.me();
            boolean fans = "1".equals(r.s("type"));
            List<Object> list = new ArrayList<>();
            for (Link f : st.follows) {
                if (fans ? f.memberId == u.id : f.otherId == u.id) {
                    Member other = st.member(fans ? f.otherId : f.memberId);
                    Post last = null;
                    for (Post p : st.posts) {
                        last = last == null && p.memberId == other.id ? p : last;
                    }
                    // memberId: the other member; fansId: the user's follow of them, 0 when none (a fan not followed back)
                    Link mine = State.find(st.follows, other.id, u.id);
                    list.add(m("memberId", other.id, "fansId", mine == null ? 0 : mine.id, "nickname", other.nickName, "pic", other.pic,
                            "vipLevel", st.vip(other) ? other.vipLevel : 0, "title", last == null ? "" : last.title));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/eran/list/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Money e : st.earnings) {
                if (e.memberId == u.id) {
                    Member from = st.member(e.fromId);
                    list.add(m("pic", from.pic, "nickName", from.nickName, "createDate", time(e.created),
                            "payType", e.type, "money", e.money));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/invite/list/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Member i : invitees(st, u)) {
                if (match(r.s("isLogin"), i.loggedIn) && match(r.s("isAppProxy"), i.viaProxy) && match(r.s("vipLevel"), st.vip(i))) {
                    double eran = 0;
                    for (Money e : st.earnings) {
                        eran += e.memberId == u.id && e.fromId == i.id ? e.money : 0;
                    }
                    list.add(m("pic", i.pic, "mobile", i.mobile, "isLogin", i.loggedIn ? 1 : 0,
                            "openid", i.openId == null ? "" : i.openId, "vprCreateDate", time(i.created),
                            "eran", String.format("%.2f", eran)));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/invite", r -> {
            int normal = 0;
            for (Member i : invitees(st, r.me())) {
                normal += i.viaProxy ? 0 : 1;
            }
            return normal;
        });
        s.route("/app/member/reward/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Award a : st.awards) {
                if (a.memberId == u.id) {
                    State.Scenic sc = st.scenic(a.scenicId);
                    int state = a.used ? 2 : a.expires > System.currentTimeMillis() ? 1 : 0;
                    list.add(m("scenicId", sc.id, "scenicName", sc.name, "pic", sc.pic, "state", state));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/member/proxy/data", r -> {
            Member u = r.me();
            int[] sum = new int[3];
            for (int[] day : report(st, u).values()) {
                for (int k = 0; k < 3; k++) {
                    sum[k] += day[k];
                }
            }
            return m("balance", m("balance", String.format("%.2f", u.balance)),
                    "memberCount", m("memberCount", String.valueOf(invitees(st, u).size())),
                    "addUp", m("uv", sum[0], "registerCount", sum[1], "vipCount", sum[2]));
        });
        s.route("/app/member/proxy/report/list/{pageNo}-10", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, int[]> day : report(st, r.me()).descendingMap().entrySet()) {
                int[] v = day.getValue();
                list.add(m("date", day.getKey(), "uv", v[0], "registerCount", v[1], "vipCount", v[2]));
            }
            return page(list, r.page);
        });
    }

    private static boolean match(String filter, boolean value) {
        return filter == null || filter.equals(value ? "1" : "0");
    }

    static List<Member> invitees(State st, Member u) {
        List<Member> list = new ArrayList<>();
        for (Member i : st.members.values()) {
            if (i.inviterId == u.id) {
                list.add(0, i);
            }
        }
        return list;
    }

    /** Per day: visits of the invite page, invited members registered, invited members who became VIP. */
    private static TreeMap<String, int[]> report(State st, Member u) {
        TreeMap<String, int[]> days = new TreeMap<>();
        for (Long t : st.visits.containsKey(u.id) ? st.visits.get(u.id) : new ArrayList<Long>()) {
            days.computeIfAbsent(State.day(t), k -> new int[3])[0]++;
        }
        for (Member i : invitees(st, u)) {
            days.computeIfAbsent(State.day(i.created), k -> new int[3])[1]++;
            if (i.firstVip != 0) {
                days.computeIfAbsent(State.day(i.firstVip), k -> new int[3])[2]++;
            }
        }
        return days;
    }
}
