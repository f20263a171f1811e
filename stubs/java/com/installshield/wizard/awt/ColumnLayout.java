// Stand-in (stubs/) for the installer framework's ColumnLayout: a plain one-column layout.
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stacks the visible components top to bottom at their preferred heights, with a gap between them:
 * filled to the full width, right aligned or (by default) left aligned at their preferred widths.
 */
public class ColumnLayout implements LayoutManager2 {
    private final int gap;
    private final Map constraints = new HashMap();

    public ColumnLayout() {
        this(0);
    }

    public ColumnLayout(int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(Component c, Object o) {
        if (o instanceof ColumnConstraints) {
            constraints.put(c, o);
        }
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
        constraints.remove(c);
    }

    public Dimension maximumLayoutSize(Container c) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container c) {
        return 0;
    }

    public float getLayoutAlignmentY(Container c) {
        return 0;
    }

    public void invalidateLayout(Container c) {
    }

    public Dimension minimumLayoutSize(Container c) {
        return preferredLayoutSize(c);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        int n = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height + (n++ > 0 ? gap : 0);
            }
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                ColumnConstraints cc = (ColumnConstraints) constraints.get(c);
                int align = cc == null ? ColumnConstraints.LEFT : cc.align;
                int w = align == ColumnConstraints.FILL ? width : Math.min(d.width, width);
                c.setBounds(in.left + (align == ColumnConstraints.RIGHT ? width - w : 0), y, w, d.height);
                y += d.height + gap;
            }
        }
    }
}
