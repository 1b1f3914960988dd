package com.zalviria.common.event;

/** WeChat Pay reported a successful payment. */
public class WXPaySuccessEvent {
}
