package com.ibm.b2bi.bfm.base;

/**
 * Publishes a workflow event: writes its source, type, name, owner, role and text as one line
 * to the event log named in the settings (ePICWWFEventLog), or to standard output when none.
 */
public class WWFEventPublisher
{
	private final String source;
	private final String type;
	private final String name;

	public WWFEventPublisher(String source, String type, String name)
	{
		this.source = source;
		this.type = type;
		this.name = name;
	}

	public void publishEvent(String owner, String role, String text)
	{
		WWFResources.getSingleton().writeEventLog("EVENT source=" + source + " type=" + type + " name=" + name
			+ " owner=" + owner + " role=" + role + " text=" + String.valueOf(text).replace('\n', ';'));
	}
}
