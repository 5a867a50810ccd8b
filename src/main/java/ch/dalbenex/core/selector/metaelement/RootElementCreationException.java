/*
 * Checked exception raised when an element of a given class and id does not exist. It keeps the
 * class and the id so a handler can read them back after catching it.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.ObjectUtil;

public class RootElementCreationException extends Exception
{

   private static final long serialVersionUID = -8128116285191867202L;

   private final Class<?> fElementClass;

   private final INode fElementId;

   public RootElementCreationException(Class<?> elementClass, INode elementId)
   {
      // The message is built from the id and the simple class name, as "The element <id> of type
      // <name> doesn't exist."
      super(new StringBuilder("The element ").append(elementId).append(" of type ").append(ObjectUtil.getSimpleName(elementClass)).append(
            " doesn't exist.").toString());
      fElementClass = elementClass;
      fElementId = elementId;
   }

   public Class<?> getElementClass()
   {
      return fElementClass;
   }

   public INode getElementId()
   {
      return fElementId;
   }

}
