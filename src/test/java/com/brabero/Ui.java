package com.brabero;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds windows and components the way a user sees them, and works them on the event thread. */
public class Ui {

	public static <T extends Window> T window(Class<T> type, Predicate<T> test) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Kein Fenster " + type.getSimpleName());
	}

	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks later on the event thread, so a modal dialog it opens does not block the caller. */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for the option dialog of that title. */
	public static JOptionPane dialog(String title) throws InterruptedException {
		Dialog d = window(Dialog.class, w -> title.equals(w.getTitle()));
		return find(d, JOptionPane.class, p -> true);
	}

	/** Answers the option dialog, which then closes. */
	public static void answer(JOptionPane pane, int option) throws Exception {
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		while (pane.isShowing()) {
			Thread.sleep(50);
		}
	}
}
