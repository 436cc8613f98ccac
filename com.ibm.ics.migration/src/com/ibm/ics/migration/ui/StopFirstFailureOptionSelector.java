/*
 * Lets the user choose, with two pairs of radio buttons, whether conversion stops on missing
 * content and whether it stops on other errors, and writes each choice into the matching
 * ConversionOption. Each button carries its option value and a message key name as widget data,
 * and the two selected-button fields record the current choice, with null meaning nothing is
 * chosen. load copies option values into the fields and buttons, a click records the new button
 * and saves at once, and save(StringBuffer) copies the fields back into the options, appending a
 * message for the first group, in that order, that is left empty.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.model.ConversionOption;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * A composite used to select whether to stop the conversion at the first
 * failure.
 *
 */
public class StopFirstFailureOptionSelector extends ImportWizardComposite {
	public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2010.";

	/**
	 * stopOnFirstFailure is written from the other-errors group, stopOnMissingContent from the
	 * missing-content group.
	 */
	private ConversionOption stopOnFirstFailure;
	private ConversionOption stopOnMissingContent;
	
	/**
	 * Button chosen in each group, or null if none; save and the selection setters keep the radios
	 * in line with these.
	 */
	private Button selectedMissingContentOptionButton = null;
	private Button selectedOtherErrorsOptionButton = null;
	
	/**
	 * Each group's buttons in the order FALSE, TRUE; save and the selection setters loop over
	 * them.
	 */
	private ArrayList<Button> missingContentButtons = new ArrayList<Button>();
	private ArrayList<Button> otherErrorsButtons = new ArrayList<Button>();

	/**
	 * @param parent A parent composite.
	 * @param style Style flags.
	 * @param page The page containing this composite.
	 */
	public StopFirstFailureOptionSelector(Composite parent, int style, ImportWizardPage page, 
				ConversionOption stopOnFirstFailure, ConversionOption stopOnMissingContent) {
		super(parent, style, page);
		this.stopOnFirstFailure = stopOnFirstFailure;
		this.stopOnMissingContent = stopOnMissingContent;
		// Builds the widgets without selecting any radio; load must run to show the options'
		// current values.
		createControl();
	}

	/**
	 * Creates a control.
	 */
	protected void createControl() {		
		GridLayout layout = new GridLayout();
		// Two columns: the description label spans both, and the two groups sit side by side below
		// it.
		layout.numColumns = 2;
		layout.verticalSpacing = 3;
		layout.marginWidth = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		// title group
		Label description = new Label(this, SWT.NULL);
		GridData descriptionGridData = new GridData();
		descriptionGridData.horizontalSpan = 2;
		description.setLayoutData(descriptionGridData);

		description.setText(Messages.StopOnFirstFailureSelector_Description);
		
		//
		// missing content group
		//
		Group missingContentGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
		missingContentGroup.setLayout(new GridLayout());
		missingContentGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		missingContentGroup.setText(Messages.StopOnFirstFailureSelector_GroupLabel_MissingContent);

		Button falseMissingContentButton = new Button(missingContentGroup, SWT.RADIO);
		falseMissingContentButton.setText(Messages.StopOnFirstFailureSelector_FalseOption_Label);
		// The option value and the message key name ride on the button, so save can read them from
		// whichever button is chosen.
		falseMissingContentButton.setData("value", ConversionOption.Option.FALSE);
		falseMissingContentButton.setData("descriptionKey", "StopOnFirstFailureSelector_FalseOption_Label");

		Button trueMissingContentButton = new Button(missingContentGroup, SWT.RADIO);
		trueMissingContentButton.setText(Messages.StopOnFirstFailureSelector_TrueOption_Label);
		trueMissingContentButton.setData("value", ConversionOption.Option.TRUE);
		trueMissingContentButton.setData("descriptionKey", "StopOnFirstFailureSelector_TrueOption_Label");

		missingContentButtons.add(falseMissingContentButton);
		missingContentButtons.add(trueMissingContentButton);
		
		for (Button missingContentButton : missingContentButtons) {
			missingContentButton.addSelectionListener(
					new SelectionListener() {
						public void widgetDefaultSelected(SelectionEvent e) {
						}
						public void widgetSelected(SelectionEvent e) {
							// The radio that loses the choice is told too; only the one that
							// gains it is remembered. Every click saves straight away. Any
							// error text from the missing-selection check is dropped.
							if (((Button) e.widget).getSelection()) {
								selectedMissingContentOptionButton = (Button) e.widget;
								save();
							}
						}
					});
		}
		
		//
		// other errors group
		//
		Group otherErrorsGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
		otherErrorsGroup.setLayout(new GridLayout());
		otherErrorsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		otherErrorsGroup.setText(Messages.StopOnFirstFailureSelector_GroupLabel_OtherErrors);
		
		Button falseOtherErrorsButton = new Button(otherErrorsGroup, SWT.RADIO);
		falseOtherErrorsButton.setText(Messages.StopOnFirstFailureSelector_FalseOption_Label);
		falseOtherErrorsButton.setData("value", ConversionOption.Option.FALSE);
		falseOtherErrorsButton.setData("descriptionKey", "StopOnFirstFailureSelector_FalseOption_Label");

		Button trueOtherErrorsButton = new Button(otherErrorsGroup, SWT.RADIO);
		trueOtherErrorsButton.setText(Messages.StopOnFirstFailureSelector_TrueOption_Label);
		trueOtherErrorsButton.setData("value", ConversionOption.Option.TRUE);
		trueOtherErrorsButton.setData("descriptionKey", "StopOnFirstFailureSelector_TrueOption_Label");

		otherErrorsButtons.add(falseOtherErrorsButton);
		otherErrorsButtons.add(trueOtherErrorsButton);
		
		for (Button otherErrorsButton : otherErrorsButtons) {
			otherErrorsButton.addSelectionListener(
					new SelectionListener() {
						public void widgetDefaultSelected(SelectionEvent e) {
						}
						public void widgetSelected(SelectionEvent e) {
							// Same rule as the missing-content group: only the button that becomes
							// selected is recorded and saved.
							if (((Button) e.widget).getSelection()) {
								selectedOtherErrorsOptionButton = (Button) e.widget;
								save();
							}
						}
					});
		}
	}
	
	public boolean save(StringBuffer message) {
		// Forces each radio to match the recorded field first, so a group whose field is null ends
		// with no radio selected.
		for (Button missingContentButton : missingContentButtons) {
			missingContentButton.setSelection(missingContentButton == selectedMissingContentOptionButton);
		}
		for (Button otherErrorsButton : otherErrorsButtons) {
			otherErrorsButton.setSelection(otherErrorsButton == selectedOtherErrorsOptionButton);
		}
		// Missing content is checked first; if it is unset, the other-errors group is neither
		// saved nor reported.
		if (selectedMissingContentOptionButton != null) {
			ConversionOption.Option missingContentValue = 
					(ConversionOption.Option) selectedMissingContentOptionButton.getData("value");
			String missingContentDescriptionKey = 
					(String) selectedMissingContentOptionButton.getData("descriptionKey");
			// Written before the other group is checked, so this option keeps its new value even
			// when save returns false.
			stopOnMissingContent.setValue(missingContentValue);
			stopOnMissingContent.setDescriptionKey(missingContentDescriptionKey);

			if (selectedOtherErrorsOptionButton != null) {
				ConversionOption.Option otherErrorsValue = 
						(ConversionOption.Option) selectedOtherErrorsOptionButton.getData("value");
				String otherErrorsDescriptionKey =
						(String) selectedOtherErrorsOptionButton.getData("descriptionKey");
				stopOnFirstFailure.setValue(otherErrorsValue);
				stopOnFirstFailure.setDescriptionKey(otherErrorsDescriptionKey);
				// The only path that returns true: both groups chosen and both options written.
				return true;
			} else {
				// Example: missing content TRUE and other errors unset, so stopOnMissingContent
				// becomes TRUE, one line naming the other-errors group is appended, and the result
				// is false.
				String errorMessage = Messages.applyParameters(
						Messages.ConversionOptionSelector_NullValue, 
								Messages.StopOnFirstFailureSelector_GroupLabel_OtherErrors);
				message.append(errorMessage+"\n");
			}
		} else {
			String errorMessage = Messages.applyParameters(
					Messages.ConversionOptionSelector_NullValue, 
					Messages.StopOnFirstFailureSelector_GroupLabel_MissingContent);
			message.append(errorMessage+"\n");
		}
		return false;
	}
	
	public void load() {
		// set selection to match field values
		setMissingContentSelection(stopOnMissingContent.getValue());
		setOtherErrorsSelection(stopOnFirstFailure.getValue());
	}
	
	public void setMissingContentSelection(ConversionOption.Option option) {
		// NULL clears the group: the field becomes null and both radios are unselected.
		if (option == ConversionOption.Option.NULL) {
			selectedMissingContentOptionButton = null;
			for (Button button : missingContentButtons) {
				button.setSelection(false);
			}
		} else {
			for (Button button : missingContentButtons) {
				// Matched by identity against the constants stored in createControl. Only the
				// matching radio is turned on here; the other keeps its state until save re-syncs
				// the group. A value that no button carries leaves the field unchanged.
				if (button.getData("value") == option) {
					selectedMissingContentOptionButton = button;
					selectedMissingContentOptionButton.setSelection(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Mirror of setMissingContentSelection for the other-errors group, which feeds
	 * stopOnFirstFailure.
	 */
	public void setOtherErrorsSelection(ConversionOption.Option option) {
		if (option == ConversionOption.Option.NULL) {
			selectedOtherErrorsOptionButton = null;
			for (Button button : otherErrorsButtons) {
				button.setSelection(false);
			}
		} else {
			for (Button button : otherErrorsButtons) {
				if (button.getData("value") == option) {
					selectedOtherErrorsOptionButton = button;
					selectedOtherErrorsOptionButton.setSelection(true);
					break;
				}
			}
		}
	}
}
