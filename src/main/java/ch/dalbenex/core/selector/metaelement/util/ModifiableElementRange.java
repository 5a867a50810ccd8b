/*
 * Holds a changeable pair of first and last nodes, filled in as a copy finds the clones of its
 * range bounds. Both start null with the empty constructor, and getters pass them through
 * ObjectUtil.checkForNull. equals and hashCode both compare the two fields and treat null as a
 * value.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

/**
 * Stores a first and a last element. This can be used as accumulated result when copying blocks of elements etc.
 *
 */
public final class ModifiableElementRange
{
	/**
	 * Stays null until setFirstNode is called, for example when the copied range's first node was
	 * never reached.
	 */
	@CheckForNull
	private IModifiableChild fFirstNode;

	@CheckForNull
	private IModifiableChild fLastNode;

	public ModifiableElementRange()
	{
		fFirstNode = null;
		fLastNode = null;
	}

	public ModifiableElementRange(IModifiableChild firstNode, IModifiableChild lastNode)
	{
		fFirstNode = firstNode;
		fLastNode = lastNode;
	}

	public IModifiableChild getFirstNode()
	{
		return ObjectUtil.checkForNull(fFirstNode);
	}
	
	public IModifiableChild getLastNode()
	{
		return ObjectUtil.checkForNull(fLastNode);
	}
	
	public void setFirstNode(IModifiableChild firstNode)
	{
		this.fFirstNode = firstNode;
	}
	
	public void setLastNode(IModifiableChild lastNode)
	{
		this.fLastNode = lastNode;
	}
	
	@Override
	public String toString()
	{
		return ObjectUtil.getSimpleName(ModifiableElementRange.class) + "(" + fFirstNode + "/" + fLastNode + ")";
	}
	
	@Override
	public int hashCode()
	{
		// Combines the two field hashes with the multiplier 31, counting null as 0. Example: with
		// both fields null, the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fFirstNode == null) ? 0 : fFirstNode.hashCode());
		result = prime * result + ((fLastNode == null) ? 0 : fLastNode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Exact class comparison; since the class is final, only another ModifiableElementRange
		// can be equal.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ModifiableElementRange other = (ModifiableElementRange) obj;
		if (fFirstNode == null)
		{
			if (other.fFirstNode != null)
			{
				return false;
			}
		}
		else if (!fFirstNode.equals(other.fFirstNode))
		{
			return false;
		}
		if (fLastNode == null)
		{
			if (other.fLastNode != null)
			{
				return false;
			}
		}
		else if (!fLastNode.equals(other.fLastNode))
		{
			return false;
		}
		return true;
	}

}
