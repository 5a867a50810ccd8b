package ch.dalbenex.core.scope;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

/**
 * Parent Class for serializable scope. The scope has a name, which is stored by serialization.
 */
public abstract class AbstractSerializableResourceScope extends AbstractResourceScope implements ISerializableResourceScope {
  private static final long serialVersionUID = 3L;

  public AbstractSerializableResourceScope(final String name) {
    super(name);
  }

  /**
   * Ensure, that the name is serialized but not the rest of the object.
   *  
   * @param out the output stream serialized to
   * @throws IOException io exception by writing the out-stream
   */
  private void writeObject(final ObjectOutputStream out) throws IOException {
    out.writeUTF(getName());
  }

  @SuppressWarnings("resource")
  private void readObject(final ObjectInputStream in) throws IOException {
    final String name = in.readUTF();
    try {
      Field field = AbstractResourceScope.class.getDeclaredField("fName");
      field.setAccessible(true);
      field.set(this, name);
      field = AbstractResourceScope.class.getDeclaredField("fHashCode");
      field.setAccessible(true);
      field.set(this, calculateHashCode(name));
    }
    catch (final SecurityException exc) {
      throw new IOException(exc);
    }
    catch (final NoSuchFieldException exc) {
      throw new IOException(exc);
    }
    catch (final IllegalArgumentException exc) {
      throw new IOException(exc);
    }
    catch (final IllegalAccessException exc) {
      throw new IOException(exc);
    }
  }
}
