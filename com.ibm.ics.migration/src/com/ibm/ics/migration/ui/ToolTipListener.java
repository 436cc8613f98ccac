package com.ibm.ics.migration.ui;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class ToolTipListener implements MouseTrackListener, FocusListener {

	public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008, 2010."; //$NON-NLS-1$

	/**
	 * A maxwidth of -1 has no special meaning in ToolTip.resizeAndPosition; it is replaced only
	 * when the tooltip would run past the screen edge.
	 */
	private static final int DEFAULT_MAX_WIDTH = -1;

	private int maxwidth;
	private String text;
	private Object[] objects;

	/**
	 * One background Timer thread for all listeners, which does not keep the program running. Its
	 * tasks leave that thread through asyncExec before touching any widget.
	 */
	private static final Timer timer = new Timer(true);
	private TimerTask task;

	public ToolTipListener(String text) {
		this(text, DEFAULT_MAX_WIDTH);
	}

	public ToolTipListener(String text, Object[] objects) {
		this(text, DEFAULT_MAX_WIDTH, objects);
	}

	public ToolTipListener(String text, int maxwidth) {
		this(text, maxwidth, new Object[0]);
	}

	public ToolTipListener(String text, int maxwidth, Object[] objects) {
		this.text = text;
		this.maxwidth = maxwidth;
		this.objects = objects;
	}

	public class ShowTask extends TimerTask {

		private Widget widget;
		private Display display;

		public ShowTask(Widget widget) {
			this.widget = widget;
			this.display = widget.getDisplay();
		}

		@Override
		public void run() {
			// The timer runs on its own thread, so all SWT calls are passed to the display thread.
			// The widget may have been disposed (its page rebuilt or closed) during the delay.
			if (widget.isDisposed())
				return;
			display.asyncExec(new Runnable() {
				public void run() {
					if (widget instanceof Control && !widget.isDisposed()) {
						Control control = (Control) widget;
						ToolTip.getInstance(control.getShell()).hide();
						// Hiding first is needed because show ignores the call while the shell is
						// visible.
						ToolTip.getInstance(control.getShell()).show(control, text, maxwidth, objects);
					}
				}
			});
		}
	}

	public class HideTask extends TimerTask {

		private Widget widget;

		public HideTask(Widget widget) {
			this.widget = widget;
		}

		@Override
		public void run() {
			widget.getDisplay().asyncExec(new Runnable() {
				public void run() {
					// The widget may have been disposed before this runs.
					if (widget instanceof Control && !widget.isDisposed()) {
						Control control = (Control) widget;
						ToolTip.getInstance(control.getShell()).hide();
					}
				}
			});
		}
	}

	public void mouseHover(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
		if (task != null) {
			task.cancel();
		}
		// run is called directly rather than scheduled, so the hide is queued with asyncExec at
		// once.
		new HideTask(e.widget).run();
	}

	public void mouseEnter(MouseEvent e) {
		// Shows the tooltip after a 500 ms hover, in place of any show still waiting.
		if (task != null) {
			task.cancel();
		}
		task = new ShowTask(e.widget);
		timer.schedule(task, 500);
	}

	public void focusGained(FocusEvent e) {
		if (task != null) {
			task.cancel();
		}
		task = new ShowTask(e.widget);
		// Shows the tooltip 100 ms after focus, a shorter delay than on hover.
		timer.schedule(task, 100);
	}

	public void focusLost(FocusEvent e) {
		if (task != null) {
			task.cancel();
		}
		new HideTask(e.widget).run();
	}
}
