/*
 * Maps literals to Java objects and back, caching each pairing in two maps, one keyed by object
 * identity and one by a weak reference to the literal. toObject converts an uncached literal using
 * the literal type's range on the instance-model executor, or a reflectively built Void instance
 * for the Void type. toLiteral wraps an object's toString in a new Literal. Both paths record the
 * pair through putLiteral, and both start with cleanup, which drops entries whose literal has been
 * garbage collected and queued.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

public class ObjectMapping implements IObjectMapping {

	private final IReadJobExecutor fInstanceJobExecutor;

	/**
	 * Weak key to a literal that also carries the mapped object, so cleanup can find the
	 * identity-map entry to remove after the literal is collected. The hash is captured at
	 * construction so it stays stable once the referent is cleared.
	 */
	public static class LiteralReference extends WeakReference<Literal> {

		private final int fHashCode;
		private final Object fObject;

		/**
		 * Lookup-only constructor: it has no queue, and its object slot holds wrapNull(null), so
		 * toObject can probe fObjects with it.
		 */
		public LiteralReference(final Literal referent) {
			super(referent);
			this.fHashCode = referent.hashCode();

			// lookup key only, carries no mapped object
			this.fObject = ObjectUtil.wrapNull(null);
		}

		/**
		 * Constructor for stored keys; registering with the queue is what lets cleanup see this
		 * reference once the literal is collected.
		 */
		public LiteralReference(final Object object, final Literal referent,
				final ReferenceQueue<? super Literal> q) {
			super(referent, q);
			this.fHashCode = referent.hashCode();
			this.fObject = object;
		}

		public Object getObject() {
			return ObjectUtil.checkForNull(this.fObject);
		}

		@Override
		public int hashCode() {
			return this.fHashCode;
		}

		/**
		 * Keys match when their hashes agree and both refer to the same Literal instance, so a
		 * lookup hits only for the exact literal that was stored, not for an equal but separate
		 * one.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final LiteralReference other = (LiteralReference) obj;
			if (this.fHashCode != other.fHashCode) {
				return false;
			}

			// same referenced literal
			if (this.get() == other.get()) {
				return true;
			}

			return super.equals(obj);
		}
	}

	/**
	 * Receives stored LiteralReferences whose literal was collected; cleanup drains it.
	 */
	private final ReferenceQueue<Literal> fQueues = new ReferenceQueue<>();

	/**
	 * Maps each object to its literal reference by object identity, so distinct but equal objects
	 * get separate literals.
	 */
	private final Map<Object, LiteralReference> fLiterals = new IdentityHashMap<>();
	/**
	 * Maps each literal reference back to its object and keeps the object strongly reachable while
	 * its literal lives.
	 */
	private final IMap<LiteralReference, Object> fObjects = new HashMap<>();

	@CheckForNull
	private Void fVoidInstance;

	public ObjectMapping(final IReadJobExecutor instanceJobExecutor) {
		this.fInstanceJobExecutor = instanceJobExecutor;
	}

	@Override
	public Object toObject(final ILiteralType type, final Literal literal) throws EvaluationException {
		// Drops the pairings of collected literals before the lookup.
		this.cleanup();

		Object object = this.fObjects.get(new LiteralReference(literal));
		// check if object is cached
		if (object == null) {
			final IResourceScope instanceScope = this.findInstanceScope(literal);
			if (instanceScope == null) {
				throw new EvaluationException("No scope found for: " + literal);
			}

			// TODO replace this hack
			if (type.getId().equals(CorePackage.Void)) {
				object = this.getVoidInstance();
			} else {
				// fallback to evaluate range value
				object = JavaTypeUtil.literalRangeValueToObjectOrNull(this.fInstanceJobExecutor, type.getId(),
						instanceScope, literal);
				if (object == null) {
					throw new EvaluationException("Invalid literal range: " + literal);
				}
			}

			// The result is cached, so a later call with the same Literal instance returns this
			// object without evaluating again.
			this.putLiteral(object, literal);
		}

		return object;
	}

	/**
	 * Built once from Void's first declared constructor, made accessible, and then reused for
	 * every Void literal.
	 */
	private Object getVoidInstance() {
		if (this.fVoidInstance == null) {
			try {
				final Constructor<Void> constructor = ObjectUtil
						.castIgnoreWarning(Void.class.getDeclaredConstructors()[0]);
				constructor.setAccessible(true);
				this.fVoidInstance = constructor.newInstance();
			} catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException
					| InvocationTargetException e) {
				// should not happen
			}
		}
		return ObjectUtil.checkForNull(this.fVoidInstance);
	}

	@CheckForNull
	private IResourceScope findInstanceScope(@SuppressWarnings("unused") final Literal literal) {
		return Select.getScope(this.fInstanceJobExecutor);
	}

	@Override
	public Literal toLiteral(final Object object) {
		this.cleanup();

		// Identity lookup. The reference found may have been cleared, in which case a new literal
		// is created below.
		final LiteralReference literalRef = this.fLiterals.get(object);
		Literal literal = null;
		if (literalRef != null) {
			literal = literalRef.get();
		}

		// check if object is cached
		if (literal == null) {
			// New literals take the object's toString text; for example, Integer 42 gives a
			// Literal of "42".
			literal = new Literal(object.toString());
			this.putLiteral(object, literal);
		}

		return literal;
	}

	/**
	 * Writes both directions. The assertion rejects an object whose class is exactly Literal.
	 */
	private void putLiteral(final Object object, final Literal literal) {
		Assert.assertNotNull(object);

		// check if object is already a scalar type
		Assert.assertNotSame("Expected Java object, received Literal.", object.getClass(), Literal.class);
		Assert.assertNotNull(literal);

		final LiteralReference literalRef = new LiteralReference(object, literal, this.fQueues);
		this.fLiterals.put(object, literalRef);
		this.fObjects.put(literalRef, object);
	}

	/**
	 * Each queued reference carries its object, so both map entries for it can be removed;
	 * lookup-only references have no queue and never appear here.
	 */
	private void cleanup() {
		Reference<? extends Literal> ref;
		while ((ref = this.fQueues.poll()) != null) {
			final LiteralReference literalRef = ObjectUtil.cast(ref, LiteralReference.class);
			this.fLiterals.remove(literalRef.getObject());
			this.fObjects.remove(literalRef);
		}
	}

}
