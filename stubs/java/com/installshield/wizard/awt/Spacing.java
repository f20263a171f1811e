// Stand-in (stubs/) for the installer framework's Spacing: empty space between laid out components.
package com.installshield.wizard.awt;

import java.awt.Component;
import javax.swing.Box;

public class Spacing {
    public static Component createVerticalSpacing(int height) {
        return Box.createVerticalStrut(height);
    }
}
