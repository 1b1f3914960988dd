/*
 * Wraps the result map that Alipay's payV2 returns, keeping only its status code and its result
 * string.
 */
package com.zalviria.common.bean;

import java.util.Map;

/** What Alipay's PayTask.payV2 answers; resultStatus "9000" is a payment made. */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A key missing from the map leaves its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
