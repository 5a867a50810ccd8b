/*
 * Converts an evaluation value into a Java value according to the declared target type. For a
 * simple target type, a null value gives Java null, and a single value is adapted directly. A list
 * value gives only its first element, with a warning in debug mode that names the value's source.
 * For a list target type, the whole value is turned into a node list and adapted as a list.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.util.collection.IList;
import ch.dalbenex.util.log.Logger;

import javax.annotation.Nullable;

/**
 * Converts an IEvaluationValue<INode> to a value in the java domain. Depending
 * on whether returnType is a simple or list the result is adapted.
 */
public class EvaluationValueToJavaVisitor extends ITypeParamVisitor.TypeParamVisitorStub<EvaluationValueToJavaVisitor.EvaluationValueParam, Object> {

	/** Container class for an evaluation value and the source it is generated from */
	public static class EvaluationValueParam {
		/**
		 * The source is only reported in the debug warning when a list value is truncated to a
		 * simple type.
		 */
		private final Object fSource;
		private final IEvaluationValue<INode> fValue;

		public EvaluationValueParam(Object source, IEvaluationValue<INode> value) {
			fSource = source;
			fValue = value;
		}

		public Object getSource() {
			return fSource;
		}

		public IEvaluationValue<INode> getValue() {
			return fValue;
		}
	}

	private final ITypeSystem fTypeSystem;

	public EvaluationValueToJavaVisitor(ITypeSystem typeSystem) {
		fTypeSystem = typeSystem;
	}

	@Nullable
	@Override
	public Object visitSimpleType(final ISimpleType simpleReturnType, final EvaluationValueParam param) {
		// A null evaluation value has no non-null form, so the Java result is simply null.
		final IEvaluationValueNonNull<INode> nonNullValue = param.getValue().toNonNullValue();
		if (nonNullValue == null) {
			return null;
		}
		return nonNullValue.accept(new IEvaluationValueNonNullVisitor<INode, Object>() {

			@Override
			public Object visit(IEvaluationValueNonNull.ISingleValue<INode> result) {
				return fTypeSystem.adaptToJava(result.getValue(), simpleReturnType);
			}

			@Override
			public Object visit(IEvaluationValueNonNull.IListValue<INode> result) {
				// The list is read from the outer non-null value, which is the same object as
				// result.
				return visitList(nonNullValue.toNodeList());
			}

			private Object visitList(IList<INode> nodeList) {
				if (Logger.instance().inDebugMode()) {
					Logger.instance().logInfo("warning: expression was evaluated to a list of values but return type is a simpletype,\n some results might be ignored due to truncation.\n Check '" + param.getSource() + "'");
				}
				// An empty list yields null, so getFirst is never called on an empty list.
				if (nodeList.isEmpty()) {
					return null;
				}
				// Only the first node is adapted. For example, a list [n1, n2, n3] becomes the
				// Java value of n1, and n2 and n3 are dropped.
				return fTypeSystem.adaptToJava(nodeList.getFirst(), simpleReturnType);
			}
		});
	}

	@Override
	public Object visit(IListType listType, EvaluationValueParam param) {
		// Every evaluation value, whether single or list, is first turned into a node list, and
		// then adapted to the declared list type.
		return fTypeSystem.adaptToJava(EvaluationValueUtil.toNodeList(param.getValue()), listType);
	}
}
