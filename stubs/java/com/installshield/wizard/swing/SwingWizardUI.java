// Stand-in (stubs/) for the installer framework's Swing wizard frame: the panel area, the Back, Next
// and Cancel buttons, messages and questions.
package com.installshield.wizard.swing;

import com.installshield.util.FontDef;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.awt.AWTWizardUI;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The wizard's frame. The wizard's run loop waits in waitForCommand for the commands the buttons
 * (on the event thread) put into a queue. Back and Next give the next panel Next enabled and
 * [Cancel]. The frame's window listener is the interface itself: closing the window acts as the
 * cancel button.
 */
public class SwingWizardUI extends AWTWizardUI implements WindowListener {
    private final LinkedBlockingQueue commands = new LinkedBlockingQueue();
    private final JPanel cards = new JPanel(new CardLayout());
    private final JLabel busy = new JLabel("", JLabel.CENTER);
    private JFrame frame;
    private Font font;
    private AWTWizardUI.NavigationController navigation;

    public String getViewSuffix() {
        return "SwingImpl";
    }

    public Frame getFrame() {
        return frame;
    }

    public FontDef getDefaultFont() {
        return new FontDef("Serif", Font.PLAIN, 12);
    }

    public AWTWizardUI.NavigationController getNavigationController() {
        return navigation;
    }

    protected AWTWizardUI.NavigationController createNavigationController() {
        return new Navigation();
    }

    /** The stand-in's wizard uses the look and feel's colours: there are none to swap. */
    public void restoreDefaultColors() {
    }

    public void setWizardColors() {
    }

    public void startup(Wizard wizard) {
        Wizard.onEventThread(() -> {
            FontDef def = getDefaultFont();
            font = new Font(def.getName(), def.getStyle(), def.getSize());
            navigation = createNavigationController();
            frame = new JFrame(wizard.getServices().resolveString(wizard.getTitle()));
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(this);
            cards.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
            cards.add(busy, "busy");
            JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            bar.add(navigation.back());
            bar.add(navigation.next());
            bar.add(navigation.cancel());
            frame.getContentPane().add(cards, BorderLayout.CENTER);
            frame.getContentPane().add(bar, BorderLayout.SOUTH);
            applyFont(frame.getContentPane());
            frame.setSize(600, 440);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    public void showPanel(WizardPanel panel, WizardPanelImpl view, boolean backEnabled) {
        Wizard.onEventThread(() -> {
            Component c = view instanceof Component ? (Component) view : new JPanel();
            String name = String.valueOf(System.identityHashCode(c));
            applyFont(c);
            if (c.getParent() != cards) {
                cards.add(c, name);
            }
            ((CardLayout) cards.getLayout()).show(cards, name);
            navigation.back().setEnabled(backEnabled);
            commands.clear();
            frame.setCursor(null);
            frame.validate();
            frame.repaint();
        });
    }

    /** Shows the message with a wait cursor until the next panel is shown. */
    public void setBusy(String message) {
        if (frame != null) {
            Wizard.onEventThread(() -> {
                busy.setText(message);
                ((CardLayout) cards.getLayout()).show(cards, "busy");
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            });
        }
    }

    public int waitForCommand() {
        try {
            return ((Integer) commands.take()).intValue();
        } catch (InterruptedException e) {
            return CANCEL;
        }
    }

    public void shutdown() {
        Wizard.onEventThread(() -> {
            if (frame != null) {
                frame.dispose();
            }
            commands.offer(Integer.valueOf(FINISH));
        });
    }

    /** Type 1 is a warning, 4 an error, anything else information. */
    public void displayUserMessage(String title, String message, int type) {
        Wizard.onEventThread(() -> JOptionPane.showMessageDialog(frame, message, title, type == 1 ? JOptionPane.WARNING_MESSAGE
                : type == 4 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE));
    }

    /** The option chosen; the default when the dialog is closed. */
    public Object getUserInput(String title, String message, Object[] options, Object defaultOption) {
        int[] chosen = new int[1];
        Wizard.onEventThread(() -> chosen[0] = JOptionPane.showOptionDialog(frame, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, defaultOption));
        return chosen[0] >= 0 ? options[chosen[0]] : defaultOption;
    }

    /** [Finish] ends the wizard; [Cancel] asks first. */
    private void cancel() {
        if (navigation.getCancelType() == 2) {
            commands.offer(Integer.valueOf(FINISH));
        } else if (JOptionPane.showConfirmDialog(frame, "Do you really want to cancel the installation?",
                frame.getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            commands.offer(Integer.valueOf(CANCEL));
        }
    }

    private void applyFont(Component c) {
        c.setFont(font);
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                applyFont(children[i]);
            }
        }
    }

    public void windowClosing(WindowEvent e) {
        cancel();
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    private class Navigation implements AWTWizardUI.NavigationController, ActionListener {
        private final JButton back = new JButton("< Back");
        private final JButton next = new JButton("Next >");
        private final JButton cancel = new JButton("Cancel");
        private int cancelType = 1;

        Navigation() {
            back.addActionListener(this);
            next.addActionListener(this);
            cancel.addActionListener(this);
        }

        public Component back() {
            return back;
        }

        public Component next() {
            return next;
        }

        public Component cancel() {
            return cancel;
        }

        public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int type) {
            cancelType = type;
            cancel.setText(type == 2 ? "Finish" : "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == back || e.getSource() == next) {
                next.setEnabled(true);
                setCancelType(1);
            }
            if (e.getSource() == back) {
                commands.offer(Integer.valueOf(BACK));
            } else if (e.getSource() == next) {
                commands.offer(Integer.valueOf(NEXT));
            } else {
                SwingWizardUI.this.cancel();
            }
        }
    }
}
