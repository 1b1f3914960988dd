/* Part of the backend stand-in (stubs/server, see BackendServer): the app's own server can't be had here. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the backend stand-in knows: the seed (stubs/server/seed.json) and what the requests
 * made since the start. It lives in one server instance and is only touched under its lock.
 */
final class State {
    static final long DAY = 24L * 3600 * 1000;

    static final class Member {
        int id, vipLevel, appProxy, isReal, inviterId, qType;
        String mobile, nickName, pic = "", openId, city, address, cardPic;
        String realName, cardNumber, qPic;
        long vipEnd, firstVip, created;
        boolean loggedIn, viaProxy;
        double balance;
        Set<Integer> read = new HashSet<>();
    }

    static final class Scenic {
        int id, freeHours;
        String name, province, city, address, pic, remarks, body;
        double lng, lat, price, unlockPrice;
        boolean vip;
        int[][] open;
    }

    static final class Order {
        int id, memberId, scenicId, vipLevel, people;
        String orderId, useTime, reason;
        double money;
        int state;
        long created, deadline;
        List<Integer> contacts = new ArrayList<>();
        boolean deleted;
    }

    static final class Contact {
        int id, memberId;
        String name, cardNumber, relation, recentPic;
    }

    static final class Post {
        int id, memberId, daysAgo;
        String title, contents, pic;
        long created;
    }

    /** A like, a follow (memberId = the followed, otherId = the follower), a favourite or an unlock. */
    static final class Link {
        int id, memberId, otherId;
        long created;

        Link(int id, int memberId, int otherId) {
            this.id = id;
            this.memberId = memberId;
            this.otherId = otherId;
            this.created = System.currentTimeMillis();
        }
    }

    static final class Award {
        int memberId, scenicId;
        long expires;
        boolean used;
    }

    static final class Money {
        int memberId, fromId, type, state;
        double money;
        long created;
    }

    static final class Article {
        int id, daysAgo;
        String title, description, contents, url;
    }

    static final class Banner {
        String province, pic;
    }

    static final class Plan {
        int level, days;
        String name, cardPic;
        double price;
    }

    static final class Card {
        String cardNo;
        int level, days, usedBy;
    }

    static final class Settings {
        int payMinutes, inviteFreeCount, awardScenicId, awardDays;
        double commissionRate;
    }

    /** The seed file's shape. */
    static final class Seed {
        List<String> provinces;
        List<Scenic> scenics;
        List<Banner> banners;
        List<Article> articles;
        List<Member> members;
        List<Post> posts;
        List<Plan> vipPlans;
        List<Card> cards;
        Settings settings;
        JsonObject update;
    }

    final Seed seed;
    final long start = System.currentTimeMillis();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Contact> contacts = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Link> likes = new ArrayList<>(), follows = new ArrayList<>(), favorites = new ArrayList<>(),
            unlocks = new ArrayList<>();
    final List<Award> awards = new ArrayList<>();
    final List<Money> earnings = new ArrayList<>(), withdrawals = new ArrayList<>();
    /** Visits of a member's invite page: member id → times. */
    final Map<Integer, List<Long>> visits = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    private int seq = 1000;

    State(Seed seed) {
        this.seed = seed;
        for (Member m : seed.members) {
            m.created = start - 30 * DAY;
            m.loggedIn = true;
            members.put(m.id, m);
        }
        for (Post p : seed.posts) {
            p.id = next();
            p.created = start - p.daysAgo * DAY - p.id * 60000L;
            posts.add(0, p);
        }
    }

    /** Reads stubs/server/seed.json (the working directory is the project's root). */
    static State load() {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            return new State(new Gson().fromJson(in, Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/seed.json: run from the project's root", e);
        }
    }

    int next() {
        return ++seq;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** Midnight of today plus the given days. */
    long dayStart(int plusDays) {
        try {
            long today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day(start)).getTime();
            return today + plusDays * DAY;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    Member member(int id) {
        return members.get(id);
    }

    Member memberByMobile(String mobile) {
        for (Member m : members.values()) {
            if (mobile.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    Member memberByOpenId(String openId) {
        for (Member m : members.values()) {
            if (openId.equals(m.openId)) {
                return m;
            }
        }
        return null;
    }

    Member newMember(String mobile) {
        Member m = new Member();
        m.id = next();
        m.mobile = mobile;
        m.nickName = "游客" + mobile.substring(mobile.length() - 4);
        m.created = System.currentTimeMillis();
        members.put(m.id, m);
        return m;
    }

    Scenic scenic(int id) {
        for (Scenic s : seed.scenics) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Plan plan(int level) {
        for (Plan p : seed.vipPlans) {
            if (p.level == level) {
                return p;
            }
        }
        return null;
    }

    Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    static Link find(List<Link> links, int memberId, int otherId) {
        for (Link l : links) {
            if (l.memberId == memberId && l.otherId == otherId) {
                return l;
            }
        }
        return null;
    }

    static int count(List<Link> links, int memberId, int otherId) {
        int n = 0;
        for (Link l : links) {
            if ((memberId == 0 || l.memberId == memberId) && (otherId == 0 || l.otherId == otherId)) {
                n++;
            }
        }
        return n;
    }

    boolean vip(Member m) {
        return m.vipEnd > System.currentTimeMillis();
    }

    long freeEnd(Scenic s) {
        return start + s.freeHours * 3600_000L;
    }

    boolean freeNow(Scenic s) {
        return s.freeHours > 0 && freeEnd(s) > System.currentTimeMillis();
    }

    /** The last bookable day's end. */
    long endTime(Scenic s) {
        long end = 0;
        for (int[] r : s.open) {
            end = Math.max(end, dayStart(r[1] + 1) - 1000);
        }
        return end;
    }

    /** The order's state now: an unpaid order past its deadline is closed, a booking past its day expired. */
    int state(Order o) {
        long now = System.currentTimeMillis();
        if (o.state == -1 && o.deadline <= now) {
            return 4;
        }
        if (o.state == 0 && o.scenicId != 0 && o.useTime != null && dayOf(o.useTime) + DAY <= now) {
            return 3;
        }
        return o.state;
    }

    long dayOf(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(yyyyMMdd).getTime();
        } catch (java.text.ParseException e) {
            throw new BackendServer.Fail("日期格式不正确");
        }
    }

    /** Applies a paid order: a scenic order becomes booked and unlocks the spot; a VIP order makes a member. */
    void paid(Order o) {
        o.state = 0;
        long now = System.currentTimeMillis();
        if (o.scenicId != 0) {
            if (find(unlocks, o.memberId, o.scenicId) == null) {
                unlocks.add(new Link(next(), o.memberId, o.scenicId));
            }
            return;
        }
        Member m = member(o.memberId);
        Plan plan = plan(o.vipLevel);
        boolean renewal = m.firstVip != 0;
        giveVip(m, plan.level, plan.days, plan.cardPic);
        Member inviter = member(m.inviterId);
        if (inviter != null && inviter.appProxy == 2) {
            Money e = new Money();
            e.memberId = inviter.id;
            e.fromId = m.id;
            e.type = renewal ? 1 : 0;
            e.money = Math.round(o.money * seed.settings.commissionRate * 100) / 100.0;
            e.created = now;
            earnings.add(0, e);
            inviter.balance += e.money;
        }
    }

    void giveVip(Member m, int level, int days, String cardPic) {
        long now = System.currentTimeMillis();
        m.vipLevel = level;
        m.vipEnd = Math.max(now, m.vipEnd) + days * DAY;
        m.cardPic = cardPic;
        if (m.firstVip == 0) {
            m.firstVip = now;
        }
    }
}
