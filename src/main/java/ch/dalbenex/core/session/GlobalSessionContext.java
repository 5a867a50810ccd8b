/*
 * Session context that sees every scope, one shared instance per resource pool layer. The
 * instances are created once, when the class is initialised, and looked up by layer, so equal
 * layers give identical objects. It has value semantics through equals and hashCode on the layer.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool.ResourcePoolLayer;
import ch.dalbenex.util.ObjectUtil;

import java.util.EnumMap;
import java.util.Map;

import net.jcip.annotations.Immutable;

/**
 * The session context that sees all scopes of the resource pool. One instance per layer.
 */
@Immutable
public final class GlobalSessionContext implements ISessionContext {

	/**
	 * Must be declared before DEFAULT, since static fields initialise in textual order and create
	 * would otherwise read a null map.
	 */
	private static final Map<ResourcePoolLayer, GlobalSessionContext> sInstances = createInstances();

	public static final GlobalSessionContext DEFAULT = create(ResourcePoolLayer.DEFAULT);

	private final ResourcePoolLayer fLayer;

	private GlobalSessionContext(final ResourcePoolLayer layer) {
		fLayer = layer;
	}

	private static Map<ResourcePoolLayer, GlobalSessionContext> createInstances() {
		// Fills an entry for each layer constant, so lookups by any non-null layer find an
		// instance.
		final Map<ResourcePoolLayer, GlobalSessionContext> result = new EnumMap<>(ResourcePoolLayer.class);
		for (final ResourcePoolLayer layer : ResourcePoolLayer.values()) {
			result.put(layer, new GlobalSessionContext(layer));
		}
		return result;
	}

	public static GlobalSessionContext create(final ResourcePoolLayer layer) {
		// Never constructs anything; for a null layer, EnumMap.get returns null.
		return sInstances.get(layer);
	}

	@Override
	public <T> T accept(final ISessionContextVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public ResourcePoolLayer getLayer() {
		return fLayer;
	}

	@Override
	public int hashCode() {
		// Mixing in the class hash separates these contexts from other contexts with the same
		// layer.
		return 31 * GlobalSessionContext.class.hashCode() + fLayer.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is enough because the class is final, so no subclass can break symmetry.
		if (!(obj instanceof GlobalSessionContext)) {
			return false;
		}
		return fLayer == ((GlobalSessionContext) obj).fLayer;
	}

	@Override
	public String toString() {
		// The simple class name followed by the layer in brackets.
		return ObjectUtil.getSimpleName(getClass()) + "[" + fLayer + "]";
	}
}
