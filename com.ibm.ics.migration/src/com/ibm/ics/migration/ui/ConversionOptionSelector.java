/*
 * Labelled group of radio buttons bound to one ConversionOption. addOption adds a button that
 * carries its Option value and message key, and clicking it records that button and saves. save
 * makes every button match the recorded choice and writes the value and key to the option, or
 * reports an error when nothing is chosen. load only records the stored choice, so the buttons
 * show it once save runs next.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.model.ConversionOption;
import com.ibm.ics.migration.model.ConversionOption.Option;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ConversionOptionSelector extends ImportWizardComposite {

	public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

	private ToolTipListener toolTipListener;
	private Label descriptionLabel;
	private ConversionOption conversionOption;

	private ArrayList<Button> optionButtons = new ArrayList<Button>();
	private Composite optionButtonComposite;

	/**
	 * The chosen button, or null when nothing is chosen; save treats null as missing input.
	 */
	private Button selectedOptionButton = null;

	public ConversionOptionSelector(Composite parent, int style, ImportWizardPage page, ConversionOption conversionOption) {
		super(parent, style, page);
		this.conversionOption = conversionOption;
		createControl();
	}

	public ConversionOption getConversionOption() {
		return conversionOption;
	}

	@Override
	public void createControl() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		setLayout(layout);

		// Wraps long descriptions within the width the parent gives.
		descriptionLabel = new Label(this, SWT.WRAP);
		descriptionLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		optionButtonComposite = new Composite(this, SWT.NONE);
		optionButtonComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionButtonComposite.setLayout(new GridLayout());
	}

	public void setText(String text) {
		descriptionLabel.setText(text);
	}

	public String getText() {
		return descriptionLabel.getText();
	}

	public void addOption(String descriptionKey, Option option, String toolTipText) {
		Button optionButton = new Button(optionButtonComposite, SWT.RADIO);
		optionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionButton.setText(Messages.getString(descriptionKey));
		// The value and key travel on the button, so save can write both back without a separate
		// lookup.
		optionButton.setData("value", option);
		optionButton.setData("descriptionKey", descriptionKey);
		optionButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The radio that loses the choice is told too; only the one that gains it is kept.
				if (((Button) e.widget).getSelection()) {
					selectedOptionButton = (Button) e.widget;
					save();
				}
			}
		});

		optionButtons.add(optionButton);
		optionButtonComposite.layout();

		ToolTipListener listener = new ToolTipListener(toolTipText);
		optionButton.addMouseTrackListener(listener);
		optionButton.addFocusListener(listener);
	}

	@Override
	public boolean save(StringBuffer errorMessages) {
		// Re-syncs every radio button from selectedOptionButton, so a choice made by setSelection
		// becomes visible here.
		for (Button optionButton : optionButtons)
			optionButton.setSelection(optionButton == selectedOptionButton);

		if (selectedOptionButton != null) {
			Option option = (Option) selectedOptionButton.getData("value");
			String descriptionKey = (String) selectedOptionButton.getData("descriptionKey");
			getConversionOption().setValue(option);
			getConversionOption().setDescriptionKey(descriptionKey);
			return true;
		} else {
			// The error names the group by its description text and ends with a line break, so
			// several messages stack.
			String message = Messages.applyParameters(Messages.ConversionOptionSelector_NullValue, getText());
			errorMessages.append(message + "\n");
		}
		return false;
	}

	public void setToolTipText(String text) {
		// Removes the previous listener first, so repeated calls leave only one tooltip listener
		// on the label.
		if (toolTipListener != null) {
			descriptionLabel.removeMouseTrackListener(toolTipListener);
			descriptionLabel.removeFocusListener(toolTipListener);
		}
		toolTipListener = new ToolTipListener(text);
		descriptionLabel.addMouseTrackListener(toolTipListener);
		descriptionLabel.addFocusListener(toolTipListener);
	}

	public void load() {
		setSelection(getConversionOption().getValue());
	}

	public void setSelection(Option option) {
		// NULL clears the choice and every button. Otherwise the first button holding the same
		// Option object is chosen, and the buttons keep their old state until save. An Option that
		// no button holds leaves the previous choice as it was.
		if (option == Option.NULL) {
			selectedOptionButton = null;
			for (Button button : optionButtons)
				button.setSelection(false);
		} else
			for (Button button : optionButtons) {
				if (button.getData("value") == option) {
					selectedOptionButton = button;
					break;
				}
			}
	}
}
