package com.zalviria.common.base;

/**
 * Every answer of the backend: {"success", "result", "token", "errorMsg", "tokenError"}.
 * tokenError means the login has expired.
 */
public class HttpResult<T> {
    private boolean success;
    private T result;
    private String token;
    private String errorMsg;
    private boolean tokenError;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isTokenError() {
        return tokenError;
    }
}
