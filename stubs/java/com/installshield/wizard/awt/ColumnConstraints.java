// Stand-in (stubs/) for the installer framework's ColumnConstraints: how ColumnLayout places a component.
package com.installshield.wizard.awt;

public class ColumnConstraints {
    static final int LEFT = 0;
    static final int FILL = 1;
    static final int RIGHT = 2;

    final int align;

    ColumnConstraints(int align) {
        this.align = align;
    }

    public static ColumnConstraints createHorizontalFill() {
        return new ColumnConstraints(FILL);
    }

    public static ColumnConstraints createRightAlign() {
        return new ColumnConstraints(RIGHT);
    }
}
