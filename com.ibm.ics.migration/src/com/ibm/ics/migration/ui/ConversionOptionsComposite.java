/*
 * Builds five option groups stacked in one column in a fixed order. Four are two-button groups
 * bound to one option each; one StopFirstFailureOptionSelector is bound to both the
 * stop-on-first-failure and the stop-on-missing-content options. The constructor creates all five
 * through createControl, so the fields are set before load or save is called. save and load run
 * over the five groups in the same order, and save reports success only if each group's save
 * succeeds.
 */
package com.ibm.ics.migration.ui;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.model.ConversionOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Holds the yes/no conversion settings, each bound to its ConversionOption from the
 * migration context.
 */
public class ConversionOptionsComposite extends ImportWizardComposite {

	public static final String COPYRIGHT = "\u00a9 Copyright Example Vendor 2008, 2009.";

	private ConversionOptionSelector warnInCaseOfParsingErrorsSelector;
	private StopFirstFailureOptionSelector stopOnFirstFailureSelector;
	private ConversionOptionSelector enableEventSequencingSelector;
	private ConversionOptionSelector enableKeepSimpleSelector;
	private ConversionOptionSelector enableSplitSharedLibrarySelector;

	public ConversionOptionsComposite(Composite parent, int style, ImportWizardPage page) {
		super(parent, style, page);
		createControl();
	}

	@Override
	public void createControl() {
		setLayout(new GridLayout());

		// Creation order is the on-screen order, because the GridLayout has one column.
		createWarnInCaseOfParsingErrorsSelector(this);
		createStopOnFirstFailureSelector(this);
		createEnableEventSequencingSelector(this);
		createEnableKeepSimpleSelector(this);
		createEnableSplitSharedLibrarySelector(this);
	}

	public ConversionOptionSelector createWarnInCaseOfParsingErrorsSelector(Composite container) {
		// The option object is taken from the context once, here, and the group keeps writing to
		// that same object.
		warnInCaseOfParsingErrorsSelector = new ConversionOptionSelector(container, SWT.CHECK, getPage(), getMigrationContext().getConversionOptions().getWarnInCaseOfParsingErrors());
		warnInCaseOfParsingErrorsSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		warnInCaseOfParsingErrorsSelector.setText(Messages.WarnInCaseOfParsingErrorsSelector_Description);
		// FALSE is added before TRUE, so the no button sits above the yes button. The first
		// argument is a message key, looked up for the label and stored back in the option
		// together with the value.
		warnInCaseOfParsingErrorsSelector.addOption("WarnInCaseOfParsingErrorsSelector_FalseOption_Label", ConversionOption.Option.FALSE, Messages.WarnInCaseOfParsingErrorsSelector_FalseOption_ToolTip);
		warnInCaseOfParsingErrorsSelector.addOption("WarnInCaseOfParsingErrorsSelector_TrueOption_Label", ConversionOption.Option.TRUE, Messages.WarnInCaseOfParsingErrorsSelector_TrueOption_ToolTip);
		return warnInCaseOfParsingErrorsSelector;
	}

	public StopFirstFailureOptionSelector createStopOnFirstFailureSelector(Composite container) {
		// The only group that receives two options.
		stopOnFirstFailureSelector = new StopFirstFailureOptionSelector(container, SWT.NONE, getPage(), getMigrationContext().getConversionOptions().getStopOnFirstFailure(), getMigrationContext().getConversionOptions().getStopOnMissingContent());
		stopOnFirstFailureSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return stopOnFirstFailureSelector;
	}

	public ConversionOptionSelector createEnableEventSequencingSelector(Composite container) {
		enableEventSequencingSelector = new ConversionOptionSelector(container, SWT.CHECK, getPage(), getMigrationContext().getConversionOptions().getEnableEventSequencing());
		enableEventSequencingSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		enableEventSequencingSelector.setText(Messages.EnableEventSequencingSelector_Description);
		enableEventSequencingSelector.addOption("EnableEventSequencingSelector_FalseOption_Label", ConversionOption.Option.FALSE, Messages.EnableEventSequencingSelector_FalseOption_ToolTip);
		enableEventSequencingSelector.addOption("EnableEventSequencingSelector_TrueOption_Label", ConversionOption.Option.TRUE, Messages.EnableEventSequencingSelector_TrueOption_ToolTip);
		return enableEventSequencingSelector;
	}

	public ConversionOptionSelector createEnableKeepSimpleSelector(Composite container) {
		// Follows the same pattern: description text, then FALSE and TRUE buttons with their own
		// keys and tooltips.
		enableKeepSimpleSelector = new ConversionOptionSelector(container, SWT.CHECK, getPage(), getMigrationContext().getConversionOptions().getEnableKeepSimple());
		enableKeepSimpleSelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		enableKeepSimpleSelector.setText(Messages.EnableKeepSimpleSelector_Description);
		enableKeepSimpleSelector.addOption("EnableKeepSimpleSelector_FalseOption_Label", ConversionOption.Option.FALSE, Messages.EnableKeepSimpleSelector_FalseOption_ToolTip);
		enableKeepSimpleSelector.addOption("EnableKeepSimpleSelector_TrueOption_Label", ConversionOption.Option.TRUE, Messages.EnableKeepSimpleSelector_TrueOption_ToolTip);
		return enableKeepSimpleSelector;
	}

	public ConversionOptionSelector createEnableSplitSharedLibrarySelector(Composite container) {
		// This option's value decides, in ConversionOptionsPage, whether the library naming page
		// comes next.
		enableSplitSharedLibrarySelector = new ConversionOptionSelector(container, SWT.CHECK, getPage(), getMigrationContext().getConversionOptions().getEnableSplitLib());
		enableSplitSharedLibrarySelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		enableSplitSharedLibrarySelector.setText(Messages.EnableSplitSharedLibrarySelector_Description);
		enableSplitSharedLibrarySelector.addOption("EnableSplitSharedLibrarySelector_FalseOption_Label", ConversionOption.Option.FALSE, Messages.EnableSplitSharedLibrarySelector_FalseOption_ToolTip);
		enableSplitSharedLibrarySelector.addOption("EnableSplitSharedLibrarySelector_TrueOption_Label", ConversionOption.Option.TRUE, Messages.EnableSplitSharedLibrarySelector_TrueOption_ToolTip);
		return enableSplitSharedLibrarySelector;
	}

	public Label createSeparator(Composite container) {
		// Adds a full-width horizontal line to this composite; createControl does not call it.
		Label separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return separator;
	}

	@Override
	public boolean save(StringBuffer errorMessages) {
		boolean isPageComplete = true;
		// &= does not short-circuit, so every group saves and adds its message even after an
		// earlier group fails. For example, if only the first group is unchosen, the result is
		// false, but the other four still write their values.
		isPageComplete &= warnInCaseOfParsingErrorsSelector.save(errorMessages);
		isPageComplete &= stopOnFirstFailureSelector.save(errorMessages);
		isPageComplete &= enableEventSequencingSelector.save(errorMessages);
		isPageComplete &= enableKeepSimpleSelector.save(errorMessages);
		isPageComplete &= enableSplitSharedLibrarySelector.save(errorMessages);
		return isPageComplete;
	}

	public void load() {
		// Only records each group's stored choice; a save afterwards makes the buttons show it.
		warnInCaseOfParsingErrorsSelector.load();
		stopOnFirstFailureSelector.load();
		enableEventSequencingSelector.load();
		enableKeepSimpleSelector.load();
		enableSplitSharedLibrarySelector.load();
	}

}
