package com.zalviria.common.base;

import java.util.List;

/** One page of a list: {"list": [...], "hasNextPage": bool}. */
public class BaseListEntity<T> {
    private List<T> list;
    private boolean hasNextPage;

    public List<T> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
