/*
 * Describes whether an event is handled on a component, with an optional custom handler name and a
 * flag for events defined by a template. Beside the active flag it keeps a separate
 * active-by-default marker that setActive always clears, so forceActiveByDefault lasts only until
 * the next setActive call. The build methods turn an event name and an optional prefix into a
 * handler method name and a full void signature taking the event's Ns-prefixed class. equals,
 * hashCode and assertEquals compare the active flag, the function name and the template flag, but
 * not the active-by-default marker.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTTypedElement;

public class MTEventProperty extends MTTypedElement implements MTProperty {

	public static final String TYPE = "Event";
	public static final String EVENT_SUFFIX = "Event";
	public static final String EVENT_NAME_PROPERTY = "name";
	public static final String ACTIVE_PROPERTY = "active";
	public static final String ASDEFAULT_PROPERTY = "asDefault";
	public static final String BINDING_PROPERTY = "binding";
	public static final String ISTEMPLATEDEFINED_PROPERTY = "isTemplateDefined";
	
	boolean active;
	String functionName;
	boolean templateDefined;
	/**
	 * Set only by forceActiveByDefault and cleared by every setActive call, including those made
	 * in the constructors.
	 */
	boolean activeByDefault;
	
	public MTEventProperty(boolean value, String functionName) {
		this(value, functionName, false);
	}
	
	public MTEventProperty(boolean value, String functionName, boolean templateDefined) {
		super(TYPE);
		setActive(value);
		setFunctionName(functionName);
		setTemplateDefined(templateDefined);
	}
	
	/**
	 * Goes through setActive, so the copy starts with activeByDefault false even when the source
	 * had it forced.
	 */
	public MTEventProperty(MTEventProperty other) {
		super(other);
		setActive(other.active);
		setFunctionName(other.functionName);
		setTemplateDefined(other.templateDefined);
	}
	
	public MTEventProperty(boolean value) {
		this(value, null);
	}
	
	public MTEventProperty(boolean value, boolean templateDefined) {
		this(value, null, templateDefined);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Because activeByDefault is cleared here, forceActiveByDefault must come after any setActive
	 * call to take effect.
	 */
	public void setActive(boolean value) {
		active = value;
		activeByDefault = false;
	}
	
	public void forceActiveByDefault() {
		this.activeByDefault = true;
	}
	
	public boolean isActiveByDefault() {
		return this.activeByDefault;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String function) {
		this.functionName = function;
	}
	
	public boolean isTemplateDefined() {
		return templateDefined;
	}

	public void setTemplateDefined(boolean templateDefined) {
		this.templateDefined = templateDefined;
	}

	/**
	 * Example: eventName "Click", prefix "btn" and no function name give "void
	 * btn_Click(fr.veldafen.natjet.event.NsClick event)".
	 */
	public String buildEventMethodSignature(String eventName, String prefix) {
		StringBuilder functionPrototype = new StringBuilder();
		functionPrototype.append("void ");
		functionPrototype.append(buildEventMethodName(eventName, prefix));
		functionPrototype.append("(fr.veldafen.natjet.event.Ns");
		functionPrototype.append(eventName);
		functionPrototype.append(" event)");
		return functionPrototype.toString();
	}

	/**
	 * A non-empty functionName wins, for example "onGo". Otherwise a non-empty prefix gives
	 * prefix_event, for example "btn_Click". Otherwise the event name is used with its first
	 * letter lowercased, so "Click" becomes "click".
	 */
	public String buildEventMethodName(String eventName, String prefix) {
		StringBuilder methodName = new StringBuilder();
		if ( functionName != null && !"".equals(functionName) ) {
			methodName.append(functionName);
		} else if ( prefix != null && !"".equals(prefix) ) {
			methodName.append(prefix);
			methodName.append("_");
			methodName.append(eventName);
		} else {
			// This branch needs a non-empty eventName, because substring(0,1) on "" throws
			// StringIndexOutOfBoundsException.
			methodName.append(eventName.substring(0,1).toLowerCase());
			methodName.append(eventName.substring(1));			
		}
		return methodName.toString();
	}
	
	@Override
	public boolean assertEquals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( !compareEvidentObjects(this, obj) ) {
			return false;
		}
		MTEventProperty cmp = (MTEventProperty)obj;
		if ( ! compareObjects(isActive(), cmp.isActive()) ) {
			return false;
		}
		if ( ! compareObjects(getFunctionName(), cmp.getFunctionName()) ) {
			return false;
		}
		if ( ! compareObjects(isTemplateDefined(), cmp.isTemplateDefined()) ) {
			return false;
		}
		return super.assertEquals(obj);
	}
	
	@Override
	public String toString() {
		// Shows only the active flag, as "true" or "false".
		return Boolean.toString(active);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (active ? 1231 : 1237);
		// A null functionName contributes 0, matching the null-safe comparison in equals.
		result = prime * result + (functionName == null ? 0 : functionName.hashCode());
		result = prime * result + (templateDefined ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return true;
		}
		if ( !super.equals(obj) )
		{
			return false;
		}
		if ( getClass() != obj.getClass() )
		{
			return false;
		}
		MTEventProperty other = (MTEventProperty)obj;
		if ( active != other.active )
		{
			return false;
		}
		if ( functionName == null )
		{
			if ( other.functionName != null )
			{
				return false;
			}
		}
		else if ( !functionName.equals(other.functionName) )
		{
			return false;
		}
		if ( templateDefined != other.templateDefined )
		{
			return false;
		}
		return true;
	}	
}
