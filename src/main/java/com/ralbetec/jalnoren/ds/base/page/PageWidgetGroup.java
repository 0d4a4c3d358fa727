package com.ralbetec.jalnoren.ds.base.page;

import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled debug page; its init() adds the widgets, once, when they are first asked for.
 */
public abstract class PageWidgetGroup {
    private final String title;
    private final List<WidgetButton> widgets = new ArrayList<>();
    private boolean initialised;

    public PageWidgetGroup(String title) {
        this.title = title;
    }

    public abstract void init();

    protected void addWidget(WidgetButton widget) {
        widgets.add(widget);
    }

    public String getTitle() {
        return title;
    }

    public List<WidgetButton> getWidgets() {
        if (!initialised) {
            initialised = true;
            init();
        }
        return new ArrayList<>(widgets);
    }
}
