/* Part of the backend stand-in (stubs/server, see BackendServer): the app's own server can't be had here. */
package server;

import static server.BackendServer.m;
import static server.BackendServer.page;
import static server.State.time;

import server.BackendServer.Fail;
import server.State.Link;
import server.State.Member;
import server.State.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The community module's calls (community/service/Api.java); follow is MemberApi's /app/member/attention. */
final class CommunityApi {
    private CommunityApi() {
    }

    static Post post(State st, int id) {
        for (Post p : st.posts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** A post as the viewer (or nobody) sees it: its likers newest first, the viewer's like and follow. */
    static Map<String, Object> post(State st, Post p, Member viewer) {
        Member owner = st.member(p.memberId);
        List<Object> likers = new ArrayList<>();
        for (Link like : st.likes) {
            if (like.otherId == p.id) {
                Member liker = st.member(like.memberId);
                likers.add(m("id", liker.id, "nickName", liker.nickName, "pic", liker.pic));
            }
        }
        Link zan = viewer == null ? null : State.find(st.likes, viewer.id, p.id);
        Link fans = viewer == null ? null : State.find(st.follows, owner.id, viewer.id);
        return m("id", p.id, "memberId", p.memberId, "title", p.title, "contents", p.contents, "pic", p.pic,
                "createDate", time(p.created), "zanNumber", likers.size(), "zanId", zan == null ? 0 : zan.id,
                "fansId", fans == null ? 0 : fans.id, "member", likers,
                "memberOwner", m("id", owner.id, "nickName", owner.nickName, "pic", owner.pic,
                        "vipLevel", st.vip(owner) ? owner.vipLevel : 0));
    }

    static void register(BackendServer s) {
        State st = s.state;
        s.route("/app/community/list/{pageNo}-10", r -> {
            Member viewer = r.viewer();
            boolean ofOne = r.s("type") != null && r.i("type") == 0;
            int target = r.i("targetId");
            List<Object> list = new ArrayList<>();
            int sumZan = 0;
            for (Post p : st.posts) {
                if (!ofOne || p.memberId == target) {
                    Map<String, Object> post = post(st, p, viewer);
                    sumZan += (Integer) post.get("zanNumber");
                    list.add(post);
                }
            }
            return m("pageInfo", page(list, r.page), "map", m("sumCommunity", list.size(), "sumZan", sumZan));
        });
        s.route("/app/community/info", r -> {
            Post p = post(st, r.i("communityId"));
            if (p == null) {
                throw new Fail("该动态已删除");
            }
            return post(st, p, r.viewer());
        });
        s.route("/app/member/zan", r -> {
            Member u = r.me();
            Post p = post(st, r.i("communityId"));
            if (p == null) {
                throw new Fail("该动态已删除");
            }
            Link zan = State.find(st.likes, u.id, p.id);
            if (zan != null) {
                st.likes.remove(zan);
            } else {
                st.likes.add(0, new Link(st.next(), u.id, p.id));
            }
            return null;
        });
        s.route("/app/member/zan/community/list/{pageNo}-10", r -> {
            Member u = r.me();
            List<Object> list = new ArrayList<>();
            for (Link zan : st.likes) {
                Post p = zan.memberId == u.id ? post(st, zan.otherId) : null;
                if (p != null) {
                    list.add(post(st, p, u));
                }
            }
            return page(list, r.page);
        });
        s.route("/app/community/del", r -> {
            Member u = r.me();
            Post p = post(st, r.i("communityId"));
            if (p == null || p.memberId != u.id) {
                throw new Fail("只能删除自己的动态");
            }
            st.posts.remove(p);
            st.likes.removeIf(zan -> zan.otherId == p.id);
            return "";
        });
        s.route("/app/community/add", r -> {
            Post p = new Post();
            p.memberId = r.me().id;
            p.pic = r.need("pic", "请至少选择一张图片");
            p.title = r.s("title");
            p.contents = r.s("contents");
            if (p.title == null && p.contents == null) {
                throw new Fail("请输入内容");
            }
            p.id = st.next();
            p.created = System.currentTimeMillis();
            st.posts.add(0, p);
            return m("id", p.id);
        });
    }
}
