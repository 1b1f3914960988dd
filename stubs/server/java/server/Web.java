/* Part of the backend stand-in (stubs/server, see BackendServer): the app's own server can't be had here. */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.State.Member;
import server.State.Order;
import server.State.Plan;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The pages the app opens in its web views, the invite link's page, and the update check's files. */
final class Web {
    private final BackendServer s;
    private final State st;

    Web(BackendServer s) {
        this.s = s;
        this.st = s.state;
    }

    void serve(HttpExchange ex, String path, Req r) throws IOException {
        String html;
        switch (path) {
            case "/version/version.json":
                JsonObject update = st.seed.update.deepCopy();
                update.addProperty("url_android", s.url() + "/version/app.apk");
                BackendServer.send(ex, 200, "application/json; charset=utf-8",
                        s.gson().toJson(update).getBytes(StandardCharsets.UTF_8));
                return;
            case "/version/app.apk":
                byte[] apk = new byte[4096];
                Arrays.fill(apk, (byte) 'x');
                BackendServer.send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            case "/web/huiyuan.html":
                html = vip(r);
                break;
            case "/web/yaoqing.html":
                html = yaoqing(r);
                break;
            case "/web/invite.html":
                html = invite(r, "POST".equals(ex.getRequestMethod()));
                break;
            case "/agree/csg.html":
                html = page("用户协议", "<p>欢迎使用行游神州。注册即表示您同意：</p><ol><li>提供真实的手机号与身份信息；</li>"
                        + "<li>预约后按时入园，不能前往请提前取消；</li><li>会员权益仅限本人及已添加的同行人使用。</li></ol>");
                break;
            default:
                BackendServer.send(ex, 404, "text/plain; charset=utf-8", "404".getBytes(StandardCharsets.UTF_8));
                return;
        }
        BackendServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** Plans to buy: each button hands a waiting VIP order to the app's bridge, which asks for the pay sign. */
    private String vip(Req r) {
        Member u;
        try {
            u = r.me();
        } catch (Fail e) {
            return page("开通会员", "<p>请先登录</p>");
        }
        StringBuilder body = new StringBuilder();
        if (st.vip(u)) {
            body.append("<p>当前会员有效期至 ").append(State.time(u.vipEnd)).append("，续费顺延</p>");
        }
        for (Plan plan : st.seed.vipPlans) {
            Order o = null;
            for (Order old : st.orders) {
                o = old.memberId == u.id && old.vipLevel == plan.level && st.state(old) == -1 ? old : o;
            }
            if (o == null) {
                o = new Order();
                o.id = st.next();
                o.memberId = u.id;
                o.vipLevel = plan.level;
                o.money = plan.price;
                o.state = -1;
                o.created = System.currentTimeMillis();
                o.deadline = o.created + st.seed.settings.payMinutes * 60_000L;
                o.orderId = "VIP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.created)) + o.id;
                st.orders.add(0, o);
            }
            body.append("<p>").append(esc(plan.name)).append(" ¥").append(String.format("%.2f", plan.price))
                    .append(" / ").append(plan.days).append("天 <button onclick=\"window.xysz.toRecharge('")
                    .append(o.orderId).append("','").append(String.format("%.2f", plan.price)).append("','")
                    .append(plan.level).append("')\">立即开通</button></p>");
        }
        return page("开通会员", body.toString());
    }

    private String yaoqing(Req r) {
        Member u = st.member(r.i("memberId"));
        if (u == null) {
            return page("推荐有礼", "<p>邀请人不存在</p>");
        }
        String link = r.base() + "/web/invite.html?memberId=" + u.id;
        return page("推荐有礼", "<p>邀请好友注册，好友首次登录即送您" + st.seed.settings.inviteFreeCount + "张免费门票。</p>"
                + "<p>邀请链接：<a href=\"" + esc(link) + "\">" + esc(link) + "</a></p>"
                + "<p>已邀请 " + MemberApi.invitees(st, u).size() + " 人</p>");
    }

    /** The invite link: a visit counts for the inviter; a phone and its SMS code register an invited member. */
    private String invite(Req r, boolean post) {
        Member inviter = st.member(r.i("memberId"));
        if (inviter == null) {
            return page("注册", "<p>邀请人不存在</p>");
        }
        String phone = r.s("phone") == null ? "" : r.s("phone");
        String note = "";
        if (!post) {
            st.visits.computeIfAbsent(inviter.id, k -> new ArrayList<>()).add(System.currentTimeMillis());
        } else {
            try {
                if ("sms".equals(r.s("action"))) {
                    s.newSmsCode(phone);
                    note = "验证码已发送";
                } else {
                    if (st.memberByMobile(phone) != null) {
                        throw new Fail("该手机号已注册");
                    }
                    s.checkSmsCode(phone, r.s("code"), "1002");
                    Member m = st.newMember(phone);
                    m.inviterId = inviter.id;
                    m.viaProxy = inviter.appProxy == 2;
                    return page("注册成功", "<p>注册成功，请下载行游神州并用手机号 " + esc(phone) + " 登录。</p>");
                }
            } catch (Fail e) {
                note = e.getMessage();
            }
        }
        String hidden = "<input type=\"hidden\" name=\"memberId\" value=\"" + inviter.id + "\">";
        return page("注册", "<p>" + esc(inviter.nickName) + " 邀请您加入行游神州</p><p>" + esc(note) + "</p>"
                + "<form method=\"post\">" + hidden + "<input name=\"phone\" value=\"" + esc(phone) + "\" placeholder=\"手机号\">"
                + "<button name=\"action\" value=\"sms\">获取验证码</button><br><input name=\"code\" placeholder=\"验证码\">"
                + "<button name=\"action\" value=\"reg\">注册</button></form>");
    }
}
