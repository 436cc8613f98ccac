package com.ibm.ics.migration.model;

import com.ibm.ics.migration.ui.BindingDetailsComposite;
import com.ibm.ics.migration.ui.ImportWizardPage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Binding
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009..";

	public static class STATE_NODE
	{
		public static final String BINDING = "binding";
	}

	public static class STATE_ATTRIBUTE
	{
		public static final String NAME = "name";
	}

	public static class CONFIG_NODE
	{
		public static final String BINDING = "binding";
	}

	public static class CONFIG_ATTRIBUTE
	{
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String CONVERSION_ID = "conversionId";
	}

	private ConnectorType connectorType;
	private String name;
	private String conversionId;	
	
	public Binding(Element eBinding, ConnectorType connectorTypeIn)
	{
		this.connectorType = connectorTypeIn;
		
		this.name = eBinding.getAttribute(CONFIG_ATTRIBUTE.NAME);
		// A missing conversionId gives null rather than the empty string that getAttribute would
		// return.
		if (eBinding.hasAttribute(CONFIG_ATTRIBUTE.CONVERSION_ID))
			this.conversionId = eBinding.getAttribute(CONFIG_ATTRIBUTE.CONVERSION_ID);
		else
			// the attribute is optional
			this.conversionId = null;

	}

	public ConnectorType getConnectorType()
	{
		return this.connectorType;
	}
	
	public String getName()
	{
		return this.name;
	}

	public String getConversionId()
	{
		return this.conversionId;
	}

	/**
	 * Each specific binding instance knows which details UI class.
	 * This is used to switch panels and decouple the UI classes.
	 * @param parent
	 * @param style
	 * @param wizPage
	 * @return
	 */
	public abstract BindingDetailsComposite newBindingDetailsComposite(
		Composite parent,
		int style,
		ImportWizardPage wizPage);
	
	/**
	 * Populates a Binding based on its class.
	 * @param eBinding
	 * @param connectorType
	 * @return
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Binding newInstance(Element eBinding, ConnectorType connectorType)
		throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException
	{
		// The type attribute names a Binding subclass, which must have a public constructor taking
		// (Element, ConnectorType); any lookup or construction failure is thrown to the caller.
		if (eBinding.hasAttribute(CONFIG_ATTRIBUTE.TYPE))
		{
			// the type attribute contains the fully qualified class name
			String className = eBinding.getAttribute(CONFIG_ATTRIBUTE.TYPE);
			Class<?> clazz = Class.forName(className);
			
			// get the correct constructor and initialize the object instance
			Class<?>[] constructorParms = new Class[2];
			constructorParms[0] = Element.class;
			constructorParms[1] = ConnectorType.class;
			Constructor<?> constructor = clazz.getConstructor(constructorParms);
			Object[] instanceParms = new Object[2];
			instanceParms[0] = eBinding;
			instanceParms[1] = connectorType;
			return (Binding) constructor.newInstance(instanceParms);
		}
		else
		{
			// type attribute is absent,
			// use a dummy Binding implementation
			return new NullBinding(eBinding, connectorType);
		}
	}
	
	public abstract void write(
			IProject inProject, 
			IRunnableContext context, 
			IProgressMonitor monitor) 
	throws FileNotFoundException, IOException, InterruptedException, InvocationTargetException, JavaModelException, CoreException;
	
	public abstract Element toElement(Document doc);
	
	public abstract void load(Element eBinding);
}
