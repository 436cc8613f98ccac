/*
 * Holds the plug-in's localized texts. When the class is initialized, NLS fills every public
 * static String field from the messages properties bundle, matching each field to the key with the
 * same name. getString reads any key directly from the same bundle at call time. applyParameters
 * fills numbered placeholders by plain text replacement and is separate from NLS.bind, which the
 * exception classes also use.
 */
package com.ibm.ics.migration;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	public static final String COPYRIGHT = "© Copyright Sample Works 2008, 2009."; //$NON-NLS-1$
	
    /**
     * Base name of the properties bundle; NLS.initializeMessages and getString both use it, so
     * both read the same keys.
     */
    private static final String BUNDLE_NAME = "com.ibm.ics.migration.messages"; //$NON-NLS-1$
    
    /**
     * Fields stay non-final and unassigned because NLS sets them reflectively, and a field is
     * filled only when its exact name is a key in the bundle. FileNotFoundException_Message and
     * InvalidRepository_Message go through NLS.bind, while InvalidProjectName_Message goes through
     * applyParameters, so its {0} is replaced literally.
     */
    public static String WizardWindowTitle;
    public static String InvalidRepository_Message;
    public static String InvalidProjectName_Message;
    public static String FileNotFoundException_Message;
    public static String UndefinedDataHandlerException_Message;
    public static String UndefinedEJBException_Message;
    public static String InvalidConversionParameters_Message;

    public static String RepositorySelectionPage_Title;
    public static String RepositorySelectionPage_Description;
    public static String RepositoryPath_Label;
    public static String RepositoryPath_ToolTip;
    public static String RepositorySelectionPage_BrowseDirectoriesButton;
    public static String RepositorySelectionPage_BrowseJarsButton;
    public static String SelectRepository_Title;
    public static String SelectRepository_Message;
    public static String SelectiveMigrationCheckbox_Label;
    
    public static String ConnectorConfigurationPage_Title;
    public static String ConnectorConfigurationPage_Description;
    public static String ConnectorList_ToolTip;
    public static String BindingOptions_Label;
    public static String BindingOptions_ToolTip;
    
    public static String SummaryPage_Title;    
    public static String SummaryPage_Description;
    /**
     * These four SummaryPage texts label the lines of MigrationContext.toString, which follows
     * each label with a space and its value.
     */
    public static String SummaryPage_SharedArtifactModuleName;
    public static String SummaryPage_MarkNew;
    public static String SummaryPage_RepositoryPath;
    public static String SummaryPage_AssemblyEditorTemplates;
    public static String SummaryPage_ConnectorType;
    public static String SummaryPage_TargetBinding;
    public static String SummaryPage_DataHandlerJars;
    public static String SummaryPage_ImportConnector;
    public static String SummaryPage_DataHandlerType;
    public static String SummaryPage_DefaultDataHandler;
    public static String SummaryPage_SkeletonDataHandler;
    public static String SummaryPage_CustomDataHandler;
    public static String SummaryPage_EJBJars;
    
    public static String ConversionOptionsPage_Title;    
    public static String ConversionOptionsPage_Description;
    public static String ConversionOptionSelector_NullValue;
    public static String Browse_Button;
    public static String Add_Button;
    public static String Remove_Button;
    
    public static String ImportConnector_CheckBox;
    public static String ImportConnector_ToolTip;
    public static String SharedArtifactModuleName_Label;
    public static String SharedArtifactModuleName_ToolTip;
    public static String AssemblyEditorTemplates_Label;
    public static String AssemblyEditorTemplates_ToolTip;
    public static String AssemblyEditorTemplates_AddDialog_Title;
    public static String SelectDataHandlerJar_Label;
    public static String SelectDataHandlerJar_ToolTip;
    public static String SelectDataHandlerJar_AddDialog_Title;
    public static String SelectEJBJar_Label;
    public static String SelectEJBJar_ToolTip;
    public static String SelectEJBJar_AddDialog_Title;
    public static String WarnInCaseOfParsingErrorsSelector_Description;
    public static String WarnInCaseOfParsingErrorsSelector_TrueOption_Label;
    public static String WarnInCaseOfParsingErrorsSelector_TrueOption_ToolTip;
    public static String WarnInCaseOfParsingErrorsSelector_FalseOption_Label;
    public static String WarnInCaseOfParsingErrorsSelector_FalseOption_ToolTip;
    public static String StopOnFirstFailureSelector_Description;
    public static String StopOnFirstFailureSelector_TrueOption_Label;
    public static String StopOnFirstFailureSelector_TrueOption_ToolTip;
    public static String StopOnFirstFailureSelector_FalseOption_Label;
    public static String StopOnFirstFailureSelector_FalseOption_ToolTip;
    public static String EnableEventSequencingSelector_Description;
    public static String EnableEventSequencingSelector_TrueOption_Label;
    public static String EnableEventSequencingSelector_TrueOption_ToolTip;
    public static String EnableEventSequencingSelector_FalseOption_Label;
    public static String EnableEventSequencingSelector_FalseOption_ToolTip;
    public static String StopOnFirstFailureSelector_GroupLabel_MissingContent;
    public static String StopOnFirstFailureSelector_GroupLabel_OtherErrors;
    public static String EnableKeepSimpleSelector_Description;
    public static String EnableKeepSimpleSelector_TrueOption_Label;
    public static String EnableKeepSimpleSelector_TrueOption_ToolTip;
    public static String EnableKeepSimpleSelector_FalseOption_Label;
    public static String EnableKeepSimpleSelector_FalseOption_ToolTip;
    public static String EnableSplitSharedLibrarySelector_Description;
    public static String EnableSplitSharedLibrarySelector_TrueOption_Label;
    public static String EnableSplitSharedLibrarySelector_TrueOption_ToolTip;
    public static String EnableSplitSharedLibrarySelector_FalseOption_Label;
    public static String EnableSplitSharedLibrarySelector_FalseOption_ToolTip;
    public static String CreateSkeletonDataHandler_Radio;
    public static String CreateSkeletonDataHandler_ToolTip;
    public static String UseDefaultDataHandler_Radio;
    public static String UseDefaultDataHandler_ToolTip;
    public static String UseCustomDataHandler_Radio;
    public static String UseCustomDataHandler_ToolTip;

    public static String ResultDialog_Title;
    public static String ResultDialog_MigrationSucceeded;
    public static String ResultDialog_MigrationSucceededWithErrors;
    public static String ResultDialog_MigrationFailed;
    public static String ResultDialog_ViewLog;
    public static String ResultDialog_Close;
    
    public static String BuildOnClose_CheckBox;
    
    public static String MessageColumn_Title;
    public static String DateColumn_Title;

    public static String SelectiveSummaryPage_Column_Selected;
    public static String SelectiveSummaryPage_Column_Type;
    public static String SelectiveSummaryPage_Column_Name;
    public static String Filter_All;
    public static String Filter_Selected;
    public static String Filter_NonSelected;
    public static String Button_Apply;
    public static String Button_Clear;
    public static String SelectiveComposite_Button_Add;
    public static String SelectiveComposite_Button_Remove;
    public static String AddSupportArtifactDialog_Info;

    public static String ArtifactsSelectionPage_Title;
    public static String ArtifactsSelectionPage_Description;
    public static String ArtifactsSelectionPage_FullRecursive;
    public static String ArtifactsSelectionPage_NothingSelected;
    public static String CurrentSelectiveSummaryPage_Title;
    public static String CurrentSelectiveSummaryPage_Description;
    public static String ModifySelectedArtifactsPage_Title;
    public static String ModifySelectedArtifactsPage_Description;
    public static String ModifySelectedArtifactsPage_Button;
    public static String FinalSelectiveSummaryPage_Title;
    public static String FinalSelectiveSummaryPage_Description;
    public static String NamingLibrariesPage_Title;
    public static String NamingLibrariesPage_Description;
    /**
     * Every field above gets its text from the static initializer below when the class is first
     * used, in the default locale of that moment; later locale changes do not alter them.
     */
    public static String NamingLibrariesPage_Library_Label;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

	/**
	 * Looks the key up anew on each call in the current default locale, unlike the fields fixed at
	 * class load; a missing key throws MissingResourceException.
	 */
	public static String getString(String key) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
		return resourceBundle.getString(key);
	}
	
	/**
	 * Replaces each {i} with the i-th argument by literal text replacement, in index order, e.g.
	 * ("Bad {0} in {1}", "x", "y") gives "Bad x in y".
	 */
	public static String applyParameters(String string, Object... parameters) {
		for (int i = 0; i < parameters.length; i++) {
			Object parameter = parameters[i];
			// Non-String arguments, null included, are skipped and leave their placeholder, e.g.
			// ("{0} of {1}", "a", 5) gives "a of {1}".
			if (parameter instanceof String) {
				// Replaces every occurrence, and works on the text produced so far, so an earlier
				// argument containing {1} is itself replaced by the next argument; e.g. ("{0}",
				// "{1}", "y") gives "y".
				string = string.replace("{"+i+"}", (String) parameters[i]); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return string;
	}
}
