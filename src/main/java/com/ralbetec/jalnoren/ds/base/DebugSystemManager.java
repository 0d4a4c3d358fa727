/*
 * Eagerly created singleton holding a list of PageWidgetGroup objects. addPage and getPages
 * synchronize on the instance, and getPages returns a copy, so callers can iterate or change it
 * while pages are still being added. Pages keep the order they were added in, and duplicates are
 * kept.
 */
package com.ralbetec.jalnoren.ds.base;

import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the debug pages the plug-ins register.
 */
public final class DebugSystemManager {
    private static final DebugSystemManager INSTANCE = new DebugSystemManager();
    private final List<PageWidgetGroup> pages = new ArrayList<>();

    private DebugSystemManager() {
    }

    public static DebugSystemManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPage(PageWidgetGroup page) {
        pages.add(page);
    }

    public synchronized List<PageWidgetGroup> getPages() {
        return new ArrayList<>(pages);
    }
}
