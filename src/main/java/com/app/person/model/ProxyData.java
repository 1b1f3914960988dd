/*
 * Groups an agent's three summary parts, each in its own nested class, so a reader goes through
 * two getters, as in getBalance().getBalance() for the balance string. Balance and member count
 * are held as strings, while AddUpBean holds the same three int counts that Proxy holds for each
 * day.
 */
package com.app.person.model;

/** An agent's totals: balance, invited members, and the report's sums. */
public class ProxyData {
    private BalanceBean balance;
    private MemberCountBean memberCount;
    private AddUpBean addUp;

    public BalanceBean getBalance() {
        return balance;
    }

    public MemberCountBean getMemberCount() {
        return memberCount;
    }

    public AddUpBean getAddUp() {
        return addUp;
    }

    public static class BalanceBean {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }

    public static class MemberCountBean {
        private String memberCount;

        public String getMemberCount() {
            return memberCount;
        }
    }

    /**
     * Has Proxy's count fields without the date.
     */
    public static class AddUpBean {
        private int uv;
        private int registerCount;
        private int vipCount;

        public int getUv() {
            return uv;
        }

        public int getRegisterCount() {
            return registerCount;
        }

        public int getVipCount() {
            return vipCount;
        }
    }
}
