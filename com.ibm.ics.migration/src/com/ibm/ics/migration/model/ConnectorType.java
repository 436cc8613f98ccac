/*
 * Reads a connectorType configuration element into a name, description, property list and binding
 * options, and tracks which binding is selected by index. Bindings are built by reflection in
 * document order; the selected one drives toString, toElement and load, so state saving stores and
 * restores only the index plus that binding's own data.
 */
package com.ibm.ics.migration.model;

import com.ibm.ics.migration.Messages;
import com.ibm.ics.migration.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConnectorType
{
	public static final String COPYRIGHT = "\u00a9 Copyright IBM Corporation 2008, 2009.";
	
	public static class STATE_NODE
	{
		public static final String CONNECTOR_TYPE = "connectorType";
	}

	public static class STATE_ATTRIBUTE
	{
		public static final String NAME = "name";
		public static final String SELECTED_BINDING_INDEX = "selectedBindingIndex";
	}	
	
	public static class CONFIG_NODE
	{
		public static final String CONNECTOR_TYPE = "connectorType";
	}

	public static class CONFIG_ATTRIBUTE
	{
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
	}

	private Connector connector;
	private Element eConnectorType;
	private String name;
	private String description;
	/**
	 * Order follows the binding elements that loaded without error, so indexes refer to this list,
	 * not to the document.
	 */
	private ArrayList<Binding> bindingOptions;
	private ArrayList<Property> properties;
	/**
	 * Index into bindingOptions; it is never range-checked in this class.
	 */
	private int selectedBindingIndex;

	/**
	 * Constructor
	 * 
	 * Creates a connector type that is not bound to a connector.
	 * 
	 * @param eConnectorType
	 */
	public ConnectorType(Element eConnectorType)
	{
		// no connector stored here
		setElement(eConnectorType);
		// Without a connector this instance's getConnector returns null.
		init();
	}

	public ConnectorType(Element eConnectorType, Connector connectorIn)
	{
		setConnector(connectorIn);
		setElement(eConnectorType);
		init();
	}
	
	private void setElement(Element eConnectorType)
	{
		this.eConnectorType = eConnectorType;
	}

	private Element getElement()
	{
		return this.eConnectorType;
	}

	protected void init()
	{
		this.name = this.eConnectorType.getAttribute(ConnectorType.CONFIG_ATTRIBUTE.NAME);
		this.description = this.eConnectorType.getAttribute(ConnectorType.CONFIG_ATTRIBUTE.DESCRIPTION);

		this.properties = new ArrayList<Property>();
		{
			// getElementsByTagName searches all descendants, so nested property elements are
			// collected as well.
			NodeList nlProperties = this.eConnectorType.getElementsByTagName("property");
			for (int i=0; i<nlProperties.getLength(); i++)
			{
				Element eProperty = (Element) nlProperties.item(i);
				Property property = new Property(eProperty);
				this.properties.add(property);
			}
		}

		// initialize binding-related selections 
		setSelectedBindingIndex(0);
		this.bindingOptions = new ArrayList<Binding>();
		{
			NodeList nlBindings = this.eConnectorType.getElementsByTagName(Binding.CONFIG_NODE.BINDING);
			for (int i=0; i<nlBindings.getLength(); i++)
			{
				Element eBinding = (Element) nlBindings.item(i);
				try
				{
					// A binding that fails to construct is logged and skipped: with three binding
					// elements where the second fails, the third becomes index 1.
					Binding binding = Binding.newInstance(eBinding, this);
					this.bindingOptions.add(binding);
				}
				catch (Exception e)
				{
					// log the error and ignore the binding
					Log.write(e);
				}
			}
		}		
	}

	public void setSelectedBindingIndex(int selectedBindingIndex)
	{
		this.selectedBindingIndex = selectedBindingIndex;
	}
	
	protected void setConnector(Connector connector)
	{
		this.connector = connector;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDescription()
	{
		return description;
	}

	public ArrayList<Binding> getBindingOptions()
	{
		return this.bindingOptions;
	}

	public ArrayList<Property> getProperties()
	{
		return this.properties;
	}
	
	public float getTotalPropertyWeight()
	{
		float value = 0.0f;
		for (Property property : this.getProperties()) 
		{
			// Sums property weights, for example 0.5 and 1.5 give 2.0; an empty list gives 0.0.
			value += property.getWeight();
		}
		return value;
	}

	public Binding getSelectedBinding()
	{
		return this.getBindingOptions().get(this.getSelectedBindingIndex());
	}	

	public int getSelectedBindingIndex()
	{
		return this.selectedBindingIndex;
	}	

	public Connector getConnector()
	{
		return this.connector;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() 
	{
		StringBuffer out = new StringBuffer();
		out.append(Messages.SummaryPage_ConnectorType + ": " + this.getName());
		out.append("\n" + this.getSelectedBinding().toString());
        return out.toString();
	}	

	/**
	 * Creates a new connector type from the same element for the given connector.
	 * @return
	 */
	public ConnectorType clone(Connector connectorIn)
	{
		// Re-parses the stored element, so properties and bindings are new objects and the
		// selection resets to index 0.
		return new ConnectorType(this.getElement(), connectorIn);
	}	

	/**
	 * Populates an XML document.
	 * @param doc
	 * @return
	 */
	public Element toElement(Document doc)
	{
		// create root node
		Element eConnectorType = doc.createElement(STATE_NODE.CONNECTOR_TYPE);
		eConnectorType.setAttribute(STATE_ATTRIBUTE.NAME, this.getName());
		// Stored as a decimal string, which load parses back with Integer.valueOf.
		eConnectorType.setAttribute(STATE_ATTRIBUTE.SELECTED_BINDING_INDEX, String.valueOf(this.getSelectedBindingIndex()));
		
		// Only the selected binding is saved; the other options are rebuilt from configuration on
		// load.
		eConnectorType.appendChild(this.getSelectedBinding().toElement(doc));

		return eConnectorType;
	}
	
	/**
	 * Re-populate objects based on an XML element.
	 * @param eConnectorType
	 */
	public void load(Element eConnectorType)
	{
		// A missing or non-numeric attribute makes Integer.valueOf throw NumberFormatException; an
		// out-of-range index fails at getSelectedBinding below.
		this.setSelectedBindingIndex(Integer.valueOf(eConnectorType.getAttribute(STATE_ATTRIBUTE.SELECTED_BINDING_INDEX)));
		Element eBinding = (Element) eConnectorType.getElementsByTagName(Binding.STATE_NODE.BINDING).item(0);
		// The saved binding data is applied to whichever binding the restored index now selects.
		this.getSelectedBinding().load(eBinding);
	}
}
