package com.syvinor.shake.internal;

public final class ActionItem2 extends BaseListItem {
    private final int viewType;
    private final l.z.c.a<l.s> onPressed;
    private String title;

    /**
     * Bit 4 of mask replaces id with -1 and bit 8 replaces viewType with 19. The marker argument
     * is never read.
     */
    public ActionItem2(String title, l.z.c.a onPressed, int id, int viewType, int mask, l.z.d.g_2 marker) {
        this(title, onPressed, (mask & 4) != 0 ? -1 : id, (mask & 8) != 0 ? 19 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final l.z.c.a<l.s> getOnPressed() {
        return this.onPressed;
    }

    public final String getTitle() {
        return this.title;
    }

    public ActionItem2(String title, l.z.c.a<l.s> onPressed, int id, int viewType) {
        super(id);
        l.z.d.l_2.e(title, "title");
        l.z.d.l_2.e(onPressed, "onPressed");
        this.viewType = viewType;
        this.title = title;
        this.onPressed = onPressed;
    }
}
