package com.mirovel.wim.model;

/**
 * The Class Builder.
 */
public final class Builder {

	/** The size. */
	private int size;
	
	/** The name. */
	private String subject, name, description;
	
	/** The owner. */
	private Session owner;
	
	/**
	 * Sets the size.
	 *
	 * @param size the new size
	 */
	public final void setSize(int size)
	{
		this.size = size;
	}
	
	/**
	 * Sets the subject.
	 *
	 * @param subject the new subject
	 */
	public final void setSubject(String subject)
	{
		this.subject = subject;
	}
	
	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public final void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public final void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Instantiates a new builder.
	 *
	 * @param session the session
	 */
	public Builder(Session session)
	{
	    // Only the owning session is set here. Size, subject, name and description keep their
	    // defaults until their setters run.
	    owner = session;
	}
}
