package com.app.person.model;

/** The payment code picture on file for withdrawals. */
public class PaymentCode {
    private String pic;
    /** 1 WeChat, 2 Alipay. */
    private int type;

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }
}
